/*
 * Draws one dot per slide, filled for the current slide and outlined for the rest. ViewFlow pushes
 * position and count through onSwitched, which triggers a redraw.
 */
package com.mitavik.xs123.control.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 幻灯片指示器：每张一个圆点，当前的实心
 */
public class CircleFlowIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int current;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFFFFFFF);
		paint.setStrokeWidth(2);
	}

	public void onSwitched(int current, int count) {
		this.current = current;
		this.count = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 4f;
		// Dots are 2r wide with gaps of r, so a row of (3·count−1)·r is centred. A height of 20
		// gives r=5, and 4 dots in a width of 100 start at 22.5, with centres 27.5, 42.5, 57.5 and
		// 72.5.
		float left = (getWidth() - (count * 3 - 1) * radius) / 2;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(left + radius + i * radius * 3, getHeight() / 2f, radius, paint);
		}
	}
}
