/*
 * Handler that turns page-load messages into progress dialog changes for WebViewActivity.
 */
package com.beldavio.food.manager.activities;

import android.os.Handler;
import android.os.Message;

import com.beldavio.food.manager.R;

final class WebLoadingHandler extends Handler {
    private WebViewActivity activity;

    WebLoadingHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages are dropped when the running thread is interrupted.
        if (!Thread.currentThread().isInterrupted()) {
            switch (msg.what) {
                // 0 is sent on page start, and 1 on page finish, load error or full progress; any
                // other what value is ignored.
                case 0:
                    activity.helper.showProgress(R.string.loading_page);
                    break;
                case 1:
                    activity.helper.dismissProgress();
                    break;
            }
        }

        super.handleMessage(msg);
    }
}
