/*
 * Dialog button handler that dials the service phone number and then closes the dialog.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

import com.beldavio.food.manager.dialog.MessageDialog;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.VendorTypeCache;

final class ClaimVendorConfirmListener implements
        DialogInterface.OnClickListener {
    private ClaimVendorChoiceActivity activity;
    private MessageDialog dialog;

    ClaimVendorConfirmListener(ClaimVendorChoiceActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The number is read from the VendorTypeCache instance on every click, using the
        // application context, so it reflects whatever the cache holds at that moment.
        ActivityNavigator.dial(this.activity,
                VendorTypeCache.getInstance(activity.getApplicationContext())
                        .commonServicePhone);
        // The dialog closed here is the MessageDialog given to the constructor, not the
        // DialogInterface argument.
        this.dialog.dismiss();
    }
}
