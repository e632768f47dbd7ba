/*
 * Stand-in for the JPush push SDK (not served by any registry here). Push is a service of its own,
 * not rebuilt: these are the two calls that MyApplication makes, and they do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
