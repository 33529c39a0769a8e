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
            // Both keys go through toString, so numbers work as well as Strings; a null or missing
            // key throws and reaches onError.
            String key1 = objs[0].toString();
            String key2 = objs[1].toString();
            // The getMessagesBySubject reply is passed to onSuccess.
            result = manager.getMessagesBySubject(key1, key2);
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
