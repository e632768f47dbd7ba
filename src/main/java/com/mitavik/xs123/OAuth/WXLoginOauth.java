/*
 * Registers the app with WeChat and sends an authorization request for the user-info scope on each
 * call. No result comes back through this class, so the outcome must be handled wherever WeChat
 * delivers its response.
 */
package com.mitavik.xs123.OAuth;

import android.app.Activity;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录：向微信请求授权，结果由 wxapi.WXEntryActivity 接收
 */
public class WXLoginOauth {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private final Activity activity;

	public WXLoginOauth(Activity activity) {
		this.activity = activity;
	}

	public void Login() {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		api.registerApp(APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "xs123_login";
		api.sendReq(req);
	}
}
