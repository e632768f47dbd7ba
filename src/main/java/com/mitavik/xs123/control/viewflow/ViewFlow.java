/*
 * Slideshow that shows one adapter view at a time (none when the adapter is empty). It swaps the
 * view on a timer or on a horizontal swipe and reports each switch to an optional
 * CircleFlowIndicator. The timer runs on a Handler bound to the creating thread. It must be
 * started with startAutoFlowTimer, and detaching from the window stops it.
 */
package com.mitavik.xs123.control.viewflow;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 横向轮播：显示适配器的一项，定时或左右滑动切换
 */
public class ViewFlow extends FrameLayout {
	private final Handler handler = new Handler();
	private Adapter adapter;
	private CircleFlowIndicator indicator;
	private long timeSpan = 3000;
	private int position;
	private float downX;
	private final Runnable autoFlow = new Runnable() {
		@Override
		public void run() {
			// The runnable reschedules itself after each step, so one start keeps the show cycling
			// until stopped.
			setSelection(position + 1);
			handler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		setSelection(0);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		setSelection(position);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setSelection(int position) {
		int count = adapter == null ? 0 : adapter.getCount();
		removeAllViews();
		if (count == 0) {
			return;
		}
		// Wraps in both directions: with 5 items, -1 becomes 4 and 5 becomes 0.
		this.position = (position % count + count) % count;
		// The adapter gets no convertView, so each switch builds a new view.
		addView(adapter.getView(this.position, null, this));
		if (indicator != null) {
			indicator.onSwitched(this.position, count);
		}
	}

	public void startAutoFlowTimer() {
		// Removing any pending run first keeps repeated starts from running two timers at double
		// speed.
		handler.removeCallbacks(autoFlow);
		handler.postDelayed(autoFlow, timeSpan);
	}

	public void stopAutoFlowTimer() {
		handler.removeCallbacks(autoFlow);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float distance = ev.getX() - downX;
			if (Math.abs(distance) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// A leftward swipe (negative travel) advances and a rightward one goes back.
				// Returning true takes the gesture from the child, so its click does not fire.
				setSelection(distance < 0 ? position + 1 : position - 1);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoFlowTimer();
		super.onDetachedFromWindow();
	}
}
