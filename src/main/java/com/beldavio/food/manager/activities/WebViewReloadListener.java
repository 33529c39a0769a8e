/*
 * Reload button for the web screen; it reloads the current page and skips the call when the
 * activity's webView is null.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

/**
 * 刷新内容
 */
final class WebViewReloadListener implements View.OnClickListener {

    private WebViewActivity activity;// 激活的Activity

    /** 构造函数 */
    WebViewReloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.webView != null) {
            activity.webView.reload();
        }
    }
}
