/*
 * SharedPreferences wrapper whose methods all resolve the file first, then read with fixed
 * defaults or write one key per synchronous commit.
 */
package com.mitavik.xs123.Utilstools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences读写，文件名为null时用应用默认文件
 */
public class SharedHelper {

	private static SharedPreferences get(String file, Context context) {
		return file == null ? PreferenceManager.getDefaultSharedPreferences(context)
				: context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(String file, Context context, String key) {
		// A missing string reads as "" and a missing long as 0, so an absent key looks the same as
		// a stored empty or zero value.
		return get(file, context).getString(key, "");
	}

	public static long getLong(String file, Context context, String key) {
		return get(file, context).getLong(key, 0);
	}

	/**
	 * Each write commits on the calling thread before returning, and commit's success flag is
	 * ignored.
	 */
	public static void putString(String file, Context context, String key, String value) {
		get(file, context).edit().putString(key, value).commit();
	}

	public static void putLong(String file, Context context, String key, long value) {
		get(file, context).edit().putLong(key, value).commit();
	}

	public static void remove(String file, Context context, String key) {
		get(file, context).edit().remove(key).commit();
	}
}
