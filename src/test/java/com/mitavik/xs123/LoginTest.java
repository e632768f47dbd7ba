/*
 * Robolectric tests of the login screen opened from the member tab: input checks, password login
 * with its saved session and remembered account, server error codes, the forgotten-password page,
 * and QQ, Weibo and WeChat sign-in, including binding an unbound Weibo account. The social SDK
 * classes are driven from the test through answer, receiveResult and deliver, and the stub
 * ShopServer holds the users and openid bindings.
 */
package com.mitavik.xs123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.mitavik.xs123.Utilstools.DesUtil;
import com.mitavik.xs123.Utilstools.SharedHelper;
import com.mitavik.xs123.activity.SampleActivity;
import com.mitavik.xs123.stub.AppHost;
import com.mitavik.xs123.stub.ShopServer;
import com.mitavik.xs123.tabhost.FragmentContainer;
import com.mitavik.xs123.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.qq.QQAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class LoginTest extends ShopTest {

	/**
	 * Returns the SampleActivity that the member tab's login button starts; tab 4 is the member
	 * tab.
	 */
	static SampleActivity openLogin(FragmentContainer main) {
		tab(main, 4);
		click(main, R.id.m_btn_login);
		return AppHost.open(SampleActivity.class);
	}

	@Test
	public void emptyAccountEmptyPasswordAndNoNetworkToast() {
		SampleActivity login = openLogin(AppHost.startMainScreen());
		click(login, R.id.login_btn_login);
		// The account is checked before the password and both before the network, so each of these
		// toasts appears at once.
		assertEquals("请输入账号！", toast());
		type(login, R.id.login_atv_username, "zhangsan");
		click(login, R.id.login_btn_login);
		assertEquals("请输入密码！", toast());
		type(login, R.id.login_et_password, "123456");
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(login, R.id.login_btn_login);
		assertEquals(login.getString(R.string.neterror), toast());
	}

	@Test
	public void rightPasswordSavesTheSessionReturns1706AndIsRememberedNextTime() throws Exception {
		FragmentContainer main = AppHost.startMainScreen();
		SampleActivity login = login(main, "zhangsan", "123456");
		// 1706 is the success result code; the saved name, password and member id are stored
		// DES-encrypted and compared in that form.
		assertEquals(1706, shadowOf(login).getResultCode());
		assertEquals(DesUtil.DESencrypt("zhangsan"), SharedHelper.getString(null, main, "LOGIN_NAME"));
		assertEquals(DesUtil.DESencrypt("123456"), SharedHelper.getString(null, main, "LOGIN_PSW"));
		assertEquals(DesUtil.DESencrypt("10001"), SharedHelper.getString(null, main, "MEMBER_ID"));
		// The head image URL is stored as plain text.
		assertEquals("http://app.mall.example//ImageUpload/User/10001/pic.jpg", SharedHelper.getString(null, main, "HEAD_IMG"));
		assertEquals("金牌会员", app().getUserInfo().get(0).getRankName());

		// Reopening login must list zhangsan as the last entry of the account suggestions.
		AutoCompleteTextView account = openLogin(main).findViewById(R.id.login_atv_username);
		assertTrue(account.getAdapter().getCount() > 0);
		assertEquals("zhangsan", ((android.widget.ArrayAdapter<?>) account.getAdapter()).getItem(account.getAdapter().getCount() - 1));
	}

	@Test
	public void unknownAccountWrongPasswordAndAFailedRequestToast() throws Exception {
		SampleActivity login = openLogin(AppHost.startMainScreen());
		type(login, R.id.login_atv_username, "wangwu");
		type(login, R.id.login_et_password, "123456");
		click(login, R.id.login_btn_login);
		// An unknown account gives the 1001 message and a wrong password gives 1002; with "users"
		// removed the request fails, and the progress dialog must be closed afterwards.
		waitUntil(() -> login.getString(R.string.loginsuccess1001).equals(toast()));
		type(login, R.id.login_atv_username, "zhangsan");
		type(login, R.id.login_et_password, "654321");
		click(login, R.id.login_btn_login);
		waitUntil(() -> login.getString(R.string.loginsuccess1002).equals(toast()));
		ShopServer.data.remove("users");
		click(login, R.id.login_btn_login);
		waitUntil(() -> login.getString(R.string.requesterror).equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void forgotPasswordOpensItsPageAndBackCloses() {
		SampleActivity login = openLogin(AppHost.startMainScreen());
		click(login, R.id.login_tv_resetpwd);
		assertEquals("http://www.portal.example//mobi/cn/password/find.html", started().getStringExtra("URL"));
		click(login, R.id.menbertop_Back);
		assertTrue(login.isFinishing());
	}

	@Test
	public void qqLogsInABoundOpenid() throws Exception {
		SampleActivity login = openLogin(AppHost.startMainScreen());
		click(login, R.id.qqlogin);
		// The QQ answer carries an openid the server already binds to zhangsan, so login finishes
		// with 1706 and stores the brand and the encrypted openid.
		QQAuth.answer(new JSONObject().put("openid", "QQ-7F3A").put("nickname", "QQ昵称").put("figureurl", "http://www.storefront.example/q.jpg"));
		waitUntil(login::isFinishing);
		assertEquals(1706, shadowOf(login).getResultCode());
		assertEquals("qq", SharedHelper.getString(null, login, "LOGIN_BRANDTYPE"));
		assertEquals(DesUtil.DESencrypt("QQ-7F3A"), SharedHelper.getString(null, login, "LOGIN_OPENID"));
		assertEquals("zhangsan", app().getUserInfo().get(0).getUserName());
	}

	@Test
	public void weiboUnboundOpenidIsBoundToAnAccountThenLogsIn() throws Exception {
		FragmentContainer main = AppHost.startMainScreen();
		SampleActivity login = openLogin(main);
		click(login, R.id.sinalogin);
		// Weibo SSO is started for a result; returning the uid, name and avatar of the unbound
		// WB-1 must open the binding screen with fragtype 'g'.
		Intent weibo = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(SsoHandler.ACTION_AUTH, weibo.getAction());
		shadowOf(login).receiveResult(weibo, Activity.RESULT_OK,
				new Intent().putExtra("uid", "WB-1").putExtra("screen_name", "微博昵称").putExtra("avatar", "http://www.storefront.example/w.jpg"));
		waitUntil(() -> started() != null && started().getCharExtra("fragtype", ' ') == 'g');

		SampleActivity bind = AppHost.open(SampleActivity.class);
		// Binding rejects an empty name, then an empty password, then abc with 1002; abcdef binds
		// weibo:WB-1 to lisi and closes the screen.
		click(bind, R.id.GLDL_btn);
		assertEquals(bind.getString(R.string.member_register_notnull1), toast());
		type(bind, R.id.GLDL_atv_username, "lisi");
		click(bind, R.id.GLDL_btn);
		assertEquals(bind.getString(R.string.member_register_notnull2), toast());
		type(bind, R.id.GLDL_et_password, "abc");
		click(bind, R.id.GLDL_btn);
		waitUntil(() -> bind.getString(R.string.loginsuccess1002).equals(toast()));
		type(bind, R.id.GLDL_et_password, "abcdef");
		click(bind, R.id.GLDL_btn);
		waitUntil(bind::isFinishing);
		assertEquals("lisi", ShopServer.data.getJSONObject("bindings").getString("weibo:WB-1"));
		// Results are passed back by hand, from binding to login under 11 and from login to main
		// under 1705; login must end with result 1799, and main shows the logged-in panel for
		// lisi.
		returnResult(bind, login, 11);
		returnResult(login, main, 1705);
		assertEquals(1799, shadowOf(login).getResultCode());
		assertEquals(View.VISIBLE, main.findViewById(R.id.m_rl_logined).getVisibility());
		assertEquals("lisi", app().getUserInfo().get(0).getUserName());
		assertEquals("weibo", SharedHelper.getString(null, main, "LOGIN_BRANDTYPE"));
	}

	@Test
	public void anAnswerAfterTheBindingScreenClosedIsDropped() throws Exception {
		// Builds the binding screen straight from the extras that login would pass, then sends a
		// bind and presses back while it is pending.
		SampleActivity bind = Robolectric.buildActivity(SampleActivity.class, new Intent(app(), SampleActivity.class)
				.putExtra("fragtype", 'g').putExtra("openid", "WB-1").putExtra("nickname", "微博昵称").putExtra("type", "weibo")).setup().get();
		type(bind, R.id.GLDL_atv_username, "lisi");
		type(bind, R.id.GLDL_et_password, "abcdef");
		bind.findViewById(R.id.GLDL_btn).performClick();
		bind.findViewById(R.id.GLDLtop_Back).performClick();
		closeBeforeTheAnswer(bind);
	}

	@Test
	public void weChatSignInReachesWXEntryActivityAndLogsIn() throws Exception {
		// wx-o-1 is bound to zhangsan first so the WeChat openid logs straight in.
		ShopServer.data.getJSONObject("bindings").put("weixin:wx-o-1", "zhangsan");
		SampleActivity login = openLogin(AppHost.startMainScreen());
		click(login, R.id.weixinlogin);
		// Login finishes as soon as the auth request is sent, and the request asks for
		// snsapi_userinfo.
		assertTrue(login.isFinishing());
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.SENT.get(0)).scope);

		SendAuth.Resp resp = new SendAuth.Resp();
		// wechatCode yields a code the stub exchanges for openid wx-o-1, and deliver hands the
		// response to WXEntryActivity.
		resp.code = ShopServer.wechatCode("wx-o-1");
		WXAPIFactory.deliver(app(), "WXEntryActivity", resp);
		final boolean[] onMainThread = { false };
		// HttpURLConnection consults the default ResponseCache before each request; get returns
		// null so requests still go out, and finally removes the hook for later tests.
		ResponseCache.setDefault(new ResponseCache() { // sees each request on the thread that makes it
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				onMainThread[0] |= Thread.currentThread() == login.getMainLooper().getThread();
				return null;
			}

			public CacheRequest put(URI uri, URLConnection connection) {
				return null;
			}
		});
		try {
			AppHost.open(WXEntryActivity.class);
			waitUntil(() -> started() != null);
		} finally {
			ResponseCache.setDefault(null);
		}
		// No request may have run on the main looper's thread.
		assertFalse(onMainThread[0]);
		SampleActivity again = AppHost.open(SampleActivity.class);
		// WXEntryActivity opens a login screen with the WeChat nickname, which finishes with 1706
		// and the weixin brand.
		assertEquals("微信用户", again.getIntent().getStringExtra("nickname"));
		waitUntil(again::isFinishing);
		assertEquals(1706, shadowOf(again).getResultCode());
		assertEquals("weixin", SharedHelper.getString(null, again, "LOGIN_BRANDTYPE"));
	}
}
