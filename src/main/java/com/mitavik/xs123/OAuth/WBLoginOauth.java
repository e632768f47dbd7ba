/*
 * Runs Weibo SSO authorization through the supplied SsoHandler and reports success as message 900,
 * using the same Bundle layout as QQ login: uid becomes openid, screen_name becomes nickname,
 * avatar becomes img, and type is "weibo".
 */
package com.mitavik.xs123.OAuth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 新浪微博登录：成功后向handler发送900，obj为openid、nickname、img、type
 */
public class WBLoginOauth {
	private final Activity activity;
	private final SsoHandler ssoHandler;
	private final Handler handler;

	public WBLoginOauth(Activity activity, AuthInfo authInfo, SsoHandler ssoHandler, Handler handler) {
		this.activity = activity;
		this.ssoHandler = ssoHandler;
		this.handler = handler;
	}

	public void Login() {
		ssoHandler.authorize(new SsoHandler.AuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// Bundle.getString returns null for a missing key, so unlike the QQ path these
				// values can be null.
				handler.obtainMessage(900, QQLoginOauth.bundle(values.getString("uid"), values.getString("screen_name"),
						values.getString("avatar"), "weibo")).sendToTarget();
			}

			@Override
			public void onCancel() {
				Toast.makeText(activity, "已取消微博登录", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
