package com.bribevan.vj.mp3joiner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's launches and asks for a rating once there are enough of them, until the user
 * rates the app or declines.
 */
public class RateThisApp {
	/**
	 * The prompt first shows once the count reaches 7.
	 */
	static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final String PREFS = "rate_this_app", LAUNCHES = "launches", OPT_OUT = "opt_out";

	public static void onStart(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// apply() saves in the background but updates the in-memory value at once, so a read right
		// after sees the new count.
		prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1).apply();
	}

	public static void showRateDialogIfNeeded(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The count keeps rising while opted out; only the flag stops the prompt.
		if (prefs.getBoolean(OPT_OUT, false) || prefs.getInt(LAUNCHES, 0) < LAUNCHES_UNTIL_PROMPT) {
			return;
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName())));
				}
				// "Later" starts the count again; "Rate" and "No, thanks" stop the asking.
				prefs.edit().putInt(LAUNCHES, 0)
						.putBoolean(OPT_OUT, which != DialogInterface.BUTTON_NEUTRAL).apply();
			}
		};
		// Closing with Back presses no button, so nothing is saved and the prompt returns next
		// launch.
		new AlertDialog.Builder(context)
				.setTitle("Rate this app")
				.setMessage("If you enjoy this app, please take a moment to rate it.")
				.setPositiveButton("Rate", listener)
				.setNeutralButton("Later", listener)
				.setNegativeButton("No, thanks", listener)
				.show();
	}
}
