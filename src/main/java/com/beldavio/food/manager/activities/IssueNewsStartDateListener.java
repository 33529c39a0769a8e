/*
 * Handles the start-date choice dialog: item 0 clears startDate and refreshes its view at once,
 * while any other item opens a date picker seeded with the current startDate and answered by
 * IssueNewsStartDateCallback.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

import com.beldavio.food.manager.image.DialogUtils;

/** 开始日期的选择 */
final class IssueNewsStartDateListener implements DialogInterface.OnClickListener {

    final IssueNewsActivity activity;// 激活的Activity

    /** 构造器 */
    IssueNewsStartDateListener(IssueNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        if (index == 0) {
            activity.startDate = "";// 无期限
            activity.updateStartDateView();// 更新日期
        } else {
            DialogUtils.showDatePicker(activity,
                    new IssueNewsStartDateCallback(this), activity.startDate);// 显示一个日期设置框
        }
    }
}
