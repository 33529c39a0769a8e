/*
 * Focus handler for MainActivity's password field. When the field gains focus its whole text is
 * selected, so new typing replaces it.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class MainFocusListener implements View.OnFocusChangeListener {
    private MainActivity activity;

    MainFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.activity.passwordInput.selectAll();
        }

    }
}
