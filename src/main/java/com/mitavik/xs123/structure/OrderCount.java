package com.mitavik.xs123.structure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 各状态订单数和购物车数量（GetOrderCountByUser）
 */
public class OrderCount {
	private String payCount;
	private String sendCount;
	private String takeCount;
	private String orderCount;
	private String shopCarCount;

	public static List<OrderCount> parseJsonOrderCount(String json) {
		List<OrderCount> list = new ArrayList<OrderCount>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				OrderCount count = new OrderCount();
				count.payCount = item.getString("payCount");
				count.sendCount = item.getString("sendCount");
				count.takeCount = item.getString("takeCount");
				count.orderCount = item.getString("orderCount");
				count.shopCarCount = item.getString("shopCarCount");
				list.add(count);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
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
