/*
 * Stand-in for the QQ sign-in SDK and the QQ app (neither is served here; sign-in is a service that is
 * not rebuilt). login() waits for the QQ app's answer, which only answer() gives: a test or a try calls
 * it as the QQ app would, with the user's openid, nickname and figureurl, or null when the user cancels.
 */
package com.tencent.qq;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class QQAuth {
	private static Listener pending;

	public interface Listener {
		void onComplete(JSONObject values);

		void onCancel();
	}

	public static QQAuth create(String appId, Context context) {
		return new QQAuth();
	}

	public void login(Activity activity, String scope, Listener listener) {
		pending = listener;
	}

	public static void answer(JSONObject values) {
		Listener listener = pending;
		pending = null;
		if (values == null) {
			listener.onCancel();
		} else {
			listener.onComplete(values);
		}
	}
}
