/*
 * Registers a new vendor in the background by forwarding five positional arguments to
 * VendorApi.signUp and passing its return value to onSuccess as the result; a failure in a cast or
 * in the call is kept as the error for onError.
 */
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
            // Arguments are positional: phone, vendor tel, ShopDetail, pictures, password. Fewer than
            // five throws ArrayIndexOutOfBoundsException and a wrong type throws
            // ClassCastException, both reported through onError.
            String phone = (String)objs[0];
            String vendorTel = (String)objs[1];
            com.beldavio.food.manager.model.ShopDetail vendor = (com.beldavio.food.manager.model.ShopDetail)objs[2];
            String pictureSns = (String)objs[3];
            // This task does not transform the password string; it is forwarded exactly as the
            // caller supplies it.
            String passwordMd5 = (String)objs[4];
            result = manager.signUp(phone, vendorTel, vendor, pictureSns, passwordMd5);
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
