package com.beldavio.food.manager.task;

import android.content.Context;

public final class DeletePictureTask extends BaseManagerTask {
    public DeletePictureTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            // vendorId may be any non-null type because toString is used; objs[1] is the album
            // picture, whose serial number goes out as the id of the delete.
            String vendorId = objs[0].toString();
            com.beldavio.food.manager.model.MessageSpec spec = new com.beldavio.food.manager.model.MessageSpec();
            spec.setId(((com.beldavio.food.manager.model.Order)objs[1]).getSerialNumber());
            // Nothing from updateActivity is kept, so success always delivers null to onSuccess.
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
