package com.beldavio.food.manager.dialog;

import android.view.View;

final class CancelAltListener implements View.OnClickListener {

    private MessageDialog dialog;

    CancelAltListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // setNegativeListener installs this after onCreate. It forwards button value 1 to the
        // negative listener, as CancelButtonListener does.
        if (dialog.negativeListener != null) {
            dialog.negativeListener.onClick(dialog.dialog, 1);
        }
    }
}
