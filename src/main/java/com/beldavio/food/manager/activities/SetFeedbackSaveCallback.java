/*
 * Result callback for sending feedback from SetFeedbackActivity. On failure it stores the message
 * under PREFERENCES_PARAMS_FEEDBACK. On success it overwrites that entry with an empty string.
 * Only a failed send therefore leaves the text saved.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;

final class SetFeedbackSaveCallback extends ResultCallback {
    private SetFeedbackActivity activity;
    private String message;

    SetFeedbackSaveCallback(SetFeedbackActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onSuccess(Object result) {
        AndroidUtils.saveParam(this.activity, "PREFERENCES_PARAMS_FEEDBACK", "");
    }

    @Override
    public final void onError(Throwable error) {
        AndroidUtils.saveParam(this.activity, "PREFERENCES_PARAMS_FEEDBACK", this.message);
    }
}
