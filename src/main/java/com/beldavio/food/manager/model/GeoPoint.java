/*
 * Mutable pair of latitude and longitude stored as doubles with no range checks. It differs from
 * the Baidu GeoPoint in LeheApplication, which takes integer microdegrees.
 */
package com.beldavio.food.manager.model;

public final class GeoPoint {

	private double	latitude;
	private double	longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
