/*
 * Product record parsed from a JSON array through JsonList. Slides and the product list use the
 * same parser, so each item needs id and name, while price and img default to empty strings.
 */
package com.mitavik.xs123.structure;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 商品（首页幻灯片和商品列表）
 */
public class GoodsProduct {
	private String id;
	private String name;
	private String price;
	private String img;

	/** 幻灯片："slides"下"ad"的内容 */
	public static List<GoodsProduct> parseJsonComm(String text) {
		return parseJsonFooter(text);
	}

	/** 商品列表（GoodsInfoList） */
	public static List<GoodsProduct> parseJsonFooter(String json) {
		return new JsonList<GoodsProduct>() {
			@Override
			GoodsProduct item(JSONObject item) throws JSONException {
				GoodsProduct goods = new GoodsProduct();
				// A missing id or name throws, which makes JsonList stop and return only the items
				// parsed before it.
				goods.id = item.getString("id");
				goods.name = item.getString("name");
				goods.price = item.optString("price");
				goods.img = item.optString("img");
				return goods;
			}
		}.parse(json);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getImg() {
		return img;
	}
}
