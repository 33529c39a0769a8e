/*
 * Rebuilds a rounded-rectangle path from the view's current size on every draw, clips the canvas
 * to it and lets ImageView draw inside that clip.
 */
package com.beldavio.food.manager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image clipped to a rectangle with 5 dp rounded corners.
 */
public class ImageViewRounded extends ImageView {
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private final float radius;

	public ImageViewRounded(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dp to pixels: density 2 gives a 10 px radius.
		radius = 5 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// save and restore keep the clip from applying to whatever is drawn on this canvas
		// afterwards.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
