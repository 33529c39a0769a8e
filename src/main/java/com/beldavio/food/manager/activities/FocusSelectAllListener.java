/*
 * Focus listener for MainActivity's phone number field; losing focus does nothing.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class FocusSelectAllListener implements View.OnFocusChangeListener {
    private MainActivity mainActivity;

    FocusSelectAllListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // 获得焦点时自动选择全部文字。
        if (hasFocus) {
            // phoneInput is used whatever view this listener is attached to.
            this.mainActivity.phoneInput.selectAll();
        }
    }
}
