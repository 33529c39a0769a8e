/*
 * Handles the end-date choice dialog: item 0 clears endDate and refreshes its view at once, while
 * any other item opens a date picker seeded with the current endDate and answered by
 * IssueNewsEndDateCallback.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

import com.beldavio.food.manager.image.DialogUtils;

/** 结束日期的选择 */
final class IssueNewsEndDateListener implements DialogInterface.OnClickListener {

    final IssueNewsActivity activity;// 激活的Activity

    /** 构造器 */
    IssueNewsEndDateListener(IssueNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        if (index == 0) {
            activity.endDate = "";// 无期限
            activity.updateEndDateView();// 更新日期
        } else {
            DialogUtils.showDatePicker(activity,
                    new IssueNewsEndDateCallback(this), activity.endDate);// 显示一个日期设置框
        }
    }
}
