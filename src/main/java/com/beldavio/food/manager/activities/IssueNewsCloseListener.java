/*
 * Click handler that closes the news-publishing screen by calling finish on the activity captured
 * at construction.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

/** 关闭发布资讯 */
final class IssueNewsCloseListener implements View.OnClickListener {

    private IssueNewsActivity activity;// 激活的Activity

    /** 构造器 */
    IssueNewsCloseListener(IssueNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();// 关闭Activity
    }
}
