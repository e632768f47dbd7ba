/*
 * Drives the app's web screens through Robolectric's WebView shadow. It covers product and member
 * pages opened from the main screen, the tab pages' URLs, link handling in the WebViewClient, the
 * back button, the share menu, and WeChat pay through the page's JavaScript interface. Nothing is
 * rendered: the shadow records loaded URLs, reloads and goBack calls, and started() shows which
 * activity the app asked for last. WeChat requests land in WXAPIFactory.SENT. A pay request is
 * answered at once with PAY_ANSWER by starting WXPayEntryActivity, which the tests open with
 * AppHost.open.
 */
package com.mitavik.xs123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitavik.xs123.activity.SampleActivity;
import com.mitavik.xs123.newwxpay.JsontoWeiXinPayByNew;
import com.mitavik.xs123.stub.AppHost;
import com.mitavik.xs123.tabhost.FragmentContainer;
import com.mitavik.xs123.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelmsg.WebpageMessage;
import com.tencent.mm.sdk.modelpay.PayOrder;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.Base64;

public class WebTest extends ShopTest {
	/**
	 * The URL the fifth goods on the home tab must open, as productPage taps it.
	 */
	static final String GOODS = "http://www.shop.example/mobi/cn/goods/2005.html";

	/**
	 * The product, member and tab pages all hold their WebView under this one id.
	 */
	static WebView web(View root) {
		return root.findViewById(R.id.DetailedProductWebview);
	}

	/**
	 * Switches the tab first, then searches the view of the fragment now shown in realtabcontent.
	 */
	static WebView tabPage(FragmentContainer main, int index) {
		tab(main, index);
		return web(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView());
	}

	/** The product page of the fifth goods on the home tab, opened by tapping it. */
	static SampleActivity productPage() throws Exception {
		FragmentContainer main = AppHost.startMainScreen();
		GridView grid = HomeTest.goods(main, 30);
		// Position 4 is the fifth goods; tapping its view must ask for the product screen, which
		// open() then starts as Android would.
		grid.getAdapter().getView(4, null, grid).performClick();
		return AppHost.open(SampleActivity.class);
	}

	@Test
	public void productPageLoadsItsGoodsUrlWithItsTitle() throws Exception {
		SampleActivity page = productPage();
		assertEquals(GOODS, shadowOf(web(page.getWindow().getDecorView())).getLastLoadedUrl());
		assertEquals("保温杯", ((TextView) page.findViewById(R.id.detailedproduct_tv_title)).getText().toString());
	}

	@Test
	public void memberPageAsksLoggedOutUsersToLoginThenSetsTheCookieAndReloads() throws Exception {
		FragmentContainer main = AppHost.startMainScreen();
		tab(main, 4);
		click(main, R.id.m_rl_info);
		SampleActivity page = AppHost.open(SampleActivity.class);
		// While logged out, the member page shows its outlogin panel and also asks for the login
		// screen, which is opened next.
		assertEquals(View.VISIBLE, page.findViewById(R.id.outlogin).getVisibility());
		SampleActivity login = AppHost.open(SampleActivity.class);
		type(login, R.id.login_atv_username, "zhangsan");
		type(login, R.id.login_et_password, "123456");
		click(login, R.id.login_btn_login);
		waitUntil(login::isFinishing);
		// 1705 is the request code the login result is returned under, as in ShopTest.login.
		returnResult(login, page, 1705);

		// The expected cookie value is the Base64 of the MD5 digest of the UTF-8 bytes of "10001",
		// the id the server gives zhangsan.
		String member = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest("10001".getBytes("UTF-8")));
		assertEquals("id_member_shopbest=" + member, CookieManager.getInstance().getCookie("http://www.shop.example/"));
		assertEquals(View.GONE, page.findViewById(R.id.outlogin).getVisibility());
		// After the cookie is set, the page must reload exactly once.
		assertEquals(1, shadowOf(web(page.getWindow().getDecorView())).getReloadInvocations());
	}

	@Test
	public void tabsLoadTheCategoryFavouritesAndCartPages() throws Exception {
		FragmentContainer main = AppHost.startMainScreen();
		assertEquals("http://www.shop.example/mobi/cn/category_show.html", shadowOf(tabPage(main, 1)).getLastLoadedUrl());
		// The category tab starts no activity. The favourites tab asks for an activity whose
		// fragtype extra is 'c', read with ' ' as the default.
		assertNull(started());
		assertEquals("http://www.shop.example//mobi/cn/member/favorites/0_1.html", shadowOf(tabPage(main, 2)).getLastLoadedUrl());
		assertEquals('c', started().getCharExtra("fragtype", ' '));
		assertEquals("http://www.shop.example//mobi/cn/shopping/cart.html", shadowOf(tabPage(main, 3)).getLastLoadedUrl());
	}

	@Test
	public void linksGoHomeDialSignOutOrOpenAProductScreen() throws Exception {
		FragmentContainer main = AppHost.startMainScreen();
		WebView list = tabPage(main, 1);
		WebViewClient client = shadowOf(list).getWebViewClient();
		// true means the app handles the link itself rather than letting this WebView load it. A
		// goods link starts a product screen with the URL and the list_2 title as extras.
		assertTrue(client.shouldOverrideUrlLoading(list, GOODS));
		assertEquals(GOODS, started().getStringExtra("URL"));
		assertEquals(main.getString(R.string.list_2), started().getStringExtra("title"));
		SampleActivity page = AppHost.open(SampleActivity.class);
		// tel: links become a dial intent.
		client.shouldOverrideUrlLoading(list, "tel:4008001234");
		assertEquals(Intent.ACTION_DIAL, started().getAction());
		// The member cookie is set first, so that the sign-out link can be seen removing it.
		CookieManager.getInstance().setCookie("http://www.shop.example/", "id_member_shopbest=x");
		client.shouldOverrideUrlLoading(list, "http://www.shop.example/mobi/cn/user_exit.html");
		assertNull(CookieManager.getInstance().getCookie("http://www.shop.example/"));
		// The shop's index link switches the main screen back to the home tab.
		assertTrue(client.shouldOverrideUrlLoading(list, "http://www.shop.example/mobi/cn/index.html"));
		assertEquals("home", tab(main, 0));

		WebView product = web(page.getWindow().getDecorView());
		// On a product screen, the shop's /mobi/ root link closes the screen instead.
		shadowOf(product).getWebViewClient().shouldOverrideUrlLoading(product, "http://www.shop.example/mobi/");
		assertTrue(page.isFinishing());
	}

	@Test
	public void backGoesBackInThePageThenCloses() throws Exception {
		SampleActivity page = productPage();
		WebView web = web(page.getWindow().getDecorView());
		// With page history, back calls goBack once and stays open; without it, the same button
		// finishes the screen.
		shadowOf(web).setCanGoBack(true);
		click(page, R.id.detailedproducttop_Back);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		click(page, R.id.detailedproducttop_Back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void moreMenuGoesHomeOrOpensTheShareMenu() throws Exception {
		SampleActivity page = productPage();
		click(page, R.id.detailedproducttop_more);
		ListView more = page.findViewById(R.id.moremenulistview);
		// In the more menu, item 1 shows the share menu; item 0, tapped later, starts
		// MainActivity.
		more.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.sharemenuLinearLayout).getVisibility());
		// The two WeChat shares are recorded in SENT in order. Both carry the goods URL: the first
		// goes to a chat, the second to the timeline.
		click(page, R.id.shareweixintofriend);
		click(page, R.id.shareweixintofriendround);
		WebpageMessage friend = (WebpageMessage) WXAPIFactory.SENT.get(0);
		assertEquals(GOODS, friend.url);
		assertEquals(WebpageMessage.SCENE_SESSION, friend.scene);
		assertEquals(WebpageMessage.SCENE_TIMELINE, ((WebpageMessage) WXAPIFactory.SENT.get(1)).scene);
		// The Weibo share is an intent addressed to the Weibo package, with the goods URL inside
		// its text.
		click(page, R.id.sharetosina);
		assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).contains(GOODS));
		assertEquals("com.sina.weibo", started().getPackage());
		click(page, R.id.sharetomore);
		assertEquals(Intent.ACTION_CHOOSER, started().getAction());
		// Tapping the top area hides the share menu as INVISIBLE, not GONE.
		click(page, R.id.sharemenutop);
		assertEquals(View.INVISIBLE, page.findViewById(R.id.sharemenuLinearLayout).getVisibility());

		click(page, R.id.detailedproducttop_more);
		more.performItemClick(null, 0, 0);
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void weChatPayOpensTheOrdersResultPageWhenPaidAndSaysSoWhenNot() throws Exception {
		SampleActivity page = productPage();
		// The object the page's script reaches as androidmicronet; the test calls WeiXinPay on it
		// directly with the order JSON, as the script would.
		JsontoWeiXinPayByNew pay = (JsontoWeiXinPayByNew) shadowOf(web(page.getWindow().getDecorView())).getJavascriptInterface("androidmicronet");
		JSONObject order = new JSONObject().put("appid", "wx-app").put("partnerid", "1900000109").put("prepayid", "wx201612")
				.put("noncestr", "5K8264ILTKCH16CQ").put("timestamp", "1481875200").put("package", "Sign=WXPay").put("sign", "C380BEC2BFD727A4B6845133519F3AD6")
				.put("ordername", "商品订单");
		// The orderno prefix picks the result page. For example, PM_2 must lead to
		// .../goods/order/PM_2.html and GB_3 to .../bulk/order/GB_3_info.html, while OP_1 leads to
		// expense records page 1.
		String[][] paid = { { "OP_1", "http://www.shop.example//mobi/cn/member/expense/records/1.html" },
				{ "PM_2", "http://www.shop.example//mobi/cn/member/goods/order/PM_2.html" },
				{ "GB_3", "http://www.shop.example//cn/center/menber/bulk/order/GB_3_info.html" } };
		// With 0, each PayOrder is answered as paid at once, starting WXPayEntryActivity, which
		// must then ask for the result page.
		WXAPIFactory.PAY_ANSWER = 0;
		for (String[] result : paid) {
			pay.WeiXinPay(order.put("orderno", result[0]).toString());
			AppHost.open(WXPayEntryActivity.class);
			assertEquals(result[1], started().getStringExtra("URL"));
		}
		// The order JSON's prepayid must reach the PayOrder's prepayId.
		assertEquals("wx201612", ((PayOrder) WXAPIFactory.SENT.get(0)).prepayId);

		// -2 is the unpaid answer; the pay screen must then show the pay_result_callback_error2
		// toast.
		WXAPIFactory.PAY_ANSWER = -2;
		pay.WeiXinPay(order.put("orderno", "PM_4").toString());
		AppHost.open(WXPayEntryActivity.class);
		assertTrue(ShadowToast.showedToast(page.getString(R.string.pay_result_callback_error2)));

		// Once the page has left the shop's host, WeiXinPay must send nothing and start nothing.
		// SENT then stays at the three paid orders plus the unpaid one.
		web(page.getWindow().getDecorView()).loadUrl("http://www.example.org/pay.html"); // a link that left the shop
		pay.WeiXinPay(order.toString());
		assertNull(started());
		assertEquals(4, WXAPIFactory.SENT.size());
	}
}
