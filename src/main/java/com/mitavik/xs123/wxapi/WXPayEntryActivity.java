/*
 * Handles WeChat payment results. onCreate hands the launching intent to the WeChat API, which
 * calls onResp. For a successful payment it picks a result page URL from the order number held in
 * the static Constants.WXAPPPAYNO. It then opens that page in SampleActivity. On failure it shows
 * an error toast instead. The order details come from Constants, not from the response.
 */
package com.mitavik.xs123.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.mitavik.xs123.R;
import com.mitavik.xs123.activity.SampleActivity;
import com.mitavik.xs123.fragment.DetailedProductWebFragment;
import com.mitavik.xs123.http.RequestClient;
import com.mitavik.xs123.prop.Constants;
import com.mitavik.xs123.prop.MyApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayOrder;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	MyApplication myapplication;
	String appresultpayurl = "";

	RequestClient requestClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		requestClient = new RequestClient(this);

	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 微信支付回调
		if (resp.getType() == PayOrder.TYPE) {

			// An errCode of 0 means the payment succeeded; any other code falls through to the
			// error toast.
			if (resp.errCode == 0) {

				// The checks use contains and the first match wins. For example, an order number
				// "PM_1001" fails the "OP_" test and matches "PM_", so the URL ends in
				// "PM_1001.html".
				if (Constants.WXAPPPAYNO.contains("OP_")) {
					appresultpayurl = "http://www.shop.example//mobi/cn/member/expense/records/1.html";
				} else if (Constants.WXAPPPAYNO.contains("PM_")) {
					appresultpayurl = "http://www.shop.example//mobi/cn/member/goods/order/"
							+ Constants.WXAPPPAYNO + ".html";
				} else if (Constants.WXAPPPAYNO.contains("GB_")) {
					appresultpayurl = "http://www.shop.example//cn/center/menber/bulk/order/"
							+ Constants.WXAPPPAYNO + "_info.html";
				} else if (Constants.WXAPPPAYNAME.contains("在线充值")) {
					appresultpayurl = "http://www.shop.example//mobi/cn/member/expense/records/1.html";
				} else {
					appresultpayurl = "http://www.shop.example//mobi/cn/member/goods/order/0_1_.html";
				}
				Intent intent = new Intent();
				intent.putExtra("URL", appresultpayurl);
				intent.putExtra("title", "支付成功");

				intent.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
				intent.setClass(WXPayEntryActivity.this, SampleActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this,
						getString(R.string.pay_result_callback_error2), Toast.LENGTH_SHORT)
						.show();
			}
			// This toast shows the order name and number after both success and failure.
			Toast.makeText(this, Constants.WXAPPPAYNAME + Constants.WXAPPPAYNO,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
