/*
 * Callback for the news-sending task that drives a progress dialog and reports the outcome.
 * onStart shows the sending progress, and each of the three endings (success, error, cancel)
 * dismisses it.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.StatusResult;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;

final class IssueNewsCallback extends ResultCallback {
	private IssueNewsActivity activity;
	private ProgressDialogHelper loadingDialog;

	IssueNewsCallback(IssueNewsActivity activity) {
		this.activity = activity;
		this.loadingDialog = new ProgressDialogHelper(this.activity);
	}

	@Override
	public final void onStart() {
		this.loadingDialog.showProgress(R.string.sending);
	}

	@Override
	public final void onSuccess(Object result) {
		// The result must be a StatusResult, or the cast throws a ClassCastException.
		StatusResult statusResult = (StatusResult) result;
		if (statusResult.isSuccess()) {
			AndroidUtils.showToastResource(this.activity, R.string.send_succeed);
			
			// RESULT_OK lets the caller refresh.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else
			AndroidUtils.showToast(this.activity, statusResult.getMessage());
		// Runs after both branches, so the progress dialog is closed whether or not the send
		// succeeded.
		this.loadingDialog.dismissProgress();
	}

	@Override
	public final void onError(Throwable e) {
		// Progress is hidden before the error toast, which uses send_failed for the error text.
		this.loadingDialog.dismissProgress();
		AndroidUtils.showErrorToast(this.activity, e,
				R.string.send_failed);
	}

	@Override
	public final void onCancel() {
		this.loadingDialog.dismissProgress();
	}
}
