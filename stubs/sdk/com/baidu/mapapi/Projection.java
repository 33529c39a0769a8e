// Stand-in for the outside map SDK (a renderer): only the members this app calls. The projection (its class name is not seen in the app): pixels <-> points, linear around the map center.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	/** The point under view pixel (x, y). */
	public GeoPoint fromPixels(int x, int y) {
		double scale = map.microDegreesPerPixel();
		int lat = (int) Math.round(map.center.getLatitudeE6() - (y - map.getHeight() / 2) * scale);
		int lng = (int) Math.round(map.center.getLongitudeE6() + (x - map.getWidth() / 2) * scale);
		return new GeoPoint(lat, lng);
	}

	/** The view pixel of a point. */
	public Point toPixels(GeoPoint point) {
		double scale = map.microDegreesPerPixel();
		int x = map.getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - map.center.getLongitudeE6()) / scale);
		int y = map.getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - map.center.getLatitudeE6()) / scale);
		return new Point(x, y);
	}
}
