/*
 * Focus handler for SetPasswordActivity's new-password field. When the field gains focus its whole
 * text is selected, so typing replaces it.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class SetPasswordNewFocusListener implements View.OnFocusChangeListener {
    private SetPasswordActivity activity;

    SetPasswordNewFocusListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.activity.newPasswordInput.selectAll();
        }
    }
}
