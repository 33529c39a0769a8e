/*
 * Sends feedback text and a client String through VendorApi.sendAdvice in the background. That
 * call's return value decides the outcome directly: false reaches onError with a null error when
 * no exception occurred, and onSuccess always gets a null result.
 */
package com.beldavio.food.manager.task;

import android.content.Context;

public final class SendFeedbackTask extends BaseManagerTask {
    public SendFeedbackTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            String content = (String)objs[0];
            String client = (String)objs[1];
            return manager.sendAdvice(content, client);
        } catch(Exception e) {
            e.printStackTrace();
            this.error = e;
            return false;
        }
    }

    private Context context;
    private com.beldavio.food.manager.network.VendorApi manager;
}
