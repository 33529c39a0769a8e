/*
 * Layout that makes itself and its first child square, taking the side length from the child's
 * width.
 */
package com.beldavio.food.manager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareView extends RelativeLayout {
	public SquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The first child fills the whole view, and any other children are not laid out; a child
		// must exist, since getChildAt(0) returns null otherwise.
		getChildAt(0).layout(0, 0, r - l, b - t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View view = getChildAt(0);

		// measure once to get the width
		view.measure(widthMeasureSpec, widthMeasureSpec);

		// resolve size and measure again
		int size = resolveSize(view.getMeasuredWidth(), widthMeasureSpec);
		view.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
		setMeasuredDimension(size, size);
	}
}
