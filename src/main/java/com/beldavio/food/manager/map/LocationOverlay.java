/*
 * Draws a dot bitmap centred on the app's current geo point each time the map draws its overlays,
 * and skips drawing while no point is known.
 */
package com.beldavio.food.manager.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;

/**
 * Overlay used to draw location dot.
 * 
 */
public final class LocationOverlay extends Overlay {

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {

		// Don't render a null location.
		if (LeheApplication.getCurrentGeoPoint() == null)
			return;

		if (canvas == null)
			canvas = new Canvas();

		Point startPoint = mapView.getProjection().toPixels(
				LeheApplication.getCurrentGeoPoint());
		Bitmap bitmap = BitmapFactory.decodeResource(mapView.getResources(),
				R.drawable.ico_loction_dot);
		// Half the bitmap size is subtracted to centre the dot: a point at pixel (200, 300) with a
		// 40x30 bitmap is drawn from (180, 285).
		canvas.drawBitmap(bitmap, (startPoint.x - (bitmap.getWidth() / 2)),
				(startPoint.y - (bitmap.getHeight() / 2)), new Paint());

		super.draw(canvas, mapView, shadow);

	}

}
