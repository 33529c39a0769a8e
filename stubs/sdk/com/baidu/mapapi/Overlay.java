// Stand-in for the outside map SDK (a renderer): only the members this app calls. An overlay drawn over the map.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	/** Draws the overlay; the base overlay has nothing of its own to draw. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
