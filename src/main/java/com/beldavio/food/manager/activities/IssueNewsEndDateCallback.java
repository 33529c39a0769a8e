package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.image.StringCallback;

/**
 * Receives the chosen end date and shows it on the activity held by IssueNewsEndDateListener.
 */
final class IssueNewsEndDateCallback implements StringCallback {
    private IssueNewsEndDateListener listener;

    IssueNewsEndDateCallback(IssueNewsEndDateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String value) {
        // The value is stored before the refresh so the refresh shows it.
        this.listener.activity.endDate = value;
        this.listener.activity.updateEndDateView();
    }
}
