/*
 * Wraps the feedback screen's keyboard toggle as a Runnable, so it can be posted to a handler or
 * view and run later.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.image.AndroidUtils;

/**
 * Toggles the soft keyboard for the feedback screen.
 */
final class SetFeedbackKeyboardRunnable implements Runnable {
    private SetFeedbackActivity activity;

    SetFeedbackKeyboardRunnable(SetFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AndroidUtils.toggleKeyboard(this.activity);
    }
}
