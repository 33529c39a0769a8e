/*
 * Follows a save of edited restaurant information, with a saving dialog that runs while the
 * request is in flight and is closed on every outcome. Only success shows a confirmation, returns
 * RESULT_OK to the caller and closes the editor. An error leaves the editor open after a toast,
 * and a cancel only closes the dialog.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;

/** 信息编辑成功/失败的回调 */
final class VendorInfoEditCallback extends ResultCallback {

    private VendorInfoEditActivity activity;// 激活的Activity
    private ProgressDialogHelper progress;// 加载框绑定的助手

    /** 构造器 */
    VendorInfoEditCallback(VendorInfoEditActivity activity) {
        this.activity = activity;
        this.progress = new ProgressDialogHelper(activity);
    }

    @Override
    public final void onStart() {
        progress.showProgress(R.string.saving);
    }

    @Override
    public final void onSuccess(Object result) {
        progress.dismissProgress();
        AndroidUtils.showToastResource(activity, R.string.save_succeed);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public final void onError(Throwable error) {
        progress.dismissProgress();
        AndroidUtils.showErrorToast(activity, error, R.string.save_failed);
    }

    @Override
    public final void onCancel() {
        progress.dismissProgress();
    }
}
