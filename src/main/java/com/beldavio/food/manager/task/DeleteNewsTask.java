/*
 * Sends an update for a vendor's activity in the background through VendorApi.updateActivity,
 * using the vendor id and MessageSpec it is given. The call's return value is not kept, so
 * onSuccess receives a null result, and success only means that no exception was thrown.
 */
package com.beldavio.food.manager.task;

import android.content.Context;

public final class DeleteNewsTask extends BaseManagerTask {
    public DeleteNewsTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            // Expects (vendor id, MessageSpec); the id may be any non-null type because toString
            // is used.
            String vendorId = objs[0].toString();
            com.beldavio.food.manager.model.MessageSpec spec = (com.beldavio.food.manager.model.MessageSpec)objs[1];
            manager.updateActivity(vendorId, spec);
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
