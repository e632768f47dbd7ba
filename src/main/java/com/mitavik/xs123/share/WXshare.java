/*
 * Shares a web page link to WeChat through an API registered in the constructor with the login app
 * id. The scene field selects the target.
 */
package com.mitavik.xs123.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.mitavik.xs123.OAuth.WXLoginOauth;
import com.tencent.mm.sdk.modelmsg.WebpageMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享网页到微信：WebpageMessage.SCENE_SESSION 好友，SCENE_TIMELINE 朋友圈
 */
public class WXshare {
	private final IWXAPI api;

	public WXshare(Context context) {
		api = WXAPIFactory.createWXAPI(context, WXLoginOauth.APP_ID, true);
		api.registerApp(WXLoginOauth.APP_ID);
	}

	public void weixinShare(int scene, String url, String title, Bitmap thumb) {
		WebpageMessage req = new WebpageMessage();
		req.url = url;
		req.title = title;
		req.description = title;
		req.scene = scene;
		if (thumb != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The thumbnail is stretched to 120×120 regardless of aspect ratio and compressed as
			// JPEG at quality 80.
			Bitmap.createScaledBitmap(thumb, 120, 120, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
			req.thumbData = out.toByteArray();
		}
		api.sendReq(req);
	}
}
