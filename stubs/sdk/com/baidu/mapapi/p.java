// Stand-in for the outside map SDK (a renderer): only the members this app calls. The projection (its class name is not seen in the app): pixels <-> points, linear around the map center.
package com.baidu.mapapi;

import android.graphics.Point;

public class p {
	private final MapView map;

	p(MapView map) {
		this.map = map;
	}

	/** The point under view pixel (x, y). */
	public b a(int x, int y) {
		double scale = map.microDegreesPerPixel();
		int lat = (int) Math.round(map.center.a() - (y - map.getHeight() / 2) * scale);
		int lng = (int) Math.round(map.center.b() + (x - map.getWidth() / 2) * scale);
		return new b(lat, lng);
	}

	/** The view pixel of a point. */
	public Point a(b point) {
		double scale = map.microDegreesPerPixel();
		int x = map.getWidth() / 2 + (int) Math.round((point.b() - map.center.b()) / scale);
		int y = map.getHeight() / 2 - (int) Math.round((point.a() - map.center.a()) / scale);
		return new Point(x, y);
	}
}
