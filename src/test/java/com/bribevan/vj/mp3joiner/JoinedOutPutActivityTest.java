/*
 * Fills the joined-output folder with two empty files and checks the joined list's row count and
 * what each row button does: play sends a view intent, options sends a share chooser, and delete
 * removes the file and its row. A second test checks the toast shown for an empty folder.
 */
package com.bribevan.vj.mp3joiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vj.mp3merger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class JoinedOutPutActivityTest extends StorageFixture {

	private static JoinedOutPutActivity open() {
		JoinedOutPutActivity joined = Robolectric.buildActivity(JoinedOutPutActivity.class).setup().get();
		// Runs whatever the activity posted during setup so the list is filled before any
		// assertion.
		ShadowLooper.idleMainLooper();
		return joined;
	}

	@Test
	public void playsSharesAndDeletesAJoinedFile() throws IOException {
		new File(joinedDir, "one.mp3").createNewFile();
		new File(joinedDir, "two.mp3").createNewFile();
		JoinedOutPutActivity joined = open();
		ListView list = (ListView) joined.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The file is resolved from row 0's title, so the test does not depend on the listing
		// order.
		File file = new File(joinedDir, ((TextView) row.findViewById(R.id.row_title)).getText().toString());

		row.findViewById(R.id.row_play_button).performClick();
		Intent play = shadowOf(joined).getNextStartedActivity();
		// Play is expected as a view intent on the file's URI with type "audio/mp3".
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(file), play.getData());
		assertEquals("audio/mp3", play.getType());

		row.findViewById(R.id.row_options_button).performClick();
		// The options button is expected to start a chooser wrapping a send intent that carries
		// the file as its stream.
		Intent chooser = shadowOf(joined).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("audio/*", share.getType());
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

		row.findViewById(R.id.row_delete_button).performClick();
		assertFalse(file.exists());
		// The delete must remove both the file on disk and its row in the adapter.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void anEmptyFolderSaysSo() {
		// The fixture leaves the joined folder empty.
		open();
		assertEquals("No Mp3 Found", ShadowToast.getTextOfLatestToast());
	}
}
