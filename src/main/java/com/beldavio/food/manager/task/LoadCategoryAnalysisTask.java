/*
 * Fetches analysis data for one vendor, narrowed to a category, in the background and hands the
 * value returned by VendorApi.getAnalysisByCategory to onSuccess.
 */
package com.beldavio.food.manager.task;

import android.content.Context;

public final class LoadCategoryAnalysisTask extends BaseManagerTask {
    public LoadCategoryAnalysisTask(Context ctx, ResultCallback listener) {
        super(listener);
        this.context = ctx;
    }

    @Override
    protected final Boolean doInBackground(Object... objs) {
        try {
            if (manager == null)
                manager = com.beldavio.food.manager.network.VendorApi.getInstance(context);
            // Both arguments go through toString, so any non-null type works; a null or missing
            // argument throws and reaches onError.
            String vendorId = objs[0].toString();
            String category = objs[1].toString();
            result = manager.getAnalysisByCategory(vendorId, category);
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
