/*
 * Loads menu data for the StatRight screen behind its own progress dialog. Success stores the
 * result in the activity's menu and fills the content. Failure shows an error toast and closes the
 * screen.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.Menu;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;

/** 加载菜单信息的回调 */
final class StatRightCallback extends ResultCallback {

    private StatRightActivity activity;// 激活的Activity
    private ProgressDialogHelper progress;// 加载框助手

    /** 构造器 */
    StatRightCallback(StatRightActivity activity) {
        this.activity = activity;
        this.progress = new ProgressDialogHelper(activity);
    }

    @Override
    public final void onStart() {
        progress.showProgress(R.string.loading);
    }

    @Override
    public final void onSuccess(Object result) {
        progress.dismissProgress();
        // The result must be a Menu; it is stored before fillContent reads it.
        activity.menu = (Menu) result;
        StatRightActivity.fillContent(activity);
    }

    @Override
    public final void onError(Throwable error) {
        progress.dismissProgress();
        AndroidUtils.showErrorToast(activity, error, R.string.load_fail);
        activity.finish();// 加载失败，关闭Activity
    }
}
