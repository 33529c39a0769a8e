/*
 * Adds a location button and then zoom-out and zoom-in buttons as child views at a fixed x offset.
 * Each button is placed at the running buttonY offset, which its bitmap height then pushes down.
 * Clicks go to LocationButtonListener, ZoomOutListener and ZoomInListener, which reach back into
 * this view for its Action listener or its map controller. Every touch passes through a
 * GestureDetector before the map's own handling.
 */
package com.beldavio.food.manager.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.baidu.mapapi.MapView;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.f.Action;
import com.beldavio.food.manager.image.AndroidUtils;

/**
 * Map view with its own location and zoom buttons; taps and long presses are passed as screen
 * coordinates to getProjection().fromPixels.
 */
public class LeheMapView extends MapView implements GestureDetector.OnGestureListener {

	/**
	 * While true, onTouchEvent returns false at once, so neither the gesture detector nor the map
	 * sees the event.
	 */
	private boolean touchLocked = false;
	private GestureDetector gestureDetector = null;
	/**
	 * Zoom level last seen by dispatchDraw; it starts at the level the map has when this view is
	 * constructed.
	 */
	private int lastZoom;

	private ImageView locationButton;
	private ImageView zoomInButton;
	private ImageView zoomOutButton;
	private String label = "";
	private int buttonX = 14;
	private int buttonY = 50;
	private String lockKey = "MAP_LOCK";
	private Context context;

	Action listener;

	public LeheMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.lastZoom = getZoomLevel();
		this.gestureDetector = new GestureDetector(this);
		// These casts require the view to be inflated with an Activity context; any other Context
		// throws ClassCastException here. The results replace the field defaults 14 and 50.
		this.buttonX = AndroidUtils.dipToPx((Activity) context, 14.0F);
		this.buttonY = AndroidUtils.dipToPx((Activity) context, 50.0F);
	}

	public final void addLocationButton() {
		MapView.LayoutParams buttonParams = new MapView.LayoutParams(
				buttonX, buttonY);
		buttonParams.mode = 1;

		locationButton = new ImageView(this.context);
		locationButton
				.setImageDrawable(context.getResources().getDrawable(
						R.drawable.selector_butn_mylocation));
		locationButton.setId(1234567891);
		locationButton.setLayoutParams(buttonParams);

		// Buttons are stacked downwards, so the next one starts below this one.
		Bitmap contentBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.butn_mylocation);
		// buttonY is cumulative across add calls, so calling addLocationButton before
		// addZoomButtons changes the layout. For example, 75px plus a 60px bitmap gives 135px.
		buttonY += contentBitmap.getHeight();

		locationButton.setOnClickListener(new LocationButtonListener(this));
		this.addView(locationButton);
	}

	public final void setListener(Action action) {
		listener = action;
	}

	public final void addZoomButtons() {

		try {
			// Zoom-out sits above zoom-in. It takes the current offset, and the offset then grows
			// by the zoom-out bitmap height before zoom-in is placed.
			MapView.LayoutParams zoomOutParams = new MapView.LayoutParams(
					buttonX, buttonY);
			zoomOutParams.mode = 1;

			zoomOutButton = new ImageView(this.context);
			zoomOutButton
					.setImageDrawable(context.getResources().getDrawable(
							R.drawable.selector_butn_zoomout));
			zoomOutButton.setId(1234567893);
			zoomOutButton.setLayoutParams(zoomOutParams);

			Bitmap contentBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.butn_zoomout);
			buttonY += contentBitmap.getHeight();

			addView(zoomOutButton);

			MapView.LayoutParams zoomInParams = new MapView.LayoutParams(
					buttonX, buttonY);
			zoomInParams.mode = 1;

			zoomInButton = new ImageView(this.context);
			zoomInButton
					.setImageDrawable(context.getResources().getDrawable(
							R.drawable.selector_butn_zoomin));
			zoomInButton.setId(1234567892);
			zoomInButton.setLayoutParams(zoomInParams);

			addView(zoomInButton);

			// Click handlers are attached only after both views are added. An exception earlier in
			// the try leaves any added button without a handler, and the exception is printed, not
			// rethrown.
			zoomOutButton.setOnClickListener(new ZoomOutListener(this));
			zoomInButton.setOnClickListener(new ZoomInListener(this));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// lastZoom is refreshed only while a listener is set; otherwise it keeps its older value.
		if (listener != null) {
			if (getZoomLevel() != lastZoom) {
				lastZoom = getZoomLevel();
			}
		}

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		getProjection().fromPixels((int) (e.getX()), (int) (e.getY()));
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Returning true tells the GestureDetector the tap was consumed; the projected point
		// itself is not stored.
		getProjection().fromPixels((int) (e.getX()), (int) (e.getY()));
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchLocked)
			return false;
		boolean result = false;
		// The detector sees each event before the map. Its return value is ignored, so gesture
		// callbacks never stop the map from handling the same touch.
		gestureDetector.onTouchEvent(event);
		try {
			// Exceptions from the map's own handler are dropped, and the method then returns
			// false.
			result = super.onTouchEvent(event);
		} catch (Exception e) {
		}
		return result;
	}

}
