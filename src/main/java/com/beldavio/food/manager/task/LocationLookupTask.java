/*
 * Turns a Location into a text description off the main thread and publishes it. doInBackground
 * takes a location type and a Location, asks VendorApi for the description and keeps both inputs
 * in fields. onPostExecute, back on the main thread, stores the text in one LocationHelper static
 * chosen by the type and broadcasts it with the type and location. It has no listener, and any
 * failure only yields a null result, which skips both steps.
 */
package com.beldavio.food.manager.task;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.beldavio.food.loc.LocationChangedReceiver;
import com.beldavio.food.loc.LocationHelper;
import com.beldavio.food.manager.network.VendorApi;

public final class LocationLookupTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object[] values) {
        return resolveAddress(values);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String result = ((String)obj);
        if (result != null) {
            // cache the description for the matching location type, then broadcast it
            if (locationType == LocationHelper.TYPE_CBD) {
                LocationHelper.lastErrorText = result;
            }
            else if (locationType == LocationHelper.TYPE_CURRENT) {
                LocationHelper.lastProvider = result;
            }
            else if (locationType == LocationHelper.TYPE_MARKED) {
                LocationHelper.lastSourceName = result;
            }
            // The broadcast happens for any non-null text, even when the type matches none of the
            // three constants.
            LocationChangedReceiver.broadcastDescription(context, result, locationType, location);
        }
    }

    private String resolveAddress(Object[] objs) {
        String result = null;
        try {
            if (manager == null)
                manager = VendorApi.getInstance(context);
            // The type is parsed from toString, so an Integer or a numeric String both work; for
            // example "2" becomes 2.
            locationType = Integer.parseInt(objs[0].toString());
            location = (Location)objs[1];
            result = manager.getLocationDesc(location);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private int locationType;
    private Location location = null;
    private VendorApi manager;

    private Context context;
    public LocationLookupTask(Context ctx) {
        this.context = ctx;
    }
}
