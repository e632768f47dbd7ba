/*
 * Holds one member record and turns a JSON response into a list of them: parseJsonUserInfo gives
 * JsonList a per-object converter and returns what parse builds, and the getters only read the
 * fields that converter sets.
 */
package com.mitavik.xs123.structure;

import org.json.JSONException;
import org.json.JSONObject;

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
		return new JsonList<UserInfo>() {
			@Override
			UserInfo item(JSONObject item) throws JSONException {
				UserInfo user = new UserInfo();
				// getString throws JSONException when userId or userName is absent; the other
				// fields use optString, so missing ones become an empty rank, "0.00" money and "0"
				// points.
				user.userId = item.getString("userId");
				user.userName = item.getString("userName");
				user.rankName = item.optString("rankName");
				user.money = item.optString("money", "0.00");
				user.payPoint = item.optString("payPoint", "0");
				return user;
			}
		}.parse(json);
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
