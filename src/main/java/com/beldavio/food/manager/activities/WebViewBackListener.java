/*
 * Back button for the web screen: it steps the activity's webView back in history only when the
 * view exists and has a page to return to; otherwise it does nothing.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

/**
 * 后退
 */
final class WebViewBackListener implements View.OnClickListener {

    private WebViewActivity activity;// 激活的Activity

    /** 构造函数 */
    WebViewBackListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.webView != null && activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
    }
}
