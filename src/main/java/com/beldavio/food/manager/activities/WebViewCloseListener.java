/*
 * Close button for the web screen, ending the activity with finish regardless of the web view's
 * history.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

/**
 * 关闭WebView
 */
final class WebViewCloseListener implements View.OnClickListener {

    private WebViewActivity activity;// 激活的Activity

    /** 构造函数 */
    WebViewCloseListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
