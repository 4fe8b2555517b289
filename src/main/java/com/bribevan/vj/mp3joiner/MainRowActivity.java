/*
 * Home screen with four buttons: two start the cut and join tools (CopyOfSpeechEdSelectActivity
 * and MainActivity) and two open their output lists (OutPutActivity and JoinedOutPutActivity). It
 * also loads an interstitial ad that is shown as soon as loading finishes, and calls RateThisApp
 * each time it starts.
 */
package com.bribevan.vj.mp3joiner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vj.mp3merger.R;

public class MainRowActivity extends Activity{

	Button cut, join;
	 Button out_cut, out_join;
	 private InterstitialAd interstitial;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainrowactivity);
		
		TextView text= findViewById(R.id.title);
		text.setTypeface(UtilsType.getLight(this));
		
		cut=findViewById(R.id.button1);
		join=findViewById(R.id.button2);
		
		out_cut=findViewById(R.id.button1_output);
		out_join=findViewById(R.id.button2_output);
		
		cut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in= new Intent(MainRowActivity.this, CopyOfSpeechEdSelectActivity.class);
				startActivity(in);
			}
		});


		// Same interstitial setup as MainActivity with the same ad unit string; the listener calls
		// displayInterstitial once loading completes.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id1));
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		// Set the ad listener.
		interstitial.setAdListener(new AdListener() { public void onAdLoaded() 
		{ displayInterstitial(); }
		});

		out_cut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in= new Intent(MainRowActivity.this, OutPutActivity.class);
				startActivity(in);
			}
		});
		
		out_join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in= new Intent(MainRowActivity.this, JoinedOutPutActivity.class);
				startActivity(in);
			}
		});
		
		join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in= new Intent(MainRowActivity.this, MainActivity.class);
				startActivity(in);
			}
		});
		
	}
	
	/**
	 * Runs each time this screen becomes visible again, including on return from any screen it
	 * opened, so RateThisApp.onStart is called before showRateDialogIfNeeded on every start.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		RateThisApp.onStart(this);
		RateThisApp.showRateDialogIfNeeded(this);
	}

	/**
	 * show() is reached only when isLoaded reports a finished ad.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	
}
