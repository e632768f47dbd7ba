/*
 * Builds the main screen as a FragmentTabHost with five tabs, the cart tab carrying a count badge,
 * and opens the tab named by the "fragPage" extra both on creation and on later intents. The host
 * and badge sit in static fields so other code can switch tabs or set the cart count, and those
 * calls need onCreate to have run first. Back presses go to MyApplication.exitApp, and activity
 * results are passed on to SampleActivity.dispatchResult.
 */
package com.mitavik.xs123.tabhost;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavik.xs123.R;
import com.mitavik.xs123.activity.SampleActivity;
import com.mitavik.xs123.fragment.DetailedProductWebFragment;
import com.mitavik.xs123.prop.MyApplication;

/**
 * 主界面：首页、分类、收藏、购物车、会员五个标签
 */
public class FragmentContainer extends FragmentActivity {
	public static TextView tab_textviewcarshop;
	private static FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setup has to come before any addTab; the host itself then becomes the content view.
		mTabHost = new FragmentTabHost(this);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		setContentView(mTabHost);
		tab_textviewcarshop = new TextView(this);
		tab_textviewcarshop.setText("0");
		tab_textviewcarshop.setTextColor(0xFFE63A2E);
		// Insertion order fixes the indices used by setCurrentTab and "fragPage": home 0, list 1,
		// frag3 2, carshop 3, member 4.
		addTab("home", "首页", FragmentTab1.class, null);
		addTab("list", "分类", DetailedProductWebFragment.class, null);
		addTab("frag3", "收藏", DetailedProductWebFragment.class, null);
		addTab("carshop", "购物车", DetailedProductWebFragment.class, tab_textviewcarshop);
		addTab("member", "会员", FragmentTab5.class, null);
		setCurrentTab(getIntent().getIntExtra("fragPage", 0));
	}

	/**
	 * A view can have only one parent, so the badge can be attached only here, once for each
	 * TextView made in onCreate.
	 */
	private void addTab(String tag, String name, Class<?> fragment, View badge) {
		LinearLayout indicator = new LinearLayout(this);
		indicator.setGravity(Gravity.CENTER);
		TextView label = new TextView(this);
		label.setText(name);
		indicator.addView(label);
		if (badge != null) {
			indicator.addView(badge);
		}
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator), fragment, null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the running activity receives a new intent, its "fragPage" picks the tab; without
		// that extra the screen returns to tab 0.
		setCurrentTab(intent.getIntExtra("fragPage", 0));
	}

	public static void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	/** 购物车标签上的数量 */
	public static void setShopCarCount(String count) {
		tab_textviewcarshop.setText(count);
	}

	@Override
	public void onBackPressed() {
		((MyApplication) getApplication()).exitApp(this);
	}

	/** 片段用 getActivity().startActivityForResult 打开的页面，结果交给各片段 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SampleActivity.dispatchResult(this, requestCode, resultCode, data);
	}
}
