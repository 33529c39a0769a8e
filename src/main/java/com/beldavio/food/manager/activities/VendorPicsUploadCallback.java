package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;

/**
 * 上传图片结果回调
 */
final class VendorPicsUploadCallback extends ResultCallback {
    /**
     * Upload result callback. It uses the activity's shared loader instead of creating its own.
     */
    private VendorPicsActivity activity;

    VendorPicsUploadCallback(VendorPicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        this.activity.progressHelper.showProgress(R.string.vendor_pics_uploading);
    }

    @Override
    public final void onSuccess(Object result) {
        // The toast, the reload and the change mark run in this order. An exception skips the
        // remaining steps and is only printed.
        try {
            //弹出提示框
            AndroidUtils.showToastResource(this.activity, R.string.vendor_pics_upload_succeed);
            //重新加载图片信息
            this.activity.adapter.setKeyword(this.activity.vendor.getId());
            //标记图片已修改
            VendorPicsActivity.markChanged(this.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onError(Throwable error) {
        // The dialog is closed before the error toast appears.
        this.activity.progressHelper.dismissProgress();
        AndroidUtils.showErrorToast(this.activity, error, R.string.vendor_pics_upload_failed);
    }
}
