/*
 * Serializable place with an address label and coordinates, which it can turn into an android
 * Location.
 */
package com.beldavio.food.manager.model;

import android.location.Location;
import android.text.TextUtils;

import java.io.Serializable;

public final class Place implements Serializable {
	private String address; // 地点名
	private double latitude;
	private double longitude;
	public String getAddress() {
		// A null or empty address comes back as "", so callers never get null.
		if(TextUtils.isEmpty(address)) {
			return "";
		}
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public Location toLocation() {
		// Builds a new Location with the fixed provider name "TEMP" and only latitude and
		// longitude set. Coordinates that were never set are 0.0.
		Location l = new Location("TEMP");
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		return l;
	}
}
