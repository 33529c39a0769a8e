/*
 * WebView client that tracks page loading for WebViewActivity and shows an error page when a load
 * fails. Page start posts message 0 to the activity's handler and page finish or error posts 1, so
 * the progress dialog follows each load. Resource loads, page events and URL loads are logged
 * under the DINER_CONSOLE tag.
 */
package com.beldavio.food.manager.activities;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.network.NoNetworkException;

final class WebPageClient extends WebViewClient {
    private WebViewActivity activity;

    WebPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        AndroidUtils.logDebug("DINER_CONSOLE",
                String.format("onLoadResource: url:%s", url));
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.handler.sendEmptyMessage(1);
        AndroidUtils.logDebug("DINER_CONSOLE",
                String.format("onPageFinished: url:%s", url));
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.handler.sendEmptyMessage(0);
        AndroidUtils.logDebug("DINER_CONSOLE",
                String.format("onPageStarted: url:%s", url));
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
                                      String failingUrl) {
        // Posting 1 first dismisses the progress dialog before the error page replaces the
        // content.
        activity.handler.sendEmptyMessage(1);
        String msg = String.format(
                "onReceivedError: errorCode:%d desc:%s url:%s", errorCode,
                description, failingUrl);
        // The formatted message always contains its fixed text, so only the debuggable flag
        // decides whether it is logged.
        if ((LeheApplication.isDebuggable) && (!TextUtils.isEmpty(msg))) {
            Log.e("DINER_CONSOLE", msg.toString());
        }
        // A new NoNetworkException is passed whatever the errorCode, so every load error gets the
        // same text, with R.string.CommonError as the resource argument.
        activity.errorMessage = AndroidUtils.getErrorMessage(activity.getApplicationContext(),
                new NoNetworkException(), R.string.CommonError);
        // The failed page is replaced with a centred HTML message, loaded with a null base URL and
        // no history URL.
        view.loadDataWithBaseURL(null,
                new StringBuilder().append("<Center>").append(activity.errorMessage)
                        .append("</Center>").toString(), "text/html", "utf-8", null);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        AndroidUtils.logDebug("DINER_CONSOLE",
                String.format("shouldOverrideUrlLoading: url:%s ", url));
        // Returning false lets the WebView load every URL itself instead of handing it to another
        // app.
        return false;
    }
}
