// Stand-in for the ad service's AdListener, which can't be had here. No ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
	/**
	 * Nothing here ever calls it; the real SDK calls it when an ad loads.
	 */
	public void onAdLoaded() {
	}
}
