/*
 * Shows one photo upload's progress in its row view. onStart shows the uploading state, onSuccess
 * marks the photo uploaded through the activity's photoManager and keeps the result as the Order's
 * serial number, and onError shows the failed state.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.UploadStatusRenderer;

final class ClaimVendorUploadCallback extends ResultCallback {

	private ClaimVendorActivity activity;
	private View view;
	private Order info;

	ClaimVendorUploadCallback(ClaimVendorActivity act, View view, Order photo) {
		activity = act;
		this.view = view;
		info = photo;
	}

	@Override
	public final void onStart() {
		try{
		UploadStatusRenderer.showUploading(view, info);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public final void onSuccess(Object result) {
		try{
		activity.photoManager.markUploaded(view, info);
		// The result must be a String; any other type throws ClassCastException, which is printed
		// after the row is already marked uploaded.
		info.setSerialNumber((String) result);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public final void onError(Throwable error) {
		UploadStatusRenderer.showFailed(view, info);
	}
}
