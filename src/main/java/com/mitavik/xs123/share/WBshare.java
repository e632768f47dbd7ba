/*
 * Hands a share to the Weibo client with ACTION_SEND. The text is the title and the URL, and a
 * given image is saved as a JPEG in the cache and attached as a stream.
 */
package com.mitavik.xs123.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.mitavik.xs123.Utilstools.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享到新浪微博：文字、链接和图片交给微博客户端
 */
public class WBshare {
	private final Activity activity;
	private final String url;
	private final String title;
	private final Bitmap image;

	public WBshare(Activity activity, String url, String title, Bitmap image) {
		this.activity = activity;
		this.url = url;
		this.title = title;
		this.image = image;
	}

	public void weiboShare() {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo");
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		intent.setType("text/plain");
		if (image != null) {
			try {
				// The external cache is preferred, with the internal cache used when it is
				// unavailable. The fixed file name means each share overwrites the previous image.
				File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "weibo_share.jpg");
				FileOutputStream out = new FileOutputStream(file);
				image.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				// The type becomes image/jpeg only after the file is written, so if writing fails
				// the share goes out as text only.
				intent.setType("image/jpeg");
			} catch (Exception e) {
				Utils.log(e);
			}
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "请先安装新浪微博客户端", Toast.LENGTH_SHORT).show();
		}
	}
}
