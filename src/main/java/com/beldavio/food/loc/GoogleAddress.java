/*
 * Parcelable holder for a six-part address: country, country code, region, city, street and street
 * number. The fields are filled through setters and shown by toString, and
 * LocationChangedReceiver.attachAddress stores an instance in a Location's extras.
 */
package com.beldavio.food.loc;

import android.os.Parcel;
import android.os.Parcelable;

public class GoogleAddress implements Parcelable {
	private String country;
	private String countryCode;
	private String region;
	private String city;
	private String street;
	private String streetNumber;

    /**
     * Android's Parcelable mechanism looks up this static CREATOR field to rebuild instances;
     * GoogleAddressCreator does that work.
     */
    public static final Parcelable.Creator CREATOR = new GoogleAddressCreator(null);

	public final void setCountry(String country) {
		this.country = country;
	}
	
	public final void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	public final void setRegion(String region) {
		this.region = region;
	}
	
	public final void setCity(String city) {
		this.city = city;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	public final void setStreet(String street) {
		this.street = street;
	}

	public final void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append("country=").append(country).append(",");
        sb.append("countryCode=").append(countryCode).append(",");
        sb.append("region=").append(region).append(",");
        sb.append("city=").append(city).append(",");
        sb.append("street=").append(street).append(",");
        sb.append("streetNumber=").append(streetNumber);
        sb.append("]");
        return sb.toString();
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The six strings are written in this fixed order, so whatever reads them back must read
		// country, countryCode, region, city, street and streetNumber in the same order; null
		// fields are written as null strings.
		dest.writeString(country);
		dest.writeString(countryCode);
		dest.writeString(region);
		dest.writeString(city);
		dest.writeString(street);
		dest.writeString(streetNumber);
	}
}
