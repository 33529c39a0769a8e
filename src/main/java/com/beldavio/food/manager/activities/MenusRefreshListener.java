package com.beldavio.food.manager.activities;

import android.view.View;

final class MenusRefreshListener implements View.OnClickListener {
    private MenusActivity activity;

    MenusRefreshListener(MenusActivity activity) {
        this.activity = activity;
    }

    /**
     * The refresh view closes the screen through finishWithResult.
     */
    @Override
    public final void onClick(View view) {
        activity.finishWithResult();
    }
}
