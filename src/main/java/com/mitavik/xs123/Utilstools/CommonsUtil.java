/*
 * UI helpers: a double-tap guard shared by every caller, and a network check that delegates to
 * Utils.
 */
package com.mitavik.xs123.Utilstools;

import android.content.Context;
import android.os.SystemClock;

public class CommonsUtil {
	private static long lastClickTime;

	/** 防止按钮连续点击 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		// The timestamp is updated even on rejected taps. Calls at 1000 and 1500 ms give true for
		// the second, and a later one at 2400 gives false.
		boolean fast = time - lastClickTime < 800;
		lastClickTime = time;
		return fast;
	}

	public static boolean checkNetworkAvailable(Context context) {
		return Utils.isNetworkAvailable(context);
	}
}
