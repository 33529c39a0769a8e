/*
 * Click handler that ends the WebViewActivity by calling finish.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class WebCloseClickListener implements View.OnClickListener {
    private WebViewActivity activity;

    WebCloseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
