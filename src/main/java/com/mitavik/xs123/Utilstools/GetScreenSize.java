/*
 * Fills a new DisplayMetrics with the activity's default display size in pixels and its density.
 */
package com.mitavik.xs123.Utilstools;

import android.app.Activity;
import android.util.DisplayMetrics;

public class GetScreenSize {

	public static DisplayMetrics getScreenPix(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
