/*
 * Submits an activity in the background: an action, a vendor id, a MessageSpec and a list of steps
 * are forwarded to VendorApi.submitActivity, and its return value becomes the result for
 * onSuccess; any exception becomes the error for onError.
 */
package com.beldavio.food.manager.task;

import android.content.Context;

import java.util.ArrayList;

public final class SubmitNewsTask extends BaseManagerTask {
    public SubmitNewsTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            // Arguments are positional: action, vendor id, MessageSpec, step list; action and
            // vendor id must already be Strings.
            String action = (String)objs[0];
            String vendorId = (String)objs[1];
            com.beldavio.food.manager.model.MessageSpec spec = (com.beldavio.food.manager.model.MessageSpec)objs[2];
            // The raw ArrayList cast checks only the list type, not its elements, so wrong element
            // types are not caught here.
            ArrayList steps = (ArrayList)objs[3];
            result = manager.submitActivity(action, vendorId, spec, steps);
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            this.error = e;
            return false;
        }
    }

    private Context context;
    private com.beldavio.food.manager.network.VendorApi manager;
}
