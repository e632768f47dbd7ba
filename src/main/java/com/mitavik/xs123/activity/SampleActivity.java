/*
 * Secondary screen that picks one fragment from the char "fragtype" extra and adds it straight
 * into the content view, with no layout of its own. Web pages reuse DetailedProductWebFragment,
 * with URL and title extras written onto this activity's own intent. Activity results are passed
 * to every attached fragment.
 */
package com.mitavik.xs123.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mitavik.xs123.fragment.DetailedProductWebFragment;
import com.mitavik.xs123.fragment.GLDLLoginFragment;
import com.mitavik.xs123.fragment.LoginFragment;

/**
 * 二级页面："fragtype"选择片段
 */
public class SampleActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the FragmentManager restores the earlier fragment, so adding one again
		// would stack a duplicate.
		if (savedInstanceState != null) {
			return;
		}
		Intent it = getIntent();
		Fragment fragment = new DetailedProductWebFragment();
		String tag = "DetailedProductWebFragment";
		// Java rejects duplicate case labels, so the tag constants differ from each other and from
		// 'g', 'b', 'd' and 'j'. An unmatched char keeps the product page with tag
		// "DetailedProductWebFragment".
		switch (it.getCharExtra("fragtype", DetailedProductWebFragment.DetailedProductWebFragmentFragTag)) {
		case LoginFragment.LoginFragmentFragTag:
			fragment = new LoginFragment();
			tag = "LoginFragment";
			break;
		case 'g':
		case GLDLLoginFragment.GLDLLoginFragmentFragTag:
			fragment = new GLDLLoginFragment();
			tag = "GLDLLoginFragment";
			break;
		case 'b':// 搜索
			page(it, "http://www.shop.example//mobi/cn/search.html", "商品搜索");
			break;
		case 'd':// 注册
			page(it, "http://www.shop.example//mobi/cn/register.html", "会员注册");
			break;
		case 'j':// 账户安全
			page(it, "http://www.shop.example//mobi/cn/member/security/index.html", "账户安全");
			tag = "DetailedMemberWebFragmentFragTag";
			break;
		case DetailedProductWebFragment.DetailedMemberWebFragmentFragTag:
			tag = "DetailedMemberWebFragmentFragTag";
			break;
		case DetailedProductWebFragment.DetailedMoneyWebFragmentFragTag:
			tag = "DetailedMoneyWebFragmentFragTag";
			break;
		}
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag).commit();
	}

	/**
	 * URL is always overwritten, while a title already passed by the caller takes precedence over
	 * the default.
	 */
	private static void page(Intent it, String url, String title) {
		it.putExtra("URL", url);
		if (it.getStringExtra("title") == null) {
			it.putExtra("title", title);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		dispatchResult(this, requestCode, resultCode, data);
	}

	/** 片段用 getActivity().startActivityForResult 打开的页面，结果交给各片段 */
	public static void dispatchResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
		// Every fragment receives every result, so each must check requestCode itself and ignore
		// the rest.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
