package com.mitavik.xs123.newwxpay;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.mitavik.xs123.Utilstools.Utils;
import com.mitavik.xs123.prop.Constants;
import com.tencent.mm.sdk.modelpay.PayOrder;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页支付接口 "androidmicronet"：支付页传入订单的微信预支付信息，发起微信支付，
 * 结果由 wxapi.WXPayEntryActivity 接收
 */
public class JsontoWeiXinPayByNew {
	private final Activity activity;

	public JsontoWeiXinPayByNew(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void WeiXinPay(String json) {
		try {
			JSONObject order = new JSONObject(json);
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
}
