/*
 * Menu-button handler for HomeOperateActivity. It toggles the sliding menu through
 * SlidingMenuHomeActivity's static slidingMenu and instance, and both must be set before a click.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class HomeOperateMenuClickListener implements View.OnClickListener {
    private HomeOperateActivity activity;

    HomeOperateMenuClickListener(HomeOperateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any page above 0 opens the left menu. Page 0 or less hides the menu.
        if (SlidingMenuHomeActivity.slidingMenu.getCurrentPage() > 0) {
            SlidingMenuHomeActivity.instance.showLeftMenu(null);
        } else {
            SlidingMenuHomeActivity.instance.hideMenu(null);
        }

    }
}
