/*
 * Describes an offered app release and builds a list of them from JSON through a JsonList
 * converter; UpdateManager shows the first entry's name and notes and downloads from its url.
 */
package com.mitavik.xs123.structure;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 新版本信息（CheckUpdatePackage）
 */
public class VersionInfo {
	private String versionName;
	private String content;
	private String url;

	public static List<VersionInfo> parseJsonVersionInfo(String json) {
		return new JsonList<VersionInfo>() {
			@Override
			VersionInfo item(JSONObject item) throws JSONException {
				VersionInfo version = new VersionInfo();
				// versionName and url are required, since getString throws when either is absent;
				// content falls back to an empty string.
				version.versionName = item.getString("versionName");
				version.content = item.optString("content");
				version.url = item.getString("url");
				return version;
			}
		}.parse(json);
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
