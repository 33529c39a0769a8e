/*
 * Forwards a confirm-button click, as installed in onCreate, to the dialog's positive listener, if
 * set, with button value 0.
 */
package com.beldavio.food.manager.dialog;

import android.view.View;

final class ConfirmButtonListener implements View.OnClickListener {

    private MessageDialog dialog;

    ConfirmButtonListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.positiveListener != null) {
            dialog.positiveListener.onClick(dialog.dialog, 0);
        }
    }
}
