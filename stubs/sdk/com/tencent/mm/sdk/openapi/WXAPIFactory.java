/*
 * Stand-in for the WeChat SDK and the WeChat app (neither is served here; sign-in and pay are services
 * that are not rebuilt). sendReq keeps what the app sent to WeChat in SENT. WeChat's answers reach the
 * app's wxapi activities through deliver(), as WeChat would start them: a sign-in answer only when a
 * test or a try calls deliver, a pay answer at once with PAY_ANSWER, which stays "unpaid" (-2, the user
 * left WeChat's pay page) unless a test sets it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayOrder;
import com.tencent.mm.sdk.modelpay.PayResult;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<BaseReq> SENT = new ArrayList<BaseReq>();
	public static int PAY_ANSWER = -2;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				SENT.add(req);
				if (req instanceof PayOrder) {
					PayResult resp = new PayResult();
					resp.errCode = PAY_ANSWER;
					deliver(context, "WXPayEntryActivity", resp);
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp;
				switch (intent.getIntExtra("wx_type", 0)) {
				case SendAuth.TYPE:
					resp = new SendAuth.Resp();
					((SendAuth.Resp) resp).code = intent.getStringExtra("wx_code");
					break;
				case PayOrder.TYPE:
					resp = new PayResult();
					break;
				default:
					return false;
				}
				resp.errCode = intent.getIntExtra("wx_errcode", 0);
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** WeChat starts the app's wxapi activity (WXEntryActivity, WXPayEntryActivity) with its answer. */
	public static void deliver(Context context, String activity, BaseResp resp) {
		Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi." + activity);
		intent.putExtra("wx_type", resp.getType()).putExtra("wx_errcode", resp.errCode);
		if (resp instanceof SendAuth.Resp) {
			intent.putExtra("wx_code", ((SendAuth.Resp) resp).code);
		}
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
