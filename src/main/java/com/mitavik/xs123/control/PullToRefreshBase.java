/*
 * ScrollView that compares each gesture's vertical position at finger down and finger up. A pull
 * of more than 100 px at the top fires onPullDownToRefresh, and a push of more than 100 px at the
 * bottom fires onPullUpToRefresh. No further callback fires until onRefreshComplete clears the
 * refreshing flag.
 */
package com.mitavik.xs123.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 下拉刷新、上拉加载：在顶部继续下拉或在底部继续上拉时回调 OnRefreshListener2
 */
public abstract class PullToRefreshBase extends ScrollView {
	private static final int PULL_DISTANCE = 100;
	private OnRefreshListener2 listener;
	private boolean refreshing;
	private float downY;

	public interface OnRefreshListener2 {
		void onPullDownToRefresh(PullToRefreshBase refreshView);

		void onPullUpToRefresh(PullToRefreshBase refreshView);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener2(OnRefreshListener2 listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	private boolean atBottom() {
		// With no child, the view counts as at the bottom. Otherwise the bottom is reached once
		// the visible window covers the child's last pixel.
		return getChildCount() == 0 || getScrollY() + getHeight() >= getChildAt(0).getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null && !refreshing) {
			// For example, down at y=300 and up at y=450 gives 150, which is a pull-down if
			// scrollY is 0.
			float distance = ev.getY() - downY;
			if (distance > PULL_DISTANCE && getScrollY() == 0) {
				refreshing = true;
				listener.onPullDownToRefresh(this);
			} else if (distance < -PULL_DISTANCE && atBottom()) {
				refreshing = true;
				listener.onPullUpToRefresh(this);
			}
		}
		// Every event still reaches ScrollView, so normal scrolling keeps working during a pull.
		return super.dispatchTouchEvent(ev);
	}
}
