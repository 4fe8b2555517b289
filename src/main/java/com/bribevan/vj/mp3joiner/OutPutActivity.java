package com.bribevan.vj.mp3joiner;

/**
 * Lists the .mp3 files under the cut-output folder, with the joined list's play, share and delete.
 */
public class OutPutActivity extends JoinedOutPutActivity {
	{
		// Set at construction, before any lifecycle call. This is the last folder of the cut path.
		outPutFolder = "MP3 Cut";
	}
}
