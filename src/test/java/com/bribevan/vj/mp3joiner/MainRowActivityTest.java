/*
 * Checks that each home-screen button starts its own screen, and tests the rate prompt through
 * repeated launches. Launch counts are kept in SharedPreferences, so they carry across every
 * activity built within one test. The launch() helper builds the home screen a given number of
 * times and returns the latest alert dialog, or null if none appeared.
 */
package com.bribevan.vj.mp3joiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.vj.mp3merger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainRowActivityTest {

	@Test
	public void eachButtonStartsItsScreen() {
		MainRowActivity home = Robolectric.buildActivity(MainRowActivity.class).setup().get();
		int[] buttons = {R.id.button1, R.id.button2, R.id.button1_output, R.id.button2_output};
		// Button i is expected to start screen i.
		Class<?>[] screens = {CopyOfSpeechEdSelectActivity.class, MainActivity.class,
				OutPutActivity.class, JoinedOutPutActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void ratePromptShowsAtItsThresholdUntilDeclined() {
		// Six launches show nothing, and the seventh shows the prompt. "Later" resets the count,
		// so six more launches stay quiet again. "No, thanks" stops the prompt, even after eight
		// more launches.
		assertNull(launch(RateThisApp.LAUNCHES_UNTIL_PROMPT - 1));
		launch(1).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertNull(launch(RateThisApp.LAUNCHES_UNTIL_PROMPT - 1));
		launch(1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(launch(RateThisApp.LAUNCHES_UNTIL_PROMPT + 1));
	}

	@Test
	public void rateOpensTheStorePageAndStopsAsking() {
		launch(RateThisApp.LAUNCHES_UNTIL_PROMPT - 1);
		MainRowActivity home = Robolectric.buildActivity(MainRowActivity.class).setup().get();
		// The seventh launch, built on the line above, shows the prompt whose Rate button is
		// clicked here.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The store URI is built from the app's package name.
		assertEquals("market://details?id=com.vj.mp3merger",
				shadowOf(home).getNextStartedActivity().getDataString());
		assertNull(launch(RateThisApp.LAUNCHES_UNTIL_PROMPT + 1));
	}

	/** Starts the home screen the given number of times; returns the rate prompt they showed. */
	private static AlertDialog launch(int times) {
		// Pending work is flushed and earlier dialogs are forgotten, so the return value reflects
		// only these launches.
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.reset();
		for (int i = 0; i < times; i++) {
			Robolectric.buildActivity(MainRowActivity.class).setup();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
