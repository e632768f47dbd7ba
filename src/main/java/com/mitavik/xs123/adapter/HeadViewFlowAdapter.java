/*
 * Supplies one cropped image per product for the home slideshow. It loads the picture through
 * ImageLoader and opens the product page on tap through WaterfallAdapter.OpenProduct.
 */
package com.mitavik.xs123.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mitavik.xs123.structure.GoodsProduct;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页幻灯片：点击打开商品页
 */
public class HeadViewFlowAdapter extends ArrayAdapter<GoodsProduct> {

	public HeadViewFlowAdapter(Context context, List<GoodsProduct> list) {
		// Resource 0 is never inflated, because getView builds its own ImageView.
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused, so the scale type, description, image and click target are
		// all set again on every call.
		ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		GoodsProduct goods = getItem(position);
		image.setContentDescription(goods.getName());
		ImageLoader.getInstance().displayImage(goods.getImg(), image);
		image.setOnClickListener(new WaterfallAdapter.OpenProduct(getContext(), goods));
		return image;
	}
}
