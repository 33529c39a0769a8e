/*
 * Click handler that closes SetPasswordActivity by finishing it. The clicked view is not used.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class SetPasswordCancelClickListener implements View.OnClickListener {
    private SetPasswordActivity activity;

    SetPasswordCancelClickListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
