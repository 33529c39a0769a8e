/*
 * Click handler that moves keyboard focus to the activity's addressEdit field, so addressEdit must
 * already be set when the click arrives.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class ClaimVendorAddressFocusListener implements View.OnClickListener {
    private ClaimVendorAddActivity activity;

    ClaimVendorAddressFocusListener(ClaimVendorAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.addressEdit.requestFocus();
    }
}
