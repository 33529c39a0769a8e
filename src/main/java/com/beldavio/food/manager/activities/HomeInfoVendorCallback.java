/*
 * Loads the latest restaurant details for the home screen, using the activity's shared
 * loadingHelper for progress. On success a ShopDetail result replaces the activity's vendor, is
 * also stored as the application-wide current user and is redrawn. Any other result, including
 * null, only closes the dialog. Errors show a toast, and cancellation just closes the dialog.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;

/** 餐厅信息 */
final class HomeInfoVendorCallback extends ResultCallback {

    private HomeInfoActivity activity;// 激活的Activity

    /** 构造器 */
    HomeInfoVendorCallback(HomeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        activity.loadingHelper
                .showProgress(R.string.loading);
    }

    @Override
    public final void onSuccess(Object result) {
        activity.loadingHelper.dismissProgress();
        if (result instanceof ShopDetail) {
            // 最新的餐厅信息
            activity.vendor = (ShopDetail) result;
            LeheApplication.currentUser = activity.vendor;// 当前登录的商户

            HomeInfoActivity.showVendor(activity);// 刷新视图
        }
    }

    @Override
    public final void onError(Throwable error) {
        activity.loadingHelper.dismissProgress();
        AndroidUtils.showErrorToast(activity, error, R.string.info_vendor_failed);
    }

    @Override
    public final void onCancel() {
        activity.loadingHelper.dismissProgress();
    }
}
