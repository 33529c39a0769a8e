// Stand-in for the outside map SDK (a renderer): only the members this app calls. A point in micro-degrees.
package com.baidu.mapapi;

public class GeoPoint {
	private final int latE6;
	private final int lngE6;

	public GeoPoint(int latE6, int lngE6) {
		this.latE6 = latE6;
		this.lngE6 = lngE6;
	}

	/** Latitude in micro-degrees. */
	public int getLatitudeE6() {
		return latE6;
	}

	/** Longitude in micro-degrees. */
	public int getLongitudeE6() {
		return lngE6;
	}

	@Override
	public String toString() {
		return "GeoPoint[" + latE6 + "," + lngE6 + "]";
	}
}
