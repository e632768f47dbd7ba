/*
 * Handles WeChat sign-in results for the app. onCreate and onNewIntent pass the incoming intent to
 * the WeChat API, which calls back onReq or onResp on this activity. onResp reads the
 * authorization code on a background thread and exchanges it for an openid and access token. It
 * then uses those two values to fetch the user's nickname and avatar URL, and starts
 * SampleActivity with them. The activity finishes once that thread ends, whether or not the login
 * data arrived.
 */
package com.mitavik.xs123.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.mitavik.xs123.OAuth.LoginHttpUtil;
import com.mitavik.xs123.activity.SampleActivity;
import com.mitavik.xs123.fragment.LoginFragment;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	String weixinurl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 放开StrictMode限制，允许在主线程中进行网络请求
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The API is created and registered before handleIntent is called, because handleIntent
		// dispatches the result straight back to this activity's onReq or onResp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls consistent with the response
		// being handled now.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Requests started from WeChat are ignored; only responses matter here.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(final BaseResp resp) {
		// 换取token和用户信息是网络请求，放到后台线程，不阻塞界面
		new Thread() {
			@Override
			public void run() {
				try {
					// The cast assumes every response is an auth response. Any other type throws
					// ClassCastException, which the outer catch absorbs, so nothing is launched
					// and the activity only finishes.
					SendAuth.Resp sendResp = (SendAuth.Resp) resp;
					String code = sendResp.code.toString();
					// return token和openid的网址https://api.weixin.qq.com/sns/oauth2/access_token
					String msgopenid = new String(LoginHttpUtil
							.getHtmlByteArray("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
									+ code + "&grant_type=authorization_code"));
					JSONObject jsonObject = null;
					try {
						String Type = "weixin";
						jsonObject = new JSONObject(msgopenid);
						// getString throws JSONException if the reply has no openid or
						// access_token, which skips the profile request and the launch.
						String tokenopenid = jsonObject.getString("openid");
						String access_token = jsonObject
								.getString("access_token");
						// return 用户信息的数据网址https://api.weixin.qq.com/sns/userinfo
						String msgnicknameandimg = new String(
								LoginHttpUtil
										.getHtmlByteArray("https://api.weixin.qq.com/sns/userinfo?access_token="
												+ access_token
												+ "&openid="
												+ tokenopenid));
						// This second request needs the token and openid from the first reply, so
						// the two calls must run in this order.
						JSONObject jsonObjectmsg = new JSONObject(msgnicknameandimg);
						String nick = jsonObjectmsg.getString("nickname");
						String imgurl = jsonObjectmsg.getString("headimgurl");

						// The extras carry the login type "weixin", the openid, the nickname and
						// the avatar URL under "img"; fragtype is set to LoginFragment's tag.
						Bundle bundle = new Bundle();

						Log.v("TAG2", tokenopenid);
						bundle.putString("type", Type);
						bundle.putString("openid", tokenopenid);
						bundle.putString("nickname", nick);
						bundle.putString("img", imgurl);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.putExtra("oauth", "WXLOGIN");
						intent.putExtra("fragtype", LoginFragment.LoginFragmentFragTag);
						intent.setClass(WXEntryActivity.this, SampleActivity.class);
						startActivity(intent);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
				}
				// finish runs on every path, including swallowed failures, so this entry activity
				// never stays on screen.
				finish();
			}
		}.start();
	}
}
