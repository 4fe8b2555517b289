package com.bribevan.vj.mp3joiner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown while a scan runs.
 */
public class ProgressWheel extends ProgressBar {

	/**
	 * The two-argument constructor is the one XML layout inflation calls.
	 */
	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
