/*
 * Supplies the shared lifecycle for the manager tasks: onPreExecute calls the listener's onStart,
 * a subclass's doInBackground stores its outcome in result or error and returns a Boolean, and
 * onPostExecute uses that flag to call onSuccess with result or onError with error. A null
 * listener skips every callback.
 */
package com.beldavio.food.manager.task;

import android.os.AsyncTask;

public abstract class BaseManagerTask extends AsyncTask {
    public BaseManagerTask(ResultCallback listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Object... objs) {
        return false;
    }

    @Override
    protected void onCancelled() {
        try {
            cancel(true);
        } catch(Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast expects doInBackground to return a non-null Boolean.
        if ((Boolean) result) {
            if (listener != null) {
                listener.onSuccess(this.result);
            }
        } else {
            if (listener != null) {
                listener.onError(error);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    private ResultCallback listener;
    protected Throwable error;
    protected Object result;
}
