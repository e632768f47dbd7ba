/* Stand-in for the WeChat SDK (not served here): WeChat's answer to a pay request. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResult extends BaseResp {

	@Override
	public int getType() {
		return PayOrder.TYPE;
	}
}
