/*
 * Handles the buttons of the vendor feature-tag dialog in VendorInfoEditActivity. On the positive
 * button it joins the selected tags into one string, stores it as originalFeature and shows it in
 * featureView.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

import com.beldavio.food.manager.image.VendorTypeCache;

import java.util.ArrayList;

final class VendorTagsDialogListener implements DialogInterface.OnClickListener {
    private VendorInfoEditActivity activity;
    private ArrayList tags;

    VendorTagsDialogListener(VendorInfoEditActivity activity, ArrayList tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other button leaves the tags unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                // Commas from joinSelected become ideographic commas, so a joined "a,b" is shown
                // as "a、b". If the join throws, both values stay as they were and the exception is
                // only printed.
                this.activity.originalFeature = VendorTypeCache.joinSelected(this.tags, this.activity.featureSelection).replaceAll(",", "、");
                this.activity.featureView.setText(this.activity.originalFeature);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
