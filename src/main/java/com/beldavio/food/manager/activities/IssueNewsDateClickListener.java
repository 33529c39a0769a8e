/*
 * One click handler serves both date fields and tells them apart by view id. Each opens a two-item
 * dialog whose first item means no limit and whose second sets a date, routed to the start or end
 * date listener.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.DialogUtils;

/** 日期范围的选择 */
final class IssueNewsDateClickListener implements View.OnClickListener {

    private IssueNewsActivity activity;// 激活的Activity

    /** 构造器 */
    IssueNewsDateClickListener(IssueNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Item order matters: the date listeners treat item 0 as clearing the date and any other
        // index as opening a date picker.
        if (v.getId() == R.id.start_date) {
            IssueNewsActivity host = activity;
            DialogUtils.showItemsDialog(host, R.string.start_date, new String[] {
                    host.getString(R.string.start_no_scope),
                    host.getString(R.string.set_date) },// 设置日期
                    new IssueNewsStartDateListener(host));// 日期选择监听
            // 点击开始日期
        } else if (v.getId() == R.id.end_date) {
            IssueNewsActivity host = activity;
            DialogUtils.showItemsDialog(host, R.string.end_date, new String[] {
                    host.getString(R.string.end_no_scope),
                    host.getString(R.string.set_date) },// 设置日期
                    new IssueNewsEndDateListener(host));// 日期选择监听
            // 点击结束日期
        }
    }
}
