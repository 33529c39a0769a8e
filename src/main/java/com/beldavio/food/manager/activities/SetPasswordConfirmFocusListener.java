/*
 * Focus handler for SetPasswordActivity's confirm-password field. When the field gains focus its
 * whole text is selected, so typing replaces it.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class SetPasswordConfirmFocusListener implements View.OnFocusChangeListener {
    private SetPasswordActivity activity;

    SetPasswordConfirmFocusListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.activity.confirmPasswordInput.selectAll();
        }
    }
}
