/*
 * Uploads an image for an Order in the background via VendorApi.uploadImage, passing the call's
 * return value to onSuccess.
 */
package com.beldavio.food.manager.task;

import android.content.Context;

public final class UploadImageTask extends BaseManagerTask {
    public UploadImageTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            // The type is parsed from toString, so an Integer 3 and a String "3" both give 3; a
            // non-numeric String throws NumberFormatException, which is reported through onError.
            int imageType = Integer.parseInt(objs[0].toString());
            com.beldavio.food.manager.model.Order order = (com.beldavio.food.manager.model.Order)objs[1];
            String vendorId = (String)objs[2];
            result = manager.uploadImage(imageType, order, vendorId);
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
