/*
 * Passes debug and warning messages unchanged to android.util.Log.
 */
package com.telrerio.telrerioSDK;

import android.util.Log;

public class LOG {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
