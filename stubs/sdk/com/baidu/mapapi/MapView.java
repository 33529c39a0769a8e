// Stand-in for the outside map SDK (a renderer): only the members this app calls. A plain ViewGroup with a center, a zoom level and overlays (no map tiles).
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 18;
	static final int DEFAULT_ZOOM = 12;

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = DEFAULT_ZOOM;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private float lastX, lastY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The controller. */
	public MapController getController() {
		return controller;
	}

	/** The center point. */
	public GeoPoint getMapCenter() {
		return center;
	}

	/** The overlays, drawn in order. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The projection between view pixels and points. */
	public Projection getProjection() {
		return projection;
	}

	/** The zoom level. */
	public int getZoomLevel() {
		return zoom;
	}

	/** Each zoom level in halves the span of a 256-pixel tile covering 360 degrees. */
	double microDegreesPerPixel() {
		return 360e6 / (256.0 * (1 << zoom));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int left = 0, top = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				left = params.mode == 1 ? params.x : params.x - w / 2;
				top = params.mode == 1 ? params.y : params.y - h / 2;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	/** Overlays first, then the child views on top. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/** Dragging moves the center with the finger. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			double scale = microDegreesPerPixel();
			center = new GeoPoint((int) Math.round(center.getLatitudeE6() + (event.getY() - lastY) * scale),
					(int) Math.round(center.getLongitudeE6() - (event.getX() - lastX) * scale));
			invalidate();
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/** Places a child at (x, y) in view pixels: its top-left corner when mode is 1, else its center. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int mode;
		final int x, y;

		public LayoutParams(int x, int y) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.x = x;
			this.y = y;
		}
	}
}
