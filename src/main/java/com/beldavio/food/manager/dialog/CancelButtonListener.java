/*
 * Forwards a click on the dialog's cancel button, as installed in onCreate, to its negative
 * listener, if set, with button value 1.
 */
package com.beldavio.food.manager.dialog;

import android.view.View;

final class CancelButtonListener implements View.OnClickListener {

    private MessageDialog dialog;

    CancelButtonListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.negativeListener != null) {
            dialog.negativeListener.onClick(dialog.dialog, 1);
        }
    }
}
