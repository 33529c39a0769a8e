/*
 * Loads one vendor's details in the background: the first argument, turned into a String with
 * toString, goes to VendorApi.getVendorDetail, and the returned value is passed to onSuccess; a
 * null or absent argument throws and is reported through onError.
 */
package com.beldavio.food.manager.task;

import android.content.Context;

public final class LoadVendorDetailTask extends BaseManagerTask {
    public LoadVendorDetailTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            String id = objs[0].toString();
            result = manager.getVendorDetail(id);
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
