/*
 * Key handler for SetPasswordActivity that submits the password form when Enter is pressed.
 */
package com.beldavio.food.manager.activities;

import android.view.KeyEvent;
import android.view.View;

final class SetPasswordEnterKeyListener implements View.OnKeyListener {
    private SetPasswordActivity activity;

    SetPasswordEnterKeyListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning true consumes Enter, and other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Only the down event submits. The up event of the same press is still consumed, so
            // one press submits once.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                this.activity.submit();
            return true;
        }

        return false;
    }
}
