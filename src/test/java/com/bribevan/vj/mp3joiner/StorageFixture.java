/*
 * Base class for tests that touch storage. Before each test it mounts Robolectric's external
 * storage, makes every AsyncTask run inline, creates the cut and joined output folders and clears
 * the static selection. save() fills the latest dialog, taps Save and reads back the resulting
 * toast.
 */
package com.bribevan.vj.mp3joiner;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;

import com.vj.mp3merger.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Mounts external storage and runs each AsyncTask as soon as it is started. */
public abstract class StorageFixture {
	File storage, cutDir, joinedDir;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With this executor, doInBackground runs on the calling thread, and onPostExecute is left
		// on the main looper until it is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		storage = Environment.getExternalStorageDirectory();
		// Same relative path the cutter writes to.
		cutDir = new File(storage, "MP3-Cutter-Trim/MP3 Cut");
		joinedDir = new File(storage, "MP3-Cutter-Trim/MP3 Joined");
		cutDir.mkdirs();
		joinedDir.mkdirs();
		// The selection is static and would otherwise leak from one test into the next.
		MainActivity.selectedVideos.clear();
	}

	/** Fills the latest dialog's fields, taps Save and returns the toast that follows. */
	static String save(int[] fields, String... values) {
		// Refused saves keep the dialog open, so repeated calls keep hitting the same one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Values are matched to fields by index, so they must be passed in the fields' order.
		for (int i = 0; i < fields.length; i++) {
			((EditText) dialog.findViewById(fields[i])).setText(values[i]);
		}
		dialog.findViewById(R.id.save).performClick();
		// Idling delivers the task's onPostExecute, whose toast is then the latest one.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}
}
