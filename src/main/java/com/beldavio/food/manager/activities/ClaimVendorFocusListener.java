package com.beldavio.food.manager.activities;

import android.view.View;

final class ClaimVendorFocusListener implements View.OnClickListener {
    private ClaimVendorAddActivity activity;

    ClaimVendorFocusListener(ClaimVendorAddActivity activity) {
        this.activity = activity;
    }

    /**
     * Tapping the view moves input focus to the address field.
     */
    @Override
    public final void onClick(View view) {
        this.activity.addressEdit.requestFocus();
    }
}
