/*
 * Three plain text rows in the platform layout. The heading itself is row 0, which is why the two
 * actions start at position 1.
 */
package com.mitavik.xs123.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 设置头像对话框：1 从相册选择，2 拍照
 */
public class HeadImageAdapt extends ArrayAdapter<String> {

	public HeadImageAdapt(Context context) {
		super(context, android.R.layout.simple_list_item_1, new String[] { "设置头像", "从相册选择", "拍照" });
	}
}
