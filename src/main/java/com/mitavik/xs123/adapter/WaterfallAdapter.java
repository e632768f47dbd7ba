/*
 * Builds home product grid cells in code. Each cell is a vertical column half the screen wide,
 * holding a square image, the name and the price. Tapping a cell opens SampleActivity's product
 * page. OpenProduct is shared with HeadViewFlowAdapter, so slides and grid cells open products the
 * same way.
 */
package com.mitavik.xs123.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavik.xs123.activity.SampleActivity;
import com.mitavik.xs123.fragment.DetailedProductWebFragment;
import com.mitavik.xs123.structure.GoodsProduct;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页商品列表（两列），宽度按屏幕计算
 */
public class WaterfallAdapter extends ArrayAdapter<GoodsProduct> {
	private final int cellWidth;

	public WaterfallAdapter(Context context, List<GoodsProduct> list, int screenWidth) {
		super(context, 0, list);
		// Integer division: a 1080 px screen gives 540 px cells, and so does 1081 px.
		this.cellWidth = screenWidth / 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = getContext();
		GoodsProduct goods = getItem(position);
		// convertView is ignored, so every call builds a fresh cell and starts a new image load.
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setLayoutParams(new AbsListView.LayoutParams(cellWidth, AbsListView.LayoutParams.WRAP_CONTENT));
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cell.addView(image, new LinearLayout.LayoutParams(cellWidth, cellWidth));
		ImageLoader.getInstance().displayImage(goods.getImg(), image);
		TextView name = new TextView(context);
		name.setText(goods.getName());
		cell.addView(name);
		TextView price = new TextView(context);
		price.setText("￥" + goods.getPrice());
		price.setTextColor(0xFFE63A2E);
		cell.addView(price);
		cell.setOnClickListener(new OpenProduct(context, goods));
		return cell;
	}

	/** 打开商品页 */
	static class OpenProduct implements View.OnClickListener {
		private final Context context;
		private final GoodsProduct goods;

		OpenProduct(Context context, GoodsProduct goods) {
			this.context = context;
			this.goods = goods;
		}

		@Override
		public void onClick(View v) {
			Intent it = new Intent(context, SampleActivity.class);
			// SampleActivity's switch maps this fragtype to DetailedProductWebFragment, and
			// productid and title stay on its intent.
			it.putExtra("fragtype", DetailedProductWebFragment.DetailedProductWebFragmentFragTag);
			it.putExtra("productid", goods.getId());
			it.putExtra("title", goods.getName());
			context.startActivity(it);
		}
	}
}
