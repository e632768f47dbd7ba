/*
 * Order count record: each array item must carry all five count keys, read as strings. One missing
 * key ends the parse through JsonList, keeping the items read so far.
 */
package com.mitavik.xs123.structure;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 各状态订单数和购物车数量（GetOrderCountByUser）
 */
public class OrderCount {
	/**
	 * The counts stay strings, so callers must convert them before doing arithmetic.
	 */
	private String payCount;
	private String sendCount;
	private String takeCount;
	private String orderCount;
	private String shopCarCount;

	public static List<OrderCount> parseJsonOrderCount(String json) {
		return new JsonList<OrderCount>() {
			@Override
			OrderCount item(JSONObject item) throws JSONException {
				OrderCount count = new OrderCount();
				count.payCount = item.getString("payCount");
				count.sendCount = item.getString("sendCount");
				count.takeCount = item.getString("takeCount");
				count.orderCount = item.getString("orderCount");
				count.shopCarCount = item.getString("shopCarCount");
				return count;
			}
		}.parse(json);
	}

	public String getPayCount() {
		return payCount;
	}

	public String getSendCount() {
		return sendCount;
	}

	public String getTakeCount() {
		return takeCount;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public String getShopCarCount() {
		return shopCarCount;
	}
}
