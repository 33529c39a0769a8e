/*
 * Changes the account password off the main thread: it takes the old and new password as two
 * Strings, passes them to VendorApi.changePassword and keeps the return value as the result
 * delivered to onSuccess; any exception, including a missing or non-String argument, goes to
 * onError.
 */
package com.beldavio.food.manager.task;

import android.content.Context;

public final class ChangePasswordTask extends BaseManagerTask {
    public ChangePasswordTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            String oldPassword = (String)objs[0];
            String newPassword = (String)objs[1];
            result = manager.changePassword(oldPassword, newPassword);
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
