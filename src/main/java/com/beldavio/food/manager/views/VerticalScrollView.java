/*
 * ScrollView that yields horizontal-dominant gestures to its children and, when scrolling begins,
 * starts a ScrollSettleThread that later records where the scroll came to rest. The
 * package-private fields currentScrollY, maxScrollY and scrolling are shared with that thread.
 */
package com.beldavio.food.manager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
	private int startScrollY;
	int currentScrollY;
	int maxScrollY;
	private float totalDx;
	private float totalDy;
	private float lastX;
	private float lastY;
	boolean scrolling;

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrolling = false;
	}

	final int getContentHeight() {
		View view = this.getChildAt(0);
		return view.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean isInterupt = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDx = totalDy = 0;
			lastX = event.getX();
			lastY = event.getY();
			break;
		
		case MotionEvent.ACTION_MOVE:
			float newX = event.getX();
			float newY = event.getY();
			totalDx += Math.abs(newX - lastX);
			totalDy += Math.abs(newY - lastY);
			lastX = newX;
			lastY = newY;
			// The totals sum absolute movement since the down event; horizontal wins only when
			// strictly larger, so 30 against 10 is left to the children, while a tie still goes
			// through the normal ScrollView check.
			if (totalDx > totalDy) {
				isInterupt = false;
			}
			break;
		}

		return isInterupt ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		ScrollSettleThread thread;
		// The scrolling flag keeps one settle thread per scroll; the thread clears it, so the next
		// change starts a new one.
		if (!this.scrolling) {
			this.startScrollY = this.getScrollY();
			this.scrolling = true;
			thread = new ScrollSettleThread(this);
			thread.start();
		}

		if (this.computeVerticalScrollRange() > this.getHeight()) {
			// 距底部的距离，计算结果未被使用
			int currentPos = this.getScrollY();
			int viewHeight = this.getHeight();
			int scrollDistance = this.computeVerticalScrollRange() - (currentPos + viewHeight);
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}
}
