package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

/**
 * Every button wired to this listener saves, because the which argument is never checked.
 */
final class VendorInfoConfirmListener implements DialogInterface.OnClickListener {
    private VendorInfoEditActivity vendorInfoActivity;

    VendorInfoConfirmListener(VendorInfoEditActivity activity) {
        this.vendorInfoActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.vendorInfoActivity.save();
    }
}
