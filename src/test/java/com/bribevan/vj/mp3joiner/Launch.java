package com.bribevan.vj.mp3joiner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.vj.mp3merger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as its host would: mounts storage, starts the manifest's launcher activity and
 * prints what the home screen shows. Run with mvn -q test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// Without a mounted state, the screens' scans would find nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		// Taken from the manifest, so this follows whichever activity is the launcher.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Throws if the launcher class is not an Activity.
		Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(home, launch).setup().get();
		System.out.println(((TextView) activity.findViewById(R.id.title)).getText());
		// Each id must be a Button in the home layout, or the cast fails.
		for (int id : new int[] {R.id.button1, R.id.button2, R.id.button1_output, R.id.button2_output}) {
			System.out.println("[" + ((Button) activity.findViewById(id)).getText() + "]");
		}
	}
}
