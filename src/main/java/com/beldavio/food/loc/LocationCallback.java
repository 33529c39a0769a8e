/*
 * Receives a location result with its source type and result code.
 */
package com.beldavio.food.loc;

import android.location.Location;

public interface LocationCallback {
    void onLocationResult(Location location, int type, int code);
}
