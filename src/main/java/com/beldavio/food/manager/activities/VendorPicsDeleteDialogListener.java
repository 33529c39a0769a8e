package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.task.DeletePictureTask;
import com.beldavio.food.manager.list.adapter.DeleteTask;

import java.util.Objects;

/**
 * Dialog handler that deletes the given picture through DeletePictureTask.
 */
final class VendorPicsDeleteDialogListener implements DialogInterface.OnClickListener {
    private VendorPicsActivity activity;
    private Order pic;

    VendorPicsDeleteDialogListener(VendorPicsActivity activity, Order pic) {
        this.activity = activity;
        this.pic = pic;
    }

    /**
     * The handler ignores which button was pressed. requireNonNull throws if adapter is null,
     * before any task starts. The vendor id and the picture are passed as the task arguments.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The album counts as changed, so the profile reloads its photos on return.
        VendorPicsActivity.markChanged(this.activity);
        (new DeletePictureTask(this.activity.getApplicationContext(), new DeleteTask(Objects.requireNonNull(this.activity.adapter), this.pic, this.activity))).execute(new Object[]{this.activity.vendor.getId(), this.pic});
    }
}
