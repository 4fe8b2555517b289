package com.bribevan.vj.mp3joiner;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces of the screens: the system's light and black sans-serif families.
 */
public class UtilsType {

	/**
	 * The context is not read. Each call builds the typeface from the family name.
	 */
	public static Typeface getLight(Context context) {
		return Typeface.create("sans-serif-light", Typeface.NORMAL);
	}

	public static Typeface getblack(Context context) {
		return Typeface.create("sans-serif-black", Typeface.NORMAL);
	}
}
