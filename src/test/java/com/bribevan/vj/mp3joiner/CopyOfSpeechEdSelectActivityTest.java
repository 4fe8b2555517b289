/*
 * Builds synthetic MP3 byte streams with frame() and concat(), writes them into the fixture's
 * mounted storage, and drives the cutter through a row tap and the dialog's Save button. The tests
 * check the exact bytes of the cut, the screen started afterwards, the cut's row in that screen,
 * and the toast for each refused input. One test calls cut() directly to check MPEG-2 padding and
 * resyncing.
 */
package com.bribevan.vj.mp3joiner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vj.mp3merger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CopyOfSpeechEdSelectActivityTest extends StorageFixture {
	/**
	 * The order matches the values passed to save(): start, end, then file name.
	 */
	static final int[] FIELDS = {R.id.start, R.id.end, R.id.filename};

	/** A frame: its 4 header bytes, then its number as filler up to the given length. */
	static byte[] frame(int b1, int b2, int length, int number) {
		byte[] f = new byte[length];
		// The filler lets a test tell frames apart by their bytes. Byte 3 is set to zero but
		// frame() never reads it.
		Arrays.fill(f, (byte) number);
		f[0] = (byte) 0xFF;
		f[1] = (byte) b1;
		f[2] = (byte) b2;
		f[3] = 0;
		return f;
	}

	static byte[] concat(byte[]... parts) throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			all.write(part);
		}
		return all.toByteArray();
	}

	/** Opens the cut dialog on the first listed file. */
	private CopyOfSpeechEdSelectActivity tapFirstFile() {
		CopyOfSpeechEdSelectActivity cutter =
				Robolectric.buildActivity(CopyOfSpeechEdSelectActivity.class).setup().get();
		// setup() starts the scan, which runs inline under the fixture's executor; idling delivers
		// onPostExecute so the adapter exists before the click.
		ShadowLooper.idleMainLooper();
		// Each test using this helper puts a single .mp3 in storage, so row 0 is that file.
		shadowOf((ListView) cutter.findViewById(R.id.listView)).performItemClick(0);
		return cutter;
	}

	@Test
	public void cutsTheFramesInRangeAndListsTheCut() throws IOException {
		// An ID3v2 tag whose 8-byte body looks like a frame header, then ten MPEG-1 Layer III
		// frames at 128 kbps and 44.1 kHz: 417 bytes and 1152 / 44100 s each.
		byte[] tag = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 8, (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0, 0, 0, 0, 0};
		byte[][] frames = new byte[10][];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = frame(0xFB, 0x90, 417, i + 1);
		}
		// The tag's size byte 8 makes cut() start at offset 18, so the fake header inside the tag
		// body is never parsed.
		Files.write(new File(storage, "song.mp3").toPath(), concat(tag, concat(frames)));

		CopyOfSpeechEdSelectActivity cutter = tapFirstFile();
		// At 0.0261 s per frame, frame 1 starts at 0.026 (before 0.05) and frame 6 at 0.157 (past
		// 0.15), so both are left out.
		assertEquals("MP3 File successfully cut", save(FIELDS, "0.05", "0.15", "part"));
		// Frames 2 to 5 start at 0.052, 0.078, 0.104 and 0.131 s.
		assertArrayEquals(concat(frames[2], frames[3], frames[4], frames[5]),
				Files.readAllBytes(new File(cutDir, "part.mp3").toPath()));

		Intent next = shadowOf(cutter).getNextStartedActivity();
		assertEquals(OutPutActivity.class.getName(), next.getComponent().getClassName());
		// Opening the started intent shows the cut-output list, where the new file must be the
		// first row.
		OutPutActivity cuts = Robolectric.buildActivity(OutPutActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) cuts.findViewById(R.id.listView);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("part.mp3", ((TextView) row.findViewById(R.id.row_title)).getText().toString());
	}

	@Test
	public void readsMpeg2FramesWithPaddingPastStrayBytes() throws IOException {
		// MPEG-2 Layer III at 64 kbps and 22.05 kHz: 208 bytes, 209 with the padding bit, and
		// 576 / 22050 s each.
		byte[] padded = frame(0xF3, 0x82, 209, 2);
		File song = new File(storage, "mpeg2.mp3");
		// Offset 208 holds 0, offset 209 holds 0xFF followed by 0, which fails the sync test, and
		// offset 210 holds 0, so the scan resyncs at 211. The padded frame there starts at 0.0261
		// s, inside [0.02, 0.05). The last frame starts at 0.0522 s and is left out.
		Files.write(song.toPath(), concat(frame(0xF3, 0x80, 208, 1), new byte[] {0, (byte) 0xFF, 0},
				padded, frame(0xF3, 0x80, 208, 3)));
		File cut = new File(storage, "second.mp3");
		assertTrue(CopyOfSpeechEdSelectActivity.cut(song, cut, 0.02, 0.05));
		assertArrayEquals(padded, Files.readAllBytes(cut.toPath()));
	}

	@Test
	public void refusesBadInputAndARangePastTheEnd() throws IOException {
		// A single 417-byte frame lasting about 0.026 s.
		Files.write(new File(storage, "song.mp3").toPath(), frame(0xFB, 0x90, 417, 1));
		// Made in advance so the duplicate-name check has something to hit.
		new File(cutDir, "taken.mp3").createNewFile();
		tapFirstFile();
		assertEquals("Please enter file name", save(FIELDS, "0", "1", ""));
		assertEquals("Please enter start and end in seconds", save(FIELDS, "a", "1", "x"));
		assertEquals("End must be after start", save(FIELDS, "2", "1", "x"));
		assertEquals("File name already exists", save(FIELDS, "0", "1", "taken"));
		// The range 5 to 9 s lies past the single frame, so cut() keeps nothing and returns false.
		assertEquals("MP3 File cut failed.please try again", save(FIELDS, "5", "9", "late"));
		assertFalse(new File(cutDir, "late.mp3").exists());
	}
}
