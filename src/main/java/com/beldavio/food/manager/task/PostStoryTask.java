/*
 * Posts a ShopDetail through VendorApi.postStory in the background. The Boolean that call returns
 * is itself the task's outcome, so a false reply leads to onError with a null error unless an
 * exception set it, and onSuccess always receives a null result.
 */
package com.beldavio.food.manager.task;

import android.content.Context;

public final class PostStoryTask extends BaseManagerTask {
    public PostStoryTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            com.beldavio.food.manager.model.ShopDetail shopDetail = (com.beldavio.food.manager.model.ShopDetail)objs[0];
            return manager.postStory(shopDetail);
        } catch(Exception e) {
            e.printStackTrace();
            this.error = e;
            return false;
        }
    }

    private Context context;
    private com.beldavio.food.manager.network.VendorApi manager;
}
