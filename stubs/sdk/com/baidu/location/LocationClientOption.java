// Stand-in for the outside location SDK (a device service): only the members this app calls. The client's options.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	boolean disableCache;
	String prodName;
	int scanSpan;

	/** Uses the GPS provider as well as the network one. */
	public void setOpenGps() {
		openGps = true;
	}

	/** Coordinate type of results; "bd09ll" gives the map's own coordinates. */
	public void setCoorType(String type) {
		coorType = type;
	}

	/** Never answers with an earlier fix when no new one is had. */
	public void disableCache() {
		disableCache = true;
	}

	/** Product name the client reports as. */
	public void setProdName(String name) {
		prodName = name;
	}

	/** Milliseconds between results after start; below 1000, results come only on request. */
	public void setScanSpan(int span) {
		scanSpan = span;
	}
}
