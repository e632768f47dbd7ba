/*
 * Script bridge that starts a WeChat payment from order JSON passed in by the page. Each call
 * moves to the UI thread and checks that the WebView's current host is in SHOP_HOSTS. It then
 * stores the order number and name in Constants and sends a payment request built from the JSON
 * through a freshly registered WeChat API.
 */
package com.mitavik.xs123.newwxpay;

import android.app.Activity;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mitavik.xs123.Utilstools.Utils;
import com.mitavik.xs123.prop.Constants;
import com.tencent.mm.sdk.modelpay.PayOrder;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 网页支付接口 "androidmicronet"：本店网页（应用自己打开的站点）传入订单的微信预支付信息，
 * 发起微信支付，结果由 wxapi.WXPayEntryActivity 接收；网页里点到别的站点后不再受理
 */
public class JsontoWeiXinPayByNew {
	private static final List<String> SHOP_HOSTS = Arrays.asList("www.shop.example", "www.storefront.example", "www.portal.example");
	private final Activity activity;
	private final WebView webview;

	public JsontoWeiXinPayByNew(Activity activity, WebView webview) {
		this.activity = activity;
		this.webview = webview;
	}

	@JavascriptInterface
	public void WeiXinPay(final String json) {
		// 网页桥在后台线程调用，当前页面地址要在界面线程读取
		webview.post(new Runnable() {
			@Override
			public void run() {
				// A WebView with no URL yields "null", whose parsed host is null, so it is
				// rejected.
				if (!SHOP_HOSTS.contains(Uri.parse(String.valueOf(webview.getUrl())).getHost())) {
					return;
				}
				try {
					JSONObject order = new JSONObject(json);
					// Constants are written before the required payment fields are read, so a
					// later missing field still leaves them set.
					Constants.WXAPPPAYNO = order.getString("orderno");
					Constants.WXAPPPAYNAME = order.optString("ordername");
					PayOrder req = new PayOrder();
					req.appId = order.getString("appid");
					req.partnerId = order.getString("partnerid");
					req.prepayId = order.getString("prepayid");
					req.nonceStr = order.getString("noncestr");
					req.timeStamp = order.getString("timestamp");
					req.packageValue = order.getString("package");
					req.sign = order.getString("sign");
					IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
					api.registerApp(req.appId);
					api.sendReq(req);
				} catch (JSONException e) {
					Utils.log(e);
				}
			}
		});
	}
}
