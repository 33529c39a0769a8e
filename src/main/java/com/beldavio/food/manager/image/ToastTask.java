/*
 * Shows a short toast with the stored activity and message when run;
 * AndroidUtils.showToastOnUiThread passes it to runOnUiThread.
 */
package com.beldavio.food.manager.image;

import android.app.Activity;
import android.widget.Toast;

final class ToastTask implements Runnable {

    private Activity activity;

    private String message;

    private int duration;

    ToastTask(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
        duration = Toast.LENGTH_SHORT;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, message, duration).show();
    }

}
