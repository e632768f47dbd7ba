/*
 * Focusable popup that spans the screen width and wraps the share layout's height, with a
 * transparent background.
 */
package com.mitavik.xs123.control;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mitavik.xs123.R;

/**
 * 底部弹出的分享菜单（shareapp1..shareapp4）
 */
public class PublishSelectPicPopupWindow extends PopupWindow {

	public PublishSelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context.getLayoutInflater().inflate(R.layout.publish_select_pic, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		int[] items = { R.id.shareapp1, R.id.shareapp2, R.id.shareapp3, R.id.shareapp4 };
		for (int id : items) {
			// One listener serves all four share items, so it must tell them apart by View id.
			getContentView().findViewById(id).setOnClickListener(itemsOnClick);
		}
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
