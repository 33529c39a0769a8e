// Stand-in for the outside location SDK (a device service): only the members this app calls. One location result.
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude, altitude;
	private final float radius;
	private final int type;

	BDLocation(double latitude, double longitude, double altitude, float radius, int type) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.radius = radius;
		this.type = type;
	}

	/** Latitude in degrees. */
	public double getLatitude() {
		return latitude;
	}

	/** Longitude in degrees. */
	public double getLongitude() {
		return longitude;
	}

	/** Altitude in metres. */
	public double getAltitude() {
		return altitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	/** Result type: 61 GPS fix, 161 network fix, 65 cached fix, 62 no fix. */
	public int getLocType() {
		return type;
	}

	@Override
	public String toString() {
		return "BDLocation[" + latitude + "," + longitude + " r=" + radius + " type=" + type + "]";
	}
}
