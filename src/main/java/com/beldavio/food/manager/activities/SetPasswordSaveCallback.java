/*
 * Drives the UI around a password-change request for SetPasswordActivity. canSubmit is cleared
 * when the request starts and set back on success, error and cancel, so the activity can tell
 * whether a request is running. The progress dialog is given passwordTask for cancelling, so that
 * task must be assigned on the activity before onStart runs. On success, the returned token and
 * the new password become the saved login.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.AppPreferences;
import com.beldavio.food.manager.image.ProgressDialogHelper;

/**
 * 保存新密码结果响应
 */
public final class SetPasswordSaveCallback extends ResultCallback {
    private SetPasswordActivity activity;
    private ProgressDialogHelper loader;

    public SetPasswordSaveCallback(SetPasswordActivity activity) {
        this.activity = activity;
        this.loader = new ProgressDialogHelper(activity);
    }

    @Override
    public final void onStart() {
        // Cleared first, so no second submit can pass while the keyboard and dialog are being set
        // up.
        this.activity.canSubmit = false;
        //隐藏键盘
        AndroidUtils.hideKeyboard(this.activity);
        //显示保存进度
        this.loader.showProgressWithCancel(R.string.set_saving, this.activity.passwordTask);
    }

    @Override
    public final void onSuccess(Object result) {
        this.activity.canSubmit = true;
        //存储Token
        AppConfig.token = (String)result;
        AppConfig.password = this.activity.newPassword;
        // Saved after both AppConfig fields are set, so the stored login holds the new token and
        // the new password together.
        AppPreferences.saveLoginInfo(this.activity);
        AndroidUtils.showToastResource(this.activity, R.string.set_save_succeed);
        this.loader.dismissProgress();
        this.activity.finish();
    }

    @Override
    public final void onError(Throwable error) {
        this.activity.canSubmit = true;
        this.loader.dismissProgress();
        // The dialog is dismissed before the toast, and the screen stays open.
        AndroidUtils.showErrorToast(this.activity, error, R.string.set_save_failed);
    }

    @Override
    public final void onCancel() {
        this.activity.canSubmit = true;
        this.loader.dismissProgress();
    }
}
