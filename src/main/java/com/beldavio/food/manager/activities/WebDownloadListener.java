/*
 * Download handler for the WebView that passes the download URL to another app instead of fetching
 * it in place.
 */
package com.beldavio.food.manager.activities;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class WebDownloadListener implements DownloadListener {
    private WebViewActivity activity;

    WebDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                                      String mimetype, long contentLength) {
        // Only the URL is used; user agent, content disposition, mime type and length are ignored.
        // startActivity throws ActivityNotFoundException if no app handles ACTION_VIEW for this
        // URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
