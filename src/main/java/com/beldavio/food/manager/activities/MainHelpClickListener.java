/*
 * Click handler on MainActivity that opens the help page by passing WebViewType.Help to
 * ActivityNavigator.startWebView.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.image.ActivityNavigator;

final class MainHelpClickListener implements View.OnClickListener {
    private MainActivity activity;

    MainHelpClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityNavigator.startWebView(this.activity, WebViewType.Help);
    }
}
