/* Stand-in for the rokon 2D engine: its debug output, to the Android log. */
package com.stickycoding.rokon;

import android.util.Log;

public class Debug {
	public static void print(String message) {
		Log.i("rokon", String.valueOf(message));
	}
}
