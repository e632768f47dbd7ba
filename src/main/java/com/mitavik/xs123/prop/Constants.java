/*
 * Mutable process-wide fields; JsontoWeiXinPayByNew writes the two order fields before each
 * payment.
 */
package com.mitavik.xs123.prop;

public class Constants {
	/** 手机IP（AppGetIP） */
	public static String PHONEIP = "";
	/** 微信支付的订单号和订单名 */
	public static String WXAPPPAYNO = "";
	public static String WXAPPPAYNAME = "";
}
