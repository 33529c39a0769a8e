/*
 * Sends a reply in the background by passing the Shop object given as the first argument to
 * VendorApi.replyMessage. The call's return value is not kept, so onSuccess gets a null result;
 * any exception, including a wrong argument type, goes to onError.
 */
package com.beldavio.food.manager.task;

import android.content.Context;

public final class ReplyMessageTask extends BaseManagerTask {
    public ReplyMessageTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            com.beldavio.food.manager.model.Shop message = (com.beldavio.food.manager.model.Shop)objs[0];
            manager.replyMessage(message);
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
