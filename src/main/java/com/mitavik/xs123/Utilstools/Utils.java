/*
 * Helpers for network state, screen width in pixels, and error-level logging under one tag.
 */
package com.mitavik.xs123.Utilstools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Utils {
	private static final String TAG = "xs123";

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network (null) counts as offline, as does a network that is present but not
		// connected.
		return info != null && info.isConnected();
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void log(String text) {
		Log.e(TAG, text);
	}

	public static void log(Exception e) {
		Log.e(TAG, e.toString(), e);
	}
}
