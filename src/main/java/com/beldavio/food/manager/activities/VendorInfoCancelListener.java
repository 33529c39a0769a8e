/*
 * Dialog button handler that finishes VendorInfoEditActivity. The which argument is ignored, so
 * any button it is attached to closes the screen.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

final class VendorInfoCancelListener implements DialogInterface.OnClickListener {
    private VendorInfoEditActivity activity;

    VendorInfoCancelListener(VendorInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
