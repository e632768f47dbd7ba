package com.mitavik.xs123.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitavik.xs123.structure.GoodsProduct;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页幻灯片：点击打开商品页
 */
public class HeadViewFlowAdapter extends BaseAdapter {
	private final Context context;
	private final List<GoodsProduct> list;

	public HeadViewFlowAdapter(Context context, List<GoodsProduct> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		GoodsProduct goods = list.get(position);
		image.setContentDescription(goods.getName());
		ImageLoader.getInstance().displayImage(goods.getImg(), image);
		image.setOnClickListener(new WaterfallAdapter.OpenProduct(context, goods));
		return image;
	}
}
