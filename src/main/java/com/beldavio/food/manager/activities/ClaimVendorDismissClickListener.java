/*
 * Dialog button handler that only closes the MessageDialog it was built with.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

import com.beldavio.food.manager.dialog.MessageDialog;

final class ClaimVendorDismissClickListener implements
        DialogInterface.OnClickListener {
    private ClaimVendorChoiceActivity activity;
    private MessageDialog dialog;

    ClaimVendorDismissClickListener(ClaimVendorChoiceActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The stored dialog is dismissed rather than the DialogInterface passed in, and the
        // activity reference plays no part here.
        this.dialog.dismiss();
    }
}
