/*
 * Rebuilds GoogleAddress objects from a Parcel for Android's Parcelable mechanism.
 */
package com.beldavio.food.loc;

import android.os.Parcel;
import android.os.Parcelable;

final class GoogleAddressCreator implements Parcelable.Creator {

    private GoogleAddress address;

    GoogleAddressCreator(GoogleAddress address) {
        this.address = address;
    }


    @Override
    public final GoogleAddress createFromParcel(Parcel parcel) {
        // Reads six strings in a fixed order (country, country code, region, city, street, street
        // number), so the writing side must write them in that same order.
        GoogleAddress addr = new GoogleAddress();
        addr.setCountry(parcel.readString());
        addr.setCountryCode(parcel.readString());
        addr.setRegion(parcel.readString());
        addr.setCity(parcel.readString());
        addr.setStreet(parcel.readString());
        addr.setStreetNumber(parcel.readString());
        return addr;
    }

    @Override
    public final GoogleAddress[] newArray(int size) {
        return new GoogleAddress[size];
    }
}
