/*
 * Click handler that closes HomeOperateActivity by finishing it. The clicked view is not used.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class HomeOperateCloseClickListener implements View.OnClickListener {
    private HomeOperateActivity activity;

    HomeOperateCloseClickListener(HomeOperateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
