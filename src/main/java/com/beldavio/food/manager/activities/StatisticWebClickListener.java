/*
 * Click handler that opens WebViewActivity for the link in HomeStatisticActivity's statData. The
 * WebViewType.Other and the URL are passed as intent extras.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class StatisticWebClickListener implements View.OnClickListener {
    private HomeStatisticActivity activity;

    StatisticWebClickListener(HomeStatisticActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Activity host = this.activity;
        WebViewType type = WebViewType.Other;
        // The URL is read at click time, so it follows the current statData. statData must be set
        // before any click.
        String url = this.activity.statData.getLinkUrl();
        Intent intent = new Intent(host, WebViewActivity.class);
        intent.putExtra("EXTRA_WEBVIEW_TYPE", type);
        intent.putExtra("EXTRA_WEBVIEW_URL", url);
        host.startActivity(intent);
    }
}
