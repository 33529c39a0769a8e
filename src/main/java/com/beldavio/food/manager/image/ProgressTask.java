package com.beldavio.food.manager.image;

import android.app.ProgressDialog;
import android.os.Handler;

final class ProgressTask implements Runnable
  {
    private Runnable task;
    private Handler handler;
    ProgressDialog dialog;
    final ImageCropper outer;

    public ProgressTask(ImageCropper imagecropper, ProgressDialog pd, Runnable r, Handler h)
    {
        outer = imagecropper;
        dialog = pd;
        task = r;
        handler = h;
    }

    @Override
    public final void run()
    {
        try
        {
            // The dismiss task is posted through handler even when task throws, and the exception
            // still propagates after that.
            task.run();
        }
        finally
        {
            handler.post(new DismissDialogTask(this));
        }
    }

    // Called by DismissDialogTask once the dialog is dismissed: the task lets go of it.
    final void onDismissed()
    {
        dialog = null;
    }
}
