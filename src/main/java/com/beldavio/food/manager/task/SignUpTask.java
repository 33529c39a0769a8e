package com.beldavio.food.manager.task;

import android.content.Context;

public final class SignUpTask extends BaseManagerTask {
    public SignUpTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            // Arguments are positional: keyword, appId, ShopDetail, shardId, appVer. Fewer than
            // five throws ArrayIndexOutOfBoundsException and a wrong type throws
            // ClassCastException, both reported through onError.
            String keyword = (String)objs[0];
            String appId = (String)objs[1];
            com.beldavio.food.manager.model.ShopDetail detail = (com.beldavio.food.manager.model.ShopDetail)objs[2];
            String shardId = (String)objs[3];
            String appVer = (String)objs[4];
            // The signUp reply becomes the onSuccess argument.
            result = manager.signUp(keyword, appId, detail, shardId, appVer);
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
