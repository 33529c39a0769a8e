/*
 * Saves a vendor's ShopDetail through VendorApi.updateVendor in the background. The Boolean that
 * call returns is the outcome: true calls onSuccess with a null result, and false calls onError
 * with a null error unless an exception was caught.
 */
package com.beldavio.food.manager.task;

import android.content.Context;

public final class UpdateVendorTask extends BaseManagerTask {
    public UpdateVendorTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            com.beldavio.food.manager.model.ShopDetail shopDetail = (com.beldavio.food.manager.model.ShopDetail)objs[0];
            return manager.updateVendor(shopDetail);
        } catch(Exception e) {
            e.printStackTrace();
            this.error = e;
            return false;
        }
    }

    private Context context;
    private com.beldavio.food.manager.network.VendorApi manager;
}
