package com.beldavio.food.manager.task;

import android.content.Context;

public final class LoadMessagesTask extends BaseManagerTask {
    public LoadMessagesTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            // Both ids go through toString, so numbers work as well as Strings; a null or missing
            // id throws and reaches onError.
            String vendorId = objs[0].toString();
            String subjectId = objs[1].toString();
            // The getMessagesBySubject reply is passed to onSuccess.
            result = manager.getMessagesBySubject(vendorId, subjectId);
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
