/*
 * Closes a ProgressTask's dialog and then calls its onDismissed hook. This happens only when the
 * cropper's context is a non-finishing Activity and the dialog is still showing.
 */
package com.beldavio.food.manager.image;

import android.app.Activity;

final class DismissDialogTask implements Runnable {

	private ProgressTask progressTask;

	DismissDialogTask(ProgressTask task) {
		progressTask = task;
	}

	@Override
	public void run() {
		if (progressTask.cropper.context instanceof Activity) {
			if (!((Activity)progressTask.cropper.context).isFinishing()) {	
				if (progressTask.dialog != null && progressTask.dialog.isShowing()) {
					progressTask.dialog.dismiss();
					progressTask.onDismissed();
				}
			}
		}
	}

};
