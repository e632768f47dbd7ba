/*
 * Stand-in for the Weibo SDK (not served here; sign-in is a service that is not rebuilt). authorize()
 * asks the Weibo app for sign-in with startActivityForResult; the Weibo app's result comes back through
 * the activity to authorizeCallBack: RESULT_OK with the user's uid, screen_name and avatar, or a cancel.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;

public class SsoHandler {
	public static final int REQUEST_CODE = 32973;
	public static final String ACTION_AUTH = "com.sina.weibo.action.AUTH";
	private final Activity activity;
	private final AuthInfo authInfo;
	private AuthListener listener;

	public interface AuthListener {
		void onComplete(Bundle values);

		void onCancel();
	}

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(AuthListener listener) {
		this.listener = listener;
		Intent intent = new Intent(ACTION_AUTH).setPackage("com.sina.weibo");
		intent.putExtra("appKey", authInfo.appKey).putExtra("redirectUri", authInfo.redirectUrl);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null) {
			listener.onComplete(data.getExtras());
		} else {
			listener.onCancel();
		}
	}
}
