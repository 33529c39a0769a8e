/*
 * Dialog button listener for a steps dialog: only the positive button submits, sending the
 * activity's newsType and newsToSave along with the steps read from the dialog at click time.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

import com.beldavio.food.manager.dialog.StepsDialog;

/** 确认按钮 */
final class IssueNewsConfirmListener implements
        DialogInterface.OnClickListener {

    private IssueNewsActivity activity;// 激活的Activity
    private StepsDialog helper;// Steps对话框

    /** 构造器 */
    IssueNewsConfirmListener(IssueNewsActivity activity, StepsDialog helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        // Negative or neutral buttons fall through and do nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {// 点击的是积极的按钮
            activity.submitNews(activity.newsType, activity.newsToSave,
                    helper.getSteps());// 提交资讯
        }
    }
}
