/*
 * Two fixed text rows in the platform one-line layout; click handling maps them by position.
 */
package com.mitavik.xs123.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 商品页"更多"菜单：0 首页，1 分享
 */
public class MoreMenuAdapt extends ArrayAdapter<String> {

	public MoreMenuAdapt(Context context) {
		super(context, android.R.layout.simple_list_item_1, new String[] { "首页", "分享" });
	}
}
