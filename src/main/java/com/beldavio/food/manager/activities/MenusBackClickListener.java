/*
 * Back-button handler for the menus screen; it ignores the clicked view and leaves closing the
 * screen to finishWithResult.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class MenusBackClickListener implements View.OnClickListener {
    private MenusActivity activity;

    MenusBackClickListener(MenusActivity activity) {
        this.activity = activity;
    }

    /**
     * The back button closes the screen through finishWithResult.
     */
    @Override
    public final void onClick(View view) {
        activity.finishWithResult();
    }
}
