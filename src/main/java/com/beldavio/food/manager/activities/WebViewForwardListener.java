/*
 * Forward button for the web screen: it moves the activity's webView forward only when the view
 * exists and has a later page; otherwise it does nothing.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

/**
 * 向前
 */
final class WebViewForwardListener implements View.OnClickListener {

    private WebViewActivity activity;// 激活的Activity

    /** 构造函数 */
    WebViewForwardListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.webView != null && activity.webView.canGoForward()) {
            activity.webView.goForward();
        }
    }
}
