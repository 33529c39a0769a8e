// Stand-in for the outside map SDK (a renderer): only the members this app calls. Converts a device (GPS) point to the map's own coordinates.
package com.baidu.mapapi;

import android.os.Bundle;

public final class CoordinateConvert {
	/** The map's fixed offset from device coordinates, in micro-degrees (+0.006 lat, +0.0065 lng); the replacement server hands out stored points through it too. */
	public static final int LAT_SHIFT = 6000;
	public static final int LNG_SHIFT = 6500;

	/** Converts a device point; the result is encoded in a Bundle, read back with bundleDecode(Bundle). */
	public static Bundle fromWgs84ToBaidu(GeoPoint point) {
		Bundle out = new Bundle();
		out.putInt("y", point.getLatitudeE6() + LAT_SHIFT);
		out.putInt("x", point.getLongitudeE6() + LNG_SHIFT);
		return out;
	}

	/** Decodes a converted point. */
	public static GeoPoint bundleDecode(Bundle data) {
		return new GeoPoint(data.getInt("y"), data.getInt("x"));
	}
}
