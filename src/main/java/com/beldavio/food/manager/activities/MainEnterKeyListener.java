/*
 * Key handler for MainActivity's login form. Pressing Enter starts a login attempt.
 */
package com.beldavio.food.manager.activities;

import android.view.KeyEvent;
import android.view.View;

final class MainEnterKeyListener implements View.OnKeyListener {
    private MainActivity activity;

    MainEnterKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning true consumes Enter, and other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // The action is not checked here. The down event and the up event of one Enter press
            // both reach this line, so attemptLogin runs once for each.
            this.activity.attemptLogin();
            return true;
        }

        return false;
    }
}
