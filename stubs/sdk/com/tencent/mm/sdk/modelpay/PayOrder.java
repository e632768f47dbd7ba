/* Stand-in for the WeChat SDK (not served here): a pay request (type 5) built from the shop's prepay order. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayOrder extends BaseReq {
	public static final int TYPE = 5;
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
