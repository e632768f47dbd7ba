package com.mitavik.xs123.structure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员信息（GetUserByUserName / GetUserByOpenId）
 */
public class UserInfo {
	private String userId;
	private String userName;
	private String rankName;
	private String money;
	private String payPoint;

	public static List<UserInfo> parseJsonUserInfo(String json) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				UserInfo user = new UserInfo();
				user.userId = item.getString("userId");
				user.userName = item.getString("userName");
				user.rankName = item.optString("rankName");
				user.money = item.optString("money", "0.00");
				user.payPoint = item.optString("payPoint", "0");
				list.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getRankName() {
		return rankName;
	}

	public String getMoney() {
		return money;
	}

	public String getPayPoint() {
		return payPoint;
	}
}
