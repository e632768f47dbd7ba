/*
 * Offers a newer release and installs it. showNoticeDialog shows the first VersionInfo, and its
 * confirm button calls showDownloadDialog, which opens a progress dialog and downloads the package
 * into update.apk on a background thread. The thread reports through the handler, which updates or
 * dismisses the dialog and, on success, calls installApk to hand the file to the system installer.
 * progressDialog and apkFile are set before the thread starts and are read by the handler
 * afterwards.
 */
package com.mitavik.xs123.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mitavik.xs123.Utilstools.Utils;
import com.mitavik.xs123.structure.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 新版本提示：下载安装包并交给系统安装
 */
public class UpdateManager {
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_ERROR = 3;
	private final Context context;
	private ProgressDialog progressDialog;
	private File apkFile;

	/**
	 * The no-argument Handler binds to the creating thread's looper, so this object must be built
	 * on a looper thread such as the main one for its dialog updates to be allowed.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				progressDialog.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				progressDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_ERROR:
				progressDialog.dismiss();
				Toast.makeText(context, "下载失败，请稍后再试", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void showNoticeDialog(List<VersionInfo> versionInfo, String versionName) {
		// The list must hold at least one entry, and only the first is offered.
		final VersionInfo version = versionInfo.get(0);
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + version.getVersionName())
				.setMessage("当前版本：" + versionName + "\n" + version.getContent())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(version.getUrl());
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void showDownloadDialog(final String url) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在更新");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The dialog is not cancelable, so it stays up for the progress messages the download
		// thread keeps posting.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Falls back to the internal cache when no external cache dir is available;
		// FileOutputStream truncates, so each download replaces the previous file.
		apkFile = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "update.apk");
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					int length = connection.getContentLength();
					InputStream in = connection.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[4096];
					int count = 0;
					for (int n; (n = in.read(buffer)) != -1; ) {
						out.write(buffer, 0, n);
						count += n;
						// Sends percent done: 4096 bytes of 8192 gives 409600 / 8192 = 50, and an
						// unknown length of -1 reports 0.
						handler.obtainMessage(DOWNLOAD, length > 0 ? count * 100 / length : 0, 0).sendToTarget();
					}
					out.close();
					in.close();
					handler.sendEmptyMessage(DOWNLOAD_FINISH);
				} catch (Exception e) {
					Utils.log(e);
					handler.sendEmptyMessage(DOWNLOAD_ERROR);
				}
			}
		}.start();
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
