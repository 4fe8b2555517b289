/*
 * Lets the user tick exactly two audio files found anywhere on external storage and concatenates
 * their bytes into a new .mp3 under MP3-Cutter-Trim/MP3 Joined. onCreate loads an interstitial ad
 * and starts GetVideoList, which scans storage into videoListArr and then attaches
 * GridViewAdapter. Each checkbox flips its flag in thumbnailsselection and adds or removes a copy
 * of that file in selectedVideos, whose order sets the join order. The join button opens the name
 * dialog in joinMP3, which starts JoinTask. On success the ticks and selectedVideos are cleared
 * and JoinedOutPutActivity opens.
 */
package com.bribevan.vj.mp3joiner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vj.mp3merger.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.net.URL;
import java.util.ArrayList;

public class MainActivity extends Activity {

	GridViewAdapter gAdapter;
	/**
	 * One flag per entry of videoListArr, indexed by row position; it is recreated at the list's
	 * length after each scan and after a join, which unticks every row.
	 */
	private  boolean thumbnailsselection[];
	ArrayList<VideoListStr> videoListArr = new ArrayList<VideoListStr>();
	/**
	 * Static, but cleared in onCreate and after a join, so it always matches the ticked boxes.
	 */
	public static ArrayList<VideoListStr> selectedVideos = new ArrayList<VideoListStr>();
	ListView grideView;
	ProgressWheel progressWheel;
	ImageView outPutFiles;
	Button joinBtn;
	Dialog dialogs;
	/**
	 * Target of the current join, set by the save dialog before JoinTask starts and read by
	 * JoinTask on its background thread.
	 */
	File finalPath;
	private InterstitialAd interstitial;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The list is static and outlives this activity, so earlier selections are dropped here to
		// match the fresh, all-false thumbnailsselection.
		selectedVideos.clear();
		grideView=findViewById(R.id.gridView);
		progressWheel=findViewById(R.id.progress_wheel);
		joinBtn=findViewById(R.id.joineBtn);
		outPutFiles=findViewById(R.id.outPutFiles);
		TextView textView= findViewById(R.id.textView1);
		textView.setTypeface(UtilsType.getLight(this));
		joinBtn.setTypeface(UtilsType.getLight(this));	
        // Create the interstitial.
	     AdRequest adRequest = new AdRequest.Builder()
	     .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	     .build();
	     // Once loading finishes, the listener calls displayInterstitial, so the ad appears
	     // without any user action.
	     interstitial = new InterstitialAd(this);
	     interstitial.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id1));
	     // Begin loading your interstitial.
	     interstitial.loadAd(adRequest);
	     // Set the ad listener.
	     interstitial.setAdListener(new AdListener() { public void onAdLoaded() 
	          { displayInterstitial(); }
	     });
		GetVideoList getList= new GetVideoList();
		// Same executor choice as JoinTask: the thread pool where available, otherwise the default
		// execute().
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else { getList.execute();} 

		outPutFiles.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in= new Intent(MainActivity.this, OutPutActivity.class);
				startActivity(in);
			}
		});


		joinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A join needs exactly two ticked files; with one or three ticked, size() is 1 or
				// 3 and only the toast appears.
				if(selectedVideos.size()==2){
					joinMP3();
				}else{
					Toast.makeText(MainActivity.this, "Please select  2 Mp3 Files", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	 /**
	  * isLoaded guards show(), so it is called only for an ad that finished loading.
	  */
	 public void displayInterstitial() {
		    if (interstitial.isLoaded()) {
		      interstitial.show();
		    }
		  }
	
	/**
	 * Recursively walks the whole external storage tree, adding files whose names end in .mp3,
	 * .aac or .m4a; the match is case-sensitive, so "Song.MP3" is left out. Because the walk
	 * starts at the storage root, files written by earlier joins under MP3-Cutter-Trim show up
	 * here as well.
	 */
	private void getAllFilesOfDir(File directory) {

		File[] files = directory.listFiles();
		// listFiles returns null for a folder that cannot be read, and such a folder is skipped.
		if (files != null)
		{
			for (File file : files)
			{
				if (file == null) continue;
				if (file.isDirectory())
					getAllFilesOfDir(file);
				else {
					if (file.getName().endsWith(".mp3")||file.getName().endsWith(".aac") || file.getName().endsWith(".m4a")){
						VideoListStr video = new VideoListStr();
						video.setFileName(file.getName());
						video.setFilePath(file.getAbsolutePath());
						videoListArr.add(video);
						Log.e("Path", "File: ====== "+file.getName()+"\n");
					}
				}                    
			}        
		}
	}
	public class GetVideoList extends AsyncTask<URL, Integer, Long> {
		String resultIs = "", responseResult;

		@Override
		protected void onCancelled() {
		}

		/**
		 * The progress wheel replaces the list for the whole scan; onPostExecute swaps them back
		 * whether or not files were found.
		 */
		@Override
		protected void onPreExecute() {
			progressWheel.setVisibility(View.VISIBLE);
			grideView.setVisibility(View.GONE);

		}

		@Override
		protected Long doInBackground(URL... urls) {
			// Never changed, so 0 is always returned; onPostExecute only looks at videoListArr.
			long totalSize = 0;


			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)
					|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				getAllFilesOfDir(Environment.getExternalStorageDirectory());

			}

			return totalSize;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Long result) {
			progressWheel.setVisibility(View.GONE);
			grideView.setVisibility(View.VISIBLE);

			if(videoListArr!=null && videoListArr.size()!=0){
				// Sized after the scan so every row index has a flag, all starting false.
				thumbnailsselection = new boolean[videoListArr.size()];
				gAdapter=new GridViewAdapter(MainActivity.this);
				grideView.setAdapter(gAdapter);
			}
			else{
				Toast.makeText(MainActivity.this, "No Mp3 Found", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public class GridViewAdapter extends BaseAdapter   {
		private Activity activity;
		private LayoutInflater inflater=null;

		public GridViewAdapter(Activity a) {
			activity = a;
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public int getCount() {
			return videoListArr.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null)
			{
				holder = new ViewHolder();
				convertView= LayoutInflater.from(MainActivity.this).inflate(R.layout.video_row, null);


				holder.textview=convertView.findViewById(R.id.row_title);
				holder.checkbox=convertView.findViewById(R.id.row_options_button);
				convertView.setTag(holder);
			}
			else
				holder=(ViewHolder)convertView.getTag();

			holder.id=position;
			// The row index is stored as the checkbox's view ID so the click listener can tell
			// which flag to flip.
			holder.checkbox.setId(position);
			holder.textview.setText(videoListArr.get(position).getFileName());

			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {


					CheckBox cb = (CheckBox) v;
					int id = cb.getId();
					// The flag, not the click, decides the box state: the flipped flag is written
					// back with setChecked, so the box and thumbnailsselection agree after every
					// click.
					if (thumbnailsselection[id]) {
						cb.setChecked(false);
						thumbnailsselection[id] = false;
					} else {
						cb.setChecked(true);
						thumbnailsselection[id] = true;
					}
					ArrayList<Integer> posSel = new ArrayList<Integer>();
					posSel.clear();
					for (int i = 0; i < thumbnailsselection.length; i++) {
						if (thumbnailsselection[i]) {
							posSel.add(i);
						}
					}
					// A tick appends a new VideoListStr copying this row's name and path, so
					// ticking A then B makes A the first part of the join and B the second.
					if(cb.isChecked()){
						VideoListStr vStr= new VideoListStr();
						vStr.setFileName(videoListArr.get(position).getFileName());
						vStr.setFilePath(videoListArr.get(position).getFilePath());
						selectedVideos.add(vStr);

					}else{
						// Removes every entry whose path matches, ignoring case. After a removal p
						// steps back, so the entry that moves into its place is checked too.
						for(int p=0;p<selectedVideos.size();p++){	
							if(selectedVideos.get(p).getFilePath().equalsIgnoreCase(videoListArr.get(position).getFilePath())){
								selectedVideos.remove(p--);
							}
						}
					}
				}
			});

			// Recycled rows carry the previous row's check state, so it is reset from the flag on
			// every bind.
			holder.checkbox.setChecked(thumbnailsselection[position]);

			return convertView;
		}  
	}

	/**
	 * Shows the file-name dialog; nothing is written until Save passes its checks and JoinTask
	 * starts.
	 */
	public void joinMP3 (){
		dialogs = new Dialog(this);  
		dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogs.setContentView(R.layout.file_save);
		final EditText fileName=dialogs.findViewById(R.id.filename);
		Button save= dialogs.findViewById(R.id.save);
		Button cancel= dialogs.findViewById(R.id.cancel);

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty name keeps the dialog open with a toast; any other text is used as it
				// stands as the file name.
				if(fileName.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(MainActivity.this, "Please enter file name", Toast.LENGTH_SHORT).show();
				}else{
					try{
						File exportedVideoFile = new File(Environment.getExternalStorageDirectory(), "MP3-Cutter-Trim");
						// mkdir creates only the last folder, so MP3-Cutter-Trim has to exist
						// before MP3 Joined can be created inside it.
						if (!exportedVideoFile.exists()){
							exportedVideoFile.mkdir();
						}
						
						File joinedDir= new File(exportedVideoFile.getAbsolutePath(),"MP3 Joined");
						if(!joinedDir.exists()){
							joinedDir.mkdir();
						}
						// Entering "mix" gives <storage>/MP3-Cutter-Trim/MP3 Joined/mix.mp3;
						// ".mp3" is appended whatever the source file types are.
						finalPath= new File(joinedDir.getAbsolutePath()+"/"+fileName.getText().toString()+".mp3");
						Log.e("Selected Videos" , "#### "+finalPath.getAbsolutePath());
						// An existing name leaves the dialog open so another name can be entered,
						// and nothing is overwritten.
						if(finalPath.exists()){
							Toast.makeText(MainActivity.this, "File name already exists", Toast.LENGTH_SHORT).show();
						}else{
							dialogs.dismiss();
							JoinTask joinTask= new JoinTask();
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							{
								joinTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
							else { joinTask.execute();} 
						}

					}catch(Exception e){
						// Only errors raised while building the paths or starting the task land
						// here; failures inside JoinTask are reported by its onPostExecute.
						dialogs.dismiss();
						Toast.makeText(MainActivity.this, "MP3 File join failed.please try again", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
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

	/**
	 * Copies the two selected files into finalPath on a background thread behind a ProgressDialog,
	 * returning 0 on success and -1 on any exception.
	 */
	public class JoinTask extends AsyncTask<URL, Integer, Long> {
		String resultIs = "", responseResult;
		ProgressDialog progressDlg;

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPreExecute() {
			progressDlg= new ProgressDialog(MainActivity.this);
			progressDlg.setMessage("Plesae wait Joining Mp3");
			progressDlg.show();



		}

		@Override
		protected Long doInBackground(URL... urls) {
			long totalSize = 0;

			try{                 
				// Opening the output creates the file, so a failure after this point deletes it again.
				FileOutputStream fos = new FileOutputStream(finalPath.getAbsolutePath());

				// The join button starts this task only with exactly two entries, so indexes 0 and
				// 1 are the first and second ticked files.
				FileInputStream fis1 = new FileInputStream(selectedVideos.get(0).getFilePath());

				FileInputStream fis2 = new FileInputStream(selectedVideos.get(1).getFilePath());

				// Append the second file's bytes directly after the first
				SequenceInputStream sis = new SequenceInputStream(fis1,fis2);  

				int x;  
				byte[] buffer = new byte[2048];
				// SequenceInputStream returns -1 only after both files are exhausted, so the loop
				// copies up to 2048 bytes per pass from the first file and then from the second; x
				// can be smaller than the buffer at the end of each file.
				while((x = sis.read(buffer))!=-1)  
				{  
					fos.write(buffer,0,x);  
				} 
				// Closing the SequenceInputStream also closes both FileInputStreams.
				sis.close();
				fos.close();

			}
			catch(IOException e)  
			{  
				e.printStackTrace();
				// This catch runs on the background thread: onPostExecute reports the failure.
				totalSize = -1;
				finalPath.delete();
			}
			catch(Exception e){
				totalSize = -1;
				finalPath.delete();
				e.printStackTrace();
			}

			return totalSize;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Long result) { 
			// doInBackground returns -1 when the join failed.
			progressDlg.dismiss();	
			if(result<0){
				Toast.makeText(MainActivity.this, "MP3 File join failed.please try again", Toast.LENGTH_SHORT).show();
				return;
			}
			
			Toast.makeText(MainActivity.this, "MP3 File succesfully joined", Toast.LENGTH_SHORT).show();
			// A fresh all-false array plus the cleared selectedVideos untick every row once
			// notifyDataSetChanged rebinds them, so the next join starts from an empty selection.
			thumbnailsselection = new boolean[videoListArr.size()];
			MainActivity.selectedVideos.clear();
			gAdapter.notifyDataSetChanged();
			// The joined-output screen scans MP3 Joined again, so the new file appears in its
			// list.
			Intent in= new Intent(MainActivity.this, JoinedOutPutActivity.class);
			startActivity(in);
			
		}
	}



	/**
	 * Child views of one video_row, stored as the row view's tag by getView.
	 */
	class  ViewHolder {
		TextView textview;
		CheckBox checkbox;
		ImageView imageView;
		int id;

	}
}
