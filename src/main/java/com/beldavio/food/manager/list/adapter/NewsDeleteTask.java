/*
 * Reports the outcome of deleting one news message. A progress dialog is shown in `onStart` and
 * dismissed by each of `onSuccess`, `onError` and `onCancel`. On success it shows a toast, removes
 * the message from the adapter and has the adapter reload from page 0.
 */
package com.beldavio.food.manager.list.adapter;

import android.app.Activity;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.MessageSpec;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;

public final class NewsDeleteTask extends ResultCallback {

	private NewsListAdapter listener;
	private MessageSpec item = null;
	private Activity activity;
	private ProgressDialogHelper dialog;

	public NewsDeleteTask(NewsListAdapter listener,
                          MessageSpec item, Activity activity) {
		this.listener = listener;
        this.item = item;
		this.activity = activity;
		dialog = new ProgressDialogHelper(this.activity);
	}

	@Override
	public final void onStart() {
		dialog.showProgress(R.string.deleting);
	}

	@Override
	public final void onSuccess(Object result) {
		// Exceptions raised while dismissing or updating the adapter are printed here and not
		// passed on.
		try {
			dialog.dismissProgress();
			AndroidUtils.showToastResource(activity, R.string.delete_succeed);
			listener.remove(item);
            listener.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onError(Throwable exception) {
		dialog.dismissProgress();
		AndroidUtils.showErrorToast(activity, exception, R.string.delete_failed);
	}

	@Override
	public final void onCancel() {
		dialog.dismissProgress();
	}

}
