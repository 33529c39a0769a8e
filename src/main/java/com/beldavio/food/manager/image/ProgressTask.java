/*
 * Runs a task and then, even when the task throws, posts a DismissDialogTask to the handler so the
 * dialog is closed on the handler's thread; onDismissed then drops the dialog reference.
 */
package com.beldavio.food.manager.image;

import android.app.ProgressDialog;
import android.os.Handler;

final class ProgressTask implements Runnable
  {
    private Runnable task;
    private Handler handler;
    ProgressDialog dialog;
    final ImageCropper cropper;

    public ProgressTask(ImageCropper cropper, ProgressDialog dialog, Runnable task, Handler handler)
    {
        this.cropper = cropper;
        this.dialog = dialog;
        this.task = task;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        try
        {
            task.run();
        }
        finally
        {
            // Posting from finally means an exception from the task still closes the dialog before
            // it propagates.
            handler.post(new DismissDialogTask(this));
        }
    }

    // Called by DismissDialogTask once the dialog is dismissed: the task lets go of it.
    final void onDismissed()
    {
        dialog = null;
    }
}
