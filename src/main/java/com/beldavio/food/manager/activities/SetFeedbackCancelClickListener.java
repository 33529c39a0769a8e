/*
 * Click handler that closes SetFeedbackActivity by finishing it. The clicked view is not used.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class SetFeedbackCancelClickListener implements View.OnClickListener {
    private SetFeedbackActivity activity;

    SetFeedbackCancelClickListener(SetFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
