package com.mitavik.xs123.structure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版本信息（CheckUpdatePackage）
 */
public class VersionInfo {
	private String versionName;
	private String content;
	private String url;

	public static List<VersionInfo> parseJsonVersionInfo(String json) {
		List<VersionInfo> list = new ArrayList<VersionInfo>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				VersionInfo version = new VersionInfo();
				version.versionName = item.getString("versionName");
				version.content = item.optString("content");
				version.url = item.getString("url");
				list.add(version);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
