// Stand-in for the outside map SDK (a renderer): only the members this app calls. The search (reverse geocode).
package com.baidu.mapapi;

public class MKSearch {
	private static BMapManager manager;

	/** Sets up searching with the manager; the listener declares nothing to call back. */
	public static void init(BMapManager mapManager, MKSearchListener listener) {
		manager = mapManager;
	}

	/** Asks for the address of a point: 0 when the request is taken, -1 without a started manager or a point. */
	public int reverseGeocode(GeoPoint point) {
		return (manager != null && manager.started && point != null) ? 0 : -1;
	}
}
