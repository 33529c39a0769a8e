/*
 * Handles the outcome of sending a leave message, with a progress dialog covering the request. On
 * success the input and the reply target are cleared first. The screen then either closes with
 * RESULT_OK or reloads the message list, depending on whether the activity has a leaveMessage
 * being replied to.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;

/** 发送留言的回调 */
final class AddLeaveMsgSendCallback extends ResultCallback {

    private AddLeaveMsgActivity activity;// 激活的Activity
    private ProgressDialogHelper progress;// 加载框助手

    /** 构造器 */
    AddLeaveMsgSendCallback(AddLeaveMsgActivity activity) {
        this.activity = activity;
        this.progress = new ProgressDialogHelper(activity);
    }

    @Override
    public final void onStart() {
        progress.showProgress(R.string.send_msg);
    }

    @Override
    public final void onSuccess(Object result) {
        activity.contentEdit.setText("");
        AddLeaveMsgActivity.clearReplyTo(activity);// 清除回复对象
        progress.dismissProgress();
        AndroidUtils.showToastResource(activity, R.string.send_msg_succeed);
        // 没有所回复的留言时直接关闭
        if (activity.leaveMessage == null) {
            // RESULT_OK is returned to the caller only on this path; the reload path keeps the
            // screen open.
            activity.setResult(Activity.RESULT_OK);// 成功了
            activity.finish();
        } else {
            AddLeaveMsgActivity.reloadLeaveMessages(activity);// 重载留言
        }
    }

    @Override
    public final void onError(Throwable error) {
        progress.dismissProgress();
        AndroidUtils.showErrorToast(activity, error, R.string.send_msg_failed);
    }
}
