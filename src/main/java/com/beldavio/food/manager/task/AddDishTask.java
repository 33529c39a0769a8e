/*
 * Adds a dish on a background thread: the first argument must be a MenuInfo, which is passed to
 * VendorApi.addDish, and the value it returns becomes the result handed to the listener's
 * onSuccess.
 */
package com.beldavio.food.manager.task;

import android.content.Context;

public final class AddDishTask extends BaseManagerTask {
    public AddDishTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            com.beldavio.food.manager.model.MenuInfo menuInfo = (com.beldavio.food.manager.model.MenuInfo)objs[0];
            result = manager.addDish(menuInfo);
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            this.error = e;
            // Returning false makes onPostExecute report the stored exception through onError.
            return false;
        }
    }

    private Context context;
    private com.beldavio.food.manager.network.VendorApi manager;
}
