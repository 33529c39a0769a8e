/*
 * Single-choice dialog handler that copies the chosen entry into VendorInfoEditActivity. The
 * vendors list is index-aligned with the dialog items.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

import com.beldavio.food.manager.model.SortableEntry;

import java.util.ArrayList;

final class VendorChoiceListener implements DialogInterface.OnClickListener {
    private VendorInfoEditActivity activity;
    private ArrayList vendors;

    VendorChoiceListener(VendorInfoEditActivity activity, ArrayList vendors) {
        this.activity = activity;
        this.vendors = vendors;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        try {
            // Negative values are button ids such as DialogInterface.BUTTON_POSITIVE (-1) rather
            // than list rows, so the fields are left unchanged and the dialog is just dismissed.
            if (index >= 0) {
                this.activity.originalCode = ((SortableEntry) this.vendors
                        .get(index)).getTitle();
                this.activity.originalCategory = ((SortableEntry) this.vendors
                        .get(index)).getSubtitle();
                this.activity.categoryIndex = index;
                this.activity.categoryView
                        .setText(this.activity.originalCategory);
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
