package com.beldavio.food.manager.task;

import android.content.Context;

public final class UploadImageFileTask extends BaseManagerTask {
    public UploadImageFileTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            // Must be an Integer, unlike UploadImageTask, which parses: a String "42" throws
            // ClassCastException and a null throws on unboxing.
            int imageType = (Integer)objs[0];
            com.beldavio.food.manager.model.Order order = (com.beldavio.food.manager.model.Order)objs[1];
            String vendorId = (String)objs[2];
            // A null Order throws NullPointerException at getUrl, which is reported through
            // onError.
            result = manager.uploadImageFile(imageType, vendorId, order.getUrl());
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
