/*
 * Dismiss handler for a dialog shown by the vendor choice screen; onDismiss takes no action, so
 * closing the dialog leaves the activity unchanged.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

final class ClaimVendorDismissListener implements
        DialogInterface.OnDismissListener {
    private ClaimVendorChoiceActivity activity;

    ClaimVendorDismissListener(ClaimVendorChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {


    }
}
