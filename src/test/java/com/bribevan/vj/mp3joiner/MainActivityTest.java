/*
 * Drives the join screen: its scan lists .mp3 and .m4a files at any depth but not .txt, each row
 * checkbox adds its file to or removes it from MainActivity.selectedVideos, and the join button
 * opens a name dialog once two files are ticked. A join writes the raw byte concatenation of the
 * ticked files in tick order. selectedVideos is static and outlives each activity, so the fixture
 * clears it before every test.
 */
package com.bribevan.vj.mp3joiner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.vj.mp3merger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StorageFixture {
	static final int[] NAME = {R.id.filename};

	private static MainActivity open() {
		MainActivity join = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return join;
	}

	/** Taps the checkbox of the listed file with this name. */
	private static void tick(MainActivity join, String name) {
		ListView list = (ListView) join.findViewById(R.id.gridView);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A row built with a null convertView still carries a ViewHolder whose checkbox click
			// changes the shared selection.
			MainActivity.ViewHolder row = (MainActivity.ViewHolder) adapter.getView(i, null, list).getTag();
			if (row.textview.getText().toString().equals(name)) {
				row.checkbox.performClick();
			}
		}
	}

	@Test
	public void joinsTheTwoCheckedFiles() throws IOException {
		// Plain text stands in for audio because the join is checked only as byte concatenation.
		Files.write(new File(storage, "a.mp3").toPath(), "first".getBytes());
		new File(storage, "music").mkdir();
		Files.write(new File(storage, "music/b.m4a").toPath(), "second".getBytes());
		Files.write(new File(storage, "notes.txt").toPath(), "text".getBytes());

		// The expected output holds each file once, so this earlier visit's tick must not carry
		// into the second screen's join.
		tick(open(), "a.mp3"); // a visit left without joining
		MainActivity join = open();
		// The count of 2 is a.mp3 plus music/b.m4a found in a subfolder; notes.txt is not listed.
		assertEquals(2, ((ListView) join.findViewById(R.id.gridView)).getAdapter().getCount());
		tick(join, "a.mp3");
		tick(join, "b.m4a");
		join.findViewById(R.id.joineBtn).performClick();
		// Created after the dialog opens, so the name is checked at Save time rather than when the
		// dialog opens.
		new File(joinedDir, "taken.mp3").createNewFile();
		assertEquals("Please enter file name", save(NAME, ""));
		assertEquals("File name already exists", save(NAME, "taken"));
		assertEquals("MP3 File succesfully joined", save(NAME, "mix"));
		assertArrayEquals("firstsecond".getBytes(), Files.readAllBytes(new File(joinedDir, "mix.mp3").toPath()));
		assertEquals(JoinedOutPutActivity.class.getName(),
				shadowOf(join).getNextStartedActivity().getComponent().getClassName());
		// A successful join empties the shared selection.
		assertTrue(MainActivity.selectedVideos.isEmpty());
	}

	@Test
	public void refusesOneFileAndReportsAFailedJoin() throws IOException {
		File a = new File(storage, "a.mp3"), b = new File(storage, "b.mp3");
		a.createNewFile();
		b.createNewFile();
		MainActivity join = open();
		// A second copy of the path in the selection: unticking drops every copy.
		VideoListStr earlier = new VideoListStr();
		earlier.setFilePath(a.getAbsolutePath());
		MainActivity.selectedVideos.add(earlier);
		tick(join, "a.mp3");
		tick(join, "a.mp3");
		assertTrue(MainActivity.selectedVideos.isEmpty());

		// A single tick leaves one file selected, which the join button refuses.
		tick(join, "a.mp3");
		join.findViewById(R.id.joineBtn).performClick();
		assertEquals("Please select  2 Mp3 Files", ShadowToast.getTextOfLatestToast());
		tick(join, "b.mp3");
		// Deleting b after ticking it makes the join fail when it reads the files, and no output
		// file may be left behind.
		b.delete();
		join.findViewById(R.id.joineBtn).performClick();
		assertEquals("MP3 File join failed.please try again", save(NAME, "gone"));
		assertTrue(!new File(joinedDir, "gone.mp3").exists());
	}

	@Test
	public void anEmptyScanSaysSo() {
		open();
		assertEquals("No Mp3 Found", ShadowToast.getTextOfLatestToast());
	}
}
