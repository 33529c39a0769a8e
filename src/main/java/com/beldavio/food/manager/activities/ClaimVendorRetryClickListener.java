/*
 * Opens the photo action choices for one Order when its retry view is clicked, passing the clicked
 * view and the activity's current photoList.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.model.Order;

final class ClaimVendorRetryClickListener implements View.OnClickListener {

	private ClaimVendorActivity activity;
	private Order info;

	ClaimVendorRetryClickListener(ClaimVendorActivity act,
			Order order) {
		activity = act;
		info = order;
	}

	@Override
	public final void onClick(View view) {
		ClaimVendorActivity.showPhotoActions(activity, view,
				activity.photoList, info);
	}
}
