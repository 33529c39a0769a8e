/*
 * Result callback for deleting one order from a bucket list. onStart shows a progress dialog, and
 * each of onSuccess, onError and onCancel dismisses it. Only a success removes the order from the
 * adapter, after a toast, while an error shows a toast built from the throwable.
 */
package com.beldavio.food.manager.list.adapter;

import android.app.Activity;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;

public final class DeleteTask extends ResultCallback {

	public DeleteTask(BucketListAdapter adapter, Order order, Activity activity) {
		dialog = new ProgressDialogHelper(activity);
		this.adapter = adapter;
		item = order;
		this.activity = activity;
	}

	public final void onStart() {
		dialog.showProgress(R.string.deleting);
	}

	public final void onSuccess(Object obj) {
		try {
			dialog.dismissProgress();
			AndroidUtils.showToastResource(activity,
					R.string.delete_succeed);
			// This runs after the toast inside the try, so an exception from remove is only
			// printed and the row stays in the list.
			adapter.remove(item);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void onError(Throwable throwable) {
		dialog.dismissProgress();
		AndroidUtils.showErrorToast(activity, throwable,
				R.string.delete_failed);
	}

	public final void onCancel() {
		dialog.dismissProgress();
	}

	private BucketListAdapter adapter;
	private Order item = null;
	private Activity activity;
	private ProgressDialogHelper dialog;
}
