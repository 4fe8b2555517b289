/*
 * Lists the .mp3 files found under the joined-output folder on external storage and lets the user
 * play, share or delete each one. onCreate starts GetVideoList, whose background step walks the
 * folder tree into videoListArr. Its onPostExecute then binds GridViewAdapter to that list, or
 * shows a toast when nothing was found. Every row reads its name and path from videoListArr by
 * position, so the adapter and the list share that one array. Deleting a row removes the file
 * first, then the entry, then refreshes the view.
 */
package com.bribevan.vj.mp3joiner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vj.mp3merger.R;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

public 	class JoinedOutPutActivity extends Activity{
	private  boolean thumbnailsselection[];
	GridViewAdapter gAdapter;
	/**
	 * Filled only by getAllFilesOfDir on the scan thread and read by the adapter once
	 * onPostExecute has run; each entry holds one file's name and absolute path.
	 */
	ArrayList<SongCutStr> videoListArr = new ArrayList<SongCutStr>();
	ListView grideView;
	/** The folder under MP3-Cutter-Trim that is listed; OutPutActivity lists the cut folder. */
	String outPutFolder = "MP3 Joined";

	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.output_activity);
		grideView=findViewById(R.id.listView);
		TextView text= findViewById(R.id.title);
		text.setTypeface(UtilsType.getLight(this));


		GetVideoList getList= new GetVideoList();

		// On Honeycomb and later the scan runs on the shared thread pool instead of the serial
		// default executor, so it does not wait behind other queued tasks; earlier versions only
		// offer execute().
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
		else {
			getList.execute();
		}
	}

	/**
	 * Depth-first walk that appends every file whose name ends in ".mp3" and recurses into each
	 * subfolder; the suffix match is case-sensitive, so "A.MP3" is skipped. listFiles returns null
	 * for a missing or unreadable folder, so a folder that was never created yields no entries
	 * rather than an error.
	 */
	private void getAllFilesOfDir(File directory) {

		File[] files = directory.listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				if (file == null) continue;
				if (file.isDirectory())
					getAllFilesOfDir(file);
				else {
					if ((file.getName().endsWith(".mp3"))){
						SongCutStr video = new SongCutStr();
						video.setStrName(file.getName());
						video.setStrPath(file.getAbsolutePath());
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

		@Override
		protected void onPreExecute() {
			grideView.setVisibility(View.VISIBLE);

		}

		@Override
		protected Long doInBackground(URL... urls) {
			// Never changed, so the task always returns 0; onPostExecute reads videoListArr, not
			// this result.
			long totalSize = 0;
			String state = Environment.getExternalStorageState();
			// A read-only mount is enough because the scan only lists files; in any other state
			// the list stays empty and onPostExecute shows the toast.
			if (Environment.MEDIA_MOUNTED.equals(state)
					|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// By default the same folder that MainActivity.joinMP3 writes joined files into.
				File outPutFilePath= new File(Environment.getExternalStorageDirectory() + "/MP3-Cutter-Trim/" + outPutFolder);
				getAllFilesOfDir(outPutFilePath);

			}

			return totalSize;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Long result) {
			// With an empty list no adapter is attached and only the toast is shown.
			if(videoListArr!=null && videoListArr.size()!=0){
				thumbnailsselection = new boolean[videoListArr.size()];
				gAdapter=new GridViewAdapter(JoinedOutPutActivity.this);
				grideView.setAdapter(gAdapter);
			}
			else{
				Toast.makeText(JoinedOutPutActivity.this, "No Mp3 Found", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Binds each row to videoListArr by index; getCount follows the array's size, so removing an
	 * entry and calling notifyDataSetChanged shrinks the list.
	 */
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
		/**
		 * Returns the index itself rather than the SongCutStr; the listeners below read the entry
		 * from videoListArr directly.
		 */
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row is available, so one is inflated and its
			// child views are cached in a ViewHolder through setTag; recycled rows fetch that
			// holder back instead of calling findViewById again.
			if(convertView==null)
			{
				holder = new ViewHolder();
				convertView= LayoutInflater.from(JoinedOutPutActivity.this).inflate(R.layout.output_act_row, null);


				holder.textview=convertView.findViewById(R.id.row_title);
				holder.delete=convertView.findViewById(R.id.row_delete_button);
				holder.share=convertView.findViewById(R.id.row_options_button);
				holder.playBtn=convertView.findViewById(R.id.row_play_button);

				convertView.setTag(holder);
			}
			else
				holder=(ViewHolder)convertView.getTag();

			holder.id=position;

			holder.textview.setTypeface(UtilsType.getblack(JoinedOutPutActivity.this));
			holder.textview.setText(videoListArr.get(position).getStrName());


			// position is captured when the row is bound; after a removal, notifyDataSetChanged
			// binds the visible rows again, so their listeners pick up the shifted positions.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					File fileDelete= new File(videoListArr.get(position).getStrPath());
					// When the file exists but delete() fails, the entry stays and the handler
					// stops here; a file that is already gone skips this branch and still loses
					// its entry.
					if(fileDelete.exists() && !fileDelete.delete()){
						Toast.makeText(JoinedOutPutActivity.this, "Selected file could not be deleted", Toast.LENGTH_SHORT).show();
						return;
					}

					// The entry is dropped from the list when the file is deleted or already gone.
					videoListArr.remove(position);
					Toast.makeText(JoinedOutPutActivity.this, "Selected file deleted", Toast.LENGTH_SHORT).show();


					gAdapter.notifyDataSetChanged();
				}
			});

			holder.share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String sharePath = videoListArr.get(position).getStrPath();
					Uri uri = Uri.fromFile(new File(sharePath));
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("audio/*");
					share.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(share, "Share Sound File"));
				}
			});


			holder.playBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String sharePath = videoListArr.get(position).getStrPath();
                    File musicFile2Play = new File(sharePath);
                    Intent playIntent = new Intent();
                    playIntent.setAction(android.content.Intent.ACTION_VIEW);
                    // ACTION_VIEW hands the file to whichever app handles audio/mp3; no player
                    // runs inside this activity.
                    playIntent.setDataAndType(Uri.fromFile(musicFile2Play), "audio/mp3");
                    startActivity(playIntent);
                }
            });
			return convertView;
		}  
	}


	/**
	 * Cached child views of one output_act_row, stored as the row view's tag by getView.
	 */
	class  ViewHolder {
		TextView textview;
		ImageView delete;
		ImageView share;
		ImageView playBtn;
		int id;

	}
}
