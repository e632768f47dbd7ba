/*
 * Starts a QQ login for the "get_user_info" scope and turns the result into message 800 on the
 * caller's Handler. The profile fields travel as a Bundle in Message.obj, not in the message's
 * data Bundle. The static bundle helper is reused by WBLoginOauth, so both logins deliver the same
 * four keys.
 */
package com.mitavik.xs123.OAuth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.qq.QQAuth;

import org.json.JSONObject;

/**
 * QQ登录：成功后向handler发送800，obj为openid、nickname、img、type
 */
public class QQLoginOauth {
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private final Activity activity;
	private final Handler handler;

	public QQLoginOauth(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void Login() {
		QQAuth.create(APP_ID, activity).login(activity, "get_user_info", new QQAuth.Listener() {
			@Override
			public void onComplete(JSONObject values) {
				// optString yields an empty string for a missing field, so none of these Bundle
				// values is null.
				handler.obtainMessage(800, bundle(values.optString("openid"), values.optString("nickname"),
						values.optString("figureurl"), "qq")).sendToTarget();
			}

			@Override
			public void onCancel() {
				Toast.makeText(activity, "已取消QQ登录", Toast.LENGTH_SHORT).show();
			}
		});
	}

	static Bundle bundle(String openid, String nickname, String img, String type) {
		Bundle bd = new Bundle();
		bd.putString("openid", openid);
		bd.putString("nickname", nickname);
		bd.putString("img", img);
		bd.putString("type", type);
		return bd;
	}
}
