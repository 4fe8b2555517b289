/*
 * Scans external storage on a background task for files ending in ".mp3", lists their names, and
 * opens a start, end and name dialog when a row is tapped. CutTask then runs cut(), which loads
 * the whole file, skips any ID3v2 tag and walks the MPEG audio frames with frame(), keeping those
 * whose start time falls in the range. videoListArr is filled by the scan and indexed by list
 * position. finalPath is written by the dialog's Save handler and read later by CutTask, so it
 * must be set before the task starts.
 */
package com.bribevan.vj.mp3joiner;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vj.mp3merger.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Scans all of external storage for .mp3 files and cuts the frames between a start and an end
 * time out of the tapped one into a new .mp3 in the cut-output folder.
 */
public class CopyOfSpeechEdSelectActivity extends Activity {

	/**
	 * Kilobit-per-second rates indexed by the header's 4-bit bitrate index; frame() rejects index
	 * 0 and index 15 before these tables are read.
	 */
	static final int[] BITRATES_MPEG1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
	static final int[] BITRATES_MPEG2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
	/**
	 * MPEG-1 rates by the 2-bit rate index; frame() shifts them right for MPEG-2 and MPEG-2.5.
	 */
	static final int[] SAMPLE_RATES_MPEG1 = {44100, 48000, 32000};

	/**
	 * Rows are appended in scan order, and onPostExecute builds the adapter's names in that same
	 * order, so a list position is also an index here.
	 */
	ArrayList<VideoListStr> videoListArr = new ArrayList<VideoListStr>();
	ListView grideView;
	Dialog dialogs;
	/**
	 * Shared between the Save handler, which sets it, and CutTask.doInBackground, which writes the
	 * cut to it.
	 */
	File finalPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.output_activity);
		grideView=findViewById(R.id.listView);
		TextView text= findViewById(R.id.title);
		text.setTypeface(UtilsType.getLight(this));
		text.setText("Select Mp3 to cut");

		grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Works only because the adapter's names were built in videoListArr order.
				cutMP3(new File(videoListArr.get(position).getFilePath()));
			}
		});
		new GetVideoList().execute();
	}

	/**
	 * Walks directories depth-first. listFiles() returns null for unreadable entries, which ends
	 * that branch. The suffix test is case-sensitive, so "song.MP3" is not listed.
	 */
	private void getAllFilesOfDir(File directory) {
		File[] files = directory.listFiles();
		if (files == null) return;
		for (File file : files) {
			if (file.isDirectory()) {
				getAllFilesOfDir(file);
			} else if (file.getName().endsWith(".mp3")) {
				VideoListStr song = new VideoListStr();
				song.setFileName(file.getName());
				song.setFilePath(file.getAbsolutePath());
				videoListArr.add(song);
			}
		}
	}

	public class GetVideoList extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			String state = Environment.getExternalStorageState();
			// Any other storage state leaves the list empty, and onPostExecute then shows the "No
			// Mp3 Found" toast.
			if (Environment.MEDIA_MOUNTED.equals(state)
					|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				getAllFilesOfDir(Environment.getExternalStorageDirectory());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// With no files, no adapter is set, so the list stays blank.
			if (videoListArr.isEmpty()) {
				Toast.makeText(CopyOfSpeechEdSelectActivity.this, "No Mp3 Found", Toast.LENGTH_SHORT).show();
				return;
			}
			ArrayList<String> names = new ArrayList<String>();
			for (VideoListStr song : videoListArr) {
				names.add(song.getFileName());
			}
			grideView.setAdapter(new ArrayAdapter<String>(CopyOfSpeechEdSelectActivity.this,
					android.R.layout.simple_list_item_1, names));
		}
	}

	/**
	 * Asks for the start and the end in seconds and an output name. It refuses an empty or existing
	 * name and a range that is not one, then cuts in the background.
	 */
	public void cutMP3(final File source) {
		dialogs = new Dialog(this);
		dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogs.setContentView(R.layout.cut_save);
		final EditText start=dialogs.findViewById(R.id.start);
		final EditText end=dialogs.findViewById(R.id.end);
		final EditText fileName=dialogs.findViewById(R.id.filename);
		Button save= dialogs.findViewById(R.id.save);
		Button cancel= dialogs.findViewById(R.id.cancel);

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is checked first, so an empty name is reported even when the times are
				// also bad.
				if (fileName.getText().toString().equals("")) {
					toast("Please enter file name");
					return;
				}
				double from, to;
				// A non-numeric start or end lands in the catch, and the dialog stays open for
				// another try.
				try {
					from = Double.parseDouble(start.getText().toString());
					to = Double.parseDouble(end.getText().toString());
				} catch (NumberFormatException e) {
					toast("Please enter start and end in seconds");
					return;
				}
				// Equal times are refused too, so a range always spans some time.
				if (to <= from) {
					toast("End must be after start");
				} else {
					File cutDir = new File(Environment.getExternalStorageDirectory(), "MP3-Cutter-Trim/MP3 Cut");
					// The folder is made before the existence check so that the check and the
					// later write use the same path.
					cutDir.mkdirs();
					finalPath = new File(cutDir, fileName.getText().toString() + ".mp3");
					if (finalPath.exists()) {
						toast("File name already exists");
					} else {
						// The dialog is dismissed only on accepted input. Refused input keeps it
						// open so the fields can be corrected.
						dialogs.dismiss();
						new CutTask(source, from, to).execute();
					}
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});

		dialogs.show();
	}

	void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Keeps its own copy of the range but takes the target from finalPath when it runs.
	 */
	public class CutTask extends AsyncTask<Void, Void, Boolean> {
		final File source;
		final double from, to;
		ProgressDialog progressDlg;

		CutTask(File source, double from, double to) {
			this.source = source;
			this.from = from;
			this.to = to;
		}

		@Override
		protected void onPreExecute() {
			progressDlg= new ProgressDialog(CopyOfSpeechEdSelectActivity.this);
			progressDlg.setMessage("Please wait Cutting Mp3");
			progressDlg.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// A read or write error and an empty range both return false, so both show the
				// same failure toast.
				return cut(source, finalPath, from, to);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean done) {
			progressDlg.dismiss();
			if (done) {
				toast("MP3 File successfully cut");
				// A successful cut opens the cut-output list, where the new file appears.
				startActivity(new Intent(CopyOfSpeechEdSelectActivity.this, OutPutActivity.class));
			} else {
				toast("MP3 File cut failed.please try again");
			}
		}
	}

	/**
	 * Reads the MPEG Layer III frame header at i: {frame length in bytes, samples, sample rate}, or
	 * null when the bytes there start no valid header.
	 */
	static int[] frame(byte[] b, int i) {
		// Pulls fields out of header bytes 1 and 2: version from bits 4–3, bitrate index from the
		// high nibble, and rate index from bits 3–2. Callers guarantee i + 4 <= b.length.
		int version = (b[i + 1] >> 3) & 3, bitrate = (b[i + 2] >> 4) & 15, rate = (b[i + 2] >> 2) & 3;
		// Requires 11 set sync bits and layer bits equal to 1 (Layer III). It also refuses version
		// 1 and rate 3, which the tables can't index, and bitrate indexes 0 and 15.
		if ((b[i] & 0xFF) != 0xFF || (b[i + 1] & 0xE0) != 0xE0 || ((b[i + 1] >> 1) & 3) != 1
				|| version == 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
			return null;
		}
		// version 3 is MPEG-1, 2 is MPEG-2 and 0 is MPEG-2.5, at a half and a quarter of the rate.
		int sampleRate = SAMPLE_RATES_MPEG1[rate] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
		int samples = version == 3 ? 1152 : 576;
		int kbps = (version == 3 ? BITRATES_MPEG1 : BITRATES_MPEG2)[bitrate];
		int padding = (b[i + 2] >> 1) & 1;
		// Example at MPEG-1, 128 kbps, 44.1 kHz: 1152 / 8 = 144, and 144 * 128000 / 44100 = 417 by
		// integer division, plus any padding byte. At MPEG-2, 64 kbps, 22.05 kHz: 72 * 64000 /
		// 22050 = 208, or 209 padded. The largest product, 144 * 320000, fits in an int.
		return new int[] {samples / 8 * kbps * 1000 / sampleRate + padding, samples, sampleRate};
	}

	/**
	 * Copies the whole frames of source whose start time t holds from <= t < to into target.
	 * Returns false, and writes nothing, when the range holds no frame.
	 */
	static boolean cut(File source, File target, double from, double to) throws IOException {
		// The whole file is held in memory at once.
		byte[] b = new byte[(int) source.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(source));
		try {
			in.readFully(b);
		} finally {
			in.close();
		}
		int i = 0;
		if (b.length >= 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
			// The tag size is syncsafe, 7 bits per byte in bytes 6 to 9, and excludes the 10-byte
			// header. Size bytes 0, 0, 0, 8 give i = 18. An offset past the end skips the loop and
			// returns false.
			i = 10 + ((b[6] & 0x7F) << 21 | (b[7] & 0x7F) << 14 | (b[8] & 0x7F) << 7 | (b[9] & 0x7F));
		}
		ByteArrayOutputStream kept = new ByteArrayOutputStream();
		double t = 0;
		while (i + 4 <= b.length) {
			int[] f = frame(b, i);
			// An invalid or truncated header moves one byte forward to resync without advancing t,
			// so stray bytes cost no time.
			if (f == null || i + f[0] > b.length) {
				i++;
				continue;
			}
			// A frame is judged by its start time. One that straddles "to" is kept whole, and one
			// that straddles "from" is dropped.
			if (t >= from && t < to) {
				kept.write(b, i, f[0]);
			}
			// Each frame lasts samples / rate seconds, for example 1152 / 44100 ≈ 0.0261 s.
			t += (double) f[1] / f[2];
			i += f[0];
		}
		// Returning before the output stream is opened means no file is created for an empty
		// range.
		if (kept.size() == 0) {
			return false;
		}
		FileOutputStream out = new FileOutputStream(target);
		try {
			kept.writeTo(out);
		} finally {
			out.close();
		}
		return true;
	}
}
