/*
 * WebView progress client that signals the end of page loading to WebViewActivity's handler.
 */
package com.beldavio.food.manager.activities;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebChromeProgressClient extends WebChromeClient {
    private WebViewActivity activity;

    WebChromeProgressClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            // Message 1 makes WebLoadingHandler dismiss the progress dialog, and progress below
            // 100 sends nothing.
            activity.handler.sendEmptyMessage(1);
        }

        super.onProgressChanged(view, newProgress);
    }
}
