/*
 * Sends debug lines to android.util.Log under the tag Hamster.
 */
package com.ellaza.hamster.log;

/**
 * Debug log under one tag.
 */
public class Log{
	private static final String TAG = "Hamster";

	public static void d(String msg){
		android.util.Log.d(TAG, msg);
	}
}
