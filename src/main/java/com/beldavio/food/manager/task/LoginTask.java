/*
 * Logs in on a background thread with three positional arguments: phone and password as Strings
 * and a Boolean passed as force to VendorApi.login, whose return value becomes the onSuccess
 * result.
 */
package com.beldavio.food.manager.task;

import android.content.Context;

public final class LoginTask extends BaseManagerTask {
    public LoginTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            String phone = (String)objs[0];
            String password = (String)objs[1];
            // A null or non-Boolean third argument throws on cast or unboxing and reaches onError.
            boolean force = (Boolean)objs[2];
            result = manager.login(phone, password, force);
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
