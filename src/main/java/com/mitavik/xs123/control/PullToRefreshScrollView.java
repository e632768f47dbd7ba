/*
 * Concrete subclass that adds nothing, so layouts can instantiate the abstract pull-to-refresh
 * ScrollView.
 */
package com.mitavik.xs123.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可下拉刷新、上拉加载的ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
