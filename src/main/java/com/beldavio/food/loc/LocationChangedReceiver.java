/*
 * Broadcast receiver plus static helpers that publish location results and location descriptions
 * as intents and route them to a ClaimVendorChoiceActivity. broadcastLocation stores the location
 * in LocationHelper's per-type static fields. For the CBD type it sends the cached description at
 * once, and for other types it starts a LocationLookupTask. It returns the location intent for the
 * caller to send. A receiver instance is registered per action with registerAction and forwards an
 * event only when its type equals LocationHelper.currentSource and the context given to onReceive
 * is a ClaimVendorChoiceActivity.
 */
package com.beldavio.food.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.activities.ClaimVendorChoiceActivity;
import com.beldavio.food.manager.model.Token;
import com.beldavio.food.manager.task.LocationLookupTask;

public class LocationChangedReceiver extends BroadcastReceiver {


    /**
     * Public and non-final; these strings must match between the senders here and any filter
     * passed to registerAction.
     */
    public static String ACTION_LOCATION_CHANGED = "ACTION_LOCATION_CHANGED";
    public static String ACTION_LOCATION_DESC_CHANGED = "ACTION_LOCATION_DESC_CHANGED";
    /**
     * The same keys are used for writing and reading, which keeps sender and receiver in step.
     */
    private static String EXTRA_LOCATION = "EXTRA_LOCATION";
    private static String EXTRA_LOCATION_DESC = "EXTRA_LOCATION_DESC";
    private static String EXTRA_TYPE = "EXTRA_TYPE";
    private static String EXTRA_CODE = "EXTRA_CODE";
    private static String EXTRA_ADDRESS = "EXTRA_ADDRESS";

    private static String TAG = "LocationUtil";

    /**
     * The context registerAction registers with; onReceive uses it only for logging and the debug
     * toast.
     */
    private Context context = null;

    public LocationChangedReceiver(Context context) {
        this.context = context;
    }

    /**
     * Does not send the location intent itself; LocationUtil.dispatchLocation, for one, sends the
     * returned intent. activeSource is set to the type first, and a type matching none of CBD,
     * CURRENT or MARKED stores nothing but still starts a lookup.
     */
    public static Intent broadcastLocation(Context context, Location location, int type, int code) {
        Intent intent = new Intent();
        intent.setAction(ACTION_LOCATION_CHANGED);
        intent.putExtra(EXTRA_LOCATION, location);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_CODE, code);
        LocationHelper.activeSource = type;
        if (type == LocationHelper.TYPE_CBD) {
            LocationHelper.cbdLocation = location;
        } else if (type == LocationHelper.TYPE_CURRENT) {
            LocationHelper.currentLocation = location;
            // CURRENT and MARKED clear LeheApplication.cbdDescription to an empty one. CBD leaves it as
            // it is, and the CBD branch below reads it.
            LeheApplication.cbdDescription = new Token();
        } else if (type == LocationHelper.TYPE_MARKED) {
            LocationHelper.markedLocation = location;
            LeheApplication.cbdDescription = new Token();
        }

        if (type == LocationHelper.TYPE_CBD) {
            broadcastDescription(context, LeheApplication.cbdDescription.getToken(), LocationHelper.TYPE_CBD, location);
        } else {
            // Hands the type and location to a LocationLookupTask; for non-CBD types no
            // description is sent from this method.
            new LocationLookupTask(context).execute(type, location);
        }
        return intent;
    }

    /**
     * Returns the same Location with the address put into its extras, creating a bundle when there
     * is none; a null location comes back as null and the address is dropped.
     */
    public static Location attachAddress(Location location, GoogleAddress address) {
        if (location != null) {
            Bundle extras = location.getExtras();

            if (extras == null) {
                extras = new Bundle();
            }
            extras.putParcelable(EXTRA_ADDRESS, address);
            // setExtras stores a copy, so it comes after the put
            location.setExtras(extras);
        }

        return location;
    }

    /**
     * Sends the description broadcast at once through the given context; the location only appears
     * in the log line.
     */
    public static void broadcastDescription(Context context, String desc, int type, Location location) {
        Log.d(TAG, String.format("broadcastDesc desc=%s %s", desc, location));

        final Intent intent = new Intent(ACTION_LOCATION_DESC_CHANGED);
        intent.putExtra(LocationChangedReceiver.EXTRA_LOCATION_DESC, desc);
        intent.putExtra(EXTRA_TYPE, type);
        context.sendBroadcast(intent);
    }

    /**
     * Registers this receiver with the stored context for a single action, so it is called once
     * for each action to be handled.
     */
    public final void registerAction(String action) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(action);

        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, String.format("onReceive: action %s %s", intent.getAction(), this.context));

        if (intent.getAction().equals(ACTION_LOCATION_CHANGED)) {
            final Location location = intent.getParcelableExtra(EXTRA_LOCATION);
            // Missing type or code extras read as 0.
            final int type = intent.getIntExtra(EXTRA_TYPE, 0);
            final int code = intent.getIntExtra(EXTRA_CODE, 0);

            Log.d(TAG, String.format("ACTION_LOCATION_CHANGED: type=%s code=%s %s", type, code, location));

            // Debug builds also show the type, code and formatted location as a short toast on the
            // stored context.
            if (LeheApplication.isDebuggable) {
                final String text = String.format("type=%s code=%s %s", type, code, LocationHelper.formatLocation(location));
                Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show();
            }

            // Events for other sources, or ones delivered to a context that is not
            // ClaimVendorChoiceActivity, are only logged.
            if (type == LocationHelper.currentSource && context instanceof ClaimVendorChoiceActivity) {
                ((ClaimVendorChoiceActivity) context).onLocationChanged(location);
            }
        } else if (intent.getAction().equals(ACTION_LOCATION_DESC_CHANGED)) {
            // A missing description extra gives null from getString, which is passed on unchanged.
            final String desc = intent.getExtras().getString(LocationChangedReceiver.EXTRA_LOCATION_DESC);
            final int type = intent.getIntExtra(EXTRA_TYPE, 0);

            Log.d(TAG, String.format("ACTION_LOCATION_DESC_CHANGED: desc=%s", desc));

            if (type == LocationHelper.currentSource && context instanceof ClaimVendorChoiceActivity) {
                ((ClaimVendorChoiceActivity) context).onLocationDescChanged(desc);
            }
        }
    }
}
