/*
 * Deletes a dish in the background by passing the MenuInfo given as the first argument to
 * VendorApi.deleteDish; the returned value becomes the onSuccess result, and a wrong or missing
 * argument throws, which is caught and sent to onError.
 */
package com.beldavio.food.manager.task;

import android.content.Context;

public final class DeleteDishTask extends BaseManagerTask {
    public DeleteDishTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            com.beldavio.food.manager.model.MenuInfo menuInfo = (com.beldavio.food.manager.model.MenuInfo)objs[0];
            result = manager.deleteDish(menuInfo);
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
