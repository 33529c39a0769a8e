/*
 * On the back key, cancels the given task with interruption allowed and then cancels the dialog it
 * is attached to.
 */
package com.beldavio.food.manager.image;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.beldavio.food.manager.task.BaseManagerTask;

final class CancelOnBackKeyListener implements DialogInterface.OnKeyListener {

    private ProgressDialogHelper owner;

    private BaseManagerTask task;

    CancelOnBackKeyListener(ProgressDialogHelper owner, BaseManagerTask task) {
        this.owner = owner;
        this.task = task;
    }


    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                task.cancel(true);
                dialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning true for every key consumes all key events, including non-back keys, so the
        // dialog's default back handling never runs.
        return true;
    }

}
