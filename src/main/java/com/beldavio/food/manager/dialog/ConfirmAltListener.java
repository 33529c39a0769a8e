/*
 * Forwards a confirm-button click, as installed by setPositiveListener, to the dialog's positive
 * listener, if set, with button value 0.
 */
package com.beldavio.food.manager.dialog;

import android.view.View;

final class ConfirmAltListener implements View.OnClickListener {

    private MessageDialog dialog;

    ConfirmAltListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.positiveListener != null) {
            dialog.positiveListener.onClick(dialog.dialog, 0);
        }
    }
}
