/*
 * Keeps the app's current, marked and CBD locations in static fields, chooses which one to use,
 * and offers helpers for validity, distance, provider availability and log text. Callers set
 * activeSource to TYPE_MARKED or TYPE_CBD and store the locations. getBestLocation falls back to
 * currentLocation whenever the chosen one is invalid.
 */
package com.beldavio.food.loc;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;

import com.beldavio.food.manager.model.Place;
import com.beldavio.food.manager.image.DateUtils;
import com.beldavio.food.manager.image.AndroidUtils;

public final class LocationHelper {

    /**
     * These start as empty Locations at 0,0, which isInvalidLocation rejects until real
     * coordinates are stored.
     */
    public static Location markedLocation = new Location("marked");
    public static Location currentLocation = new Location("current");
    public static Location cbdLocation = new Location("cbd");
    public static int TYPE_CURRENT = 1;
    public static int TYPE_MARKED = 2;
    public static int TYPE_CBD = 3;
    /**
     * Selects which stored location getBestLocation prefers.
     */
    public static int activeSource = TYPE_CURRENT;
    public static int currentSource = TYPE_CURRENT;
    public static String lastSourceName = "";
    public static String lastProvider = "";
    public static String lastErrorText = "";


    /**
     * True only when the provider exists and is enabled; an unknown provider name gives false.
     */
    public static boolean isProviderAvailable(Context context, String providerName) {
        boolean available = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationProvider provider = locationManager.getProvider(providerName);
        if (provider != null) {
                if(locationManager.isProviderEnabled(providerName)) {
                    available = true;
                }
        }
        return available;
    }

    /**
     * Example: activeSource is TYPE_MARKED while markedLocation is still at 0,0, so
     * currentLocation is returned, and it may itself be invalid.
     */
    public static Location getBestLocation(){
        Location location;
        if(activeSource == TYPE_MARKED && !isInvalidLocation(markedLocation)){
            location = markedLocation;
        }else if(activeSource == TYPE_CBD && !isInvalidLocation(cbdLocation)){
            location = cbdLocation;
        }else {
            location = currentLocation;
        }
        return location;
    }

    public static boolean isInvalidLocation(Location location){
        // A coordinate exactly 0 or 1000 on either axis counts as invalid, as does null.
        return  (location == null
                || location.getLatitude() == 0
                || location.getLatitude() == 1000
                || location.getLongitude() == 0
                || location.getLongitude() == 1000);
    }

    /**
     * Distance in whole metres from currentLocation, truncated by the cast. A null place, an
     * invalid point on either side, or an exception all return 0, so 0 does not always mean the
     * same spot.
     */
    public static int distanceFromCurrent(Place rest) {
        int distance = 0;
        if(rest != null) {
            try {
                Location myLocation = getCurrentLocation();
                Location spot = rest.toLocation();

                if (!isInvalidLocation(myLocation) && !LocationHelper.isInvalidLocation(spot)) {
                    distance = (int) myLocation.distanceTo(spot);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AndroidUtils.logError(ex);
            }
        }
        return distance;
    }


    public static Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Provider, then latitude and longitude to six decimals, for example "gps 31.230400
     * 121.473700".
     */
    public static String formatLocation(Location location) {
        String result;
        if (location == null) {
            result = "NULL";
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(location.getProvider()).append(" ");
            sb.append(String.format("%1$.6f", location.getLatitude()));
            sb.append(" ");
            sb.append(String.format("%1$.6f", location.getLongitude()));
            result = sb.toString();
        }
        return result;
    }

    public static String describeLocation(Location location) {
        String result;
        if (location == null) {
            result = "NULL";
        } else {
            StringBuffer sb = new StringBuffer();
            // Adds the fix time, formatted by DateUtils, after the formatLocation text.
            sb.append(formatLocation(location)).append(" ").append(DateUtils.formatDateTime(location.getTime()));
            result = sb.toString();
        }
        return result;
    }
}
