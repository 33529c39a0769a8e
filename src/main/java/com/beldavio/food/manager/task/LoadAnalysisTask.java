/*
 * Fetches analysis data for one vendor in the background via VendorApi.getAnalysis and hands it to
 * onSuccess.
 */
package com.beldavio.food.manager.task;

import android.content.Context;

public final class LoadAnalysisTask extends BaseManagerTask {
    public LoadAnalysisTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            // Unlike the category variant, the id must already be a String; an Integer throws
            // ClassCastException, which is reported through onError.
            String vendorId = (String)objs[0];
            result = manager.getAnalysis(vendorId);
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
