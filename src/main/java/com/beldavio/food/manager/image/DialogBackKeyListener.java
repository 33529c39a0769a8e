/*
 * Key listener for the progress dialog that cancels the dialog on Back. It returns true for every
 * key, so the dialog's own key handling never runs for any key.
 */
package com.beldavio.food.manager.image;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
  private ProgressDialogHelper owner;

  DialogBackKeyListener(ProgressDialogHelper helper) {
    owner = helper;
  }

  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      try {
        dialog.cancel();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return true;
  }
}
