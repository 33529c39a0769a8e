package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.image.StringCallback;

/**
 * Receives the chosen text and shows it on the activity held by IssueNewsEndDateListener.
 */
final class VendorNameListener implements StringCallback {
    private IssueNewsEndDateListener activity;

    VendorNameListener(IssueNewsEndDateListener activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String value) {
        // The value is stored before the refresh so the refresh shows it.
        this.activity.activity.endDate = value;
        this.activity.activity.updateEndDateView();
    }
}
