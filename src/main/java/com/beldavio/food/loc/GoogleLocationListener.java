/*
 * Receives the LocationService result, stores the location and code in LocationUtil's static
 * fields, and posts google_returned to LocationUtil.handler. There LocationStateHandler accepts
 * the location only when the code is 2000 and the location is valid.
 */
package com.beldavio.food.loc;

import android.location.Location;
import android.util.Log;

final class GoogleLocationListener implements LocationCallback {
    private LocationUtil service;
    GoogleLocationListener(LocationUtil service) {
        this.service = service;
    }

    @Override
    public final void onLocationResult(Location location, int sourceType, int resultCode) {
        Log.d("LocationUtil", String.format("google onLocationChanged type=%s code=%s %s", sourceType, resultCode, location));
        LocationUtil.googleLocation = location;
        LocationUtil.googleResultCode = resultCode;
        Log.d("LocationUtil", String.format("google onLocationChanged resultCode=%s", resultCode));
        LocationUtil.handler.sendEmptyMessageDelayed(LocationState.google_returned.ordinal(), 0);
    }
}
