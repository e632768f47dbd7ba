/*
 * Parses a JSON array of objects with the subclass's item method. The whole loop sits in one try,
 * so malformed text gives an empty list and a failing item cuts the list short. For example, three
 * items with a bad second one yield one item.
 */
package com.mitavik.xs123.structure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口返回的JSON数组，逐项解析
 */
abstract class JsonList<T> {

	abstract T item(JSONObject json) throws JSONException;

	List<T> parse(String json) {
		List<T> list = new ArrayList<T>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(item(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
