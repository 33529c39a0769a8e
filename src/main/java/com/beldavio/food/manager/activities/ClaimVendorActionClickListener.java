/*
 * Sends any click on the attached view to ClaimVendorAddActivity.showCategoryDialog, whichever
 * view it is.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class ClaimVendorActionClickListener implements View.OnClickListener {

	private ClaimVendorAddActivity activity;

	ClaimVendorActionClickListener(ClaimVendorAddActivity act) {
		activity = act;
	}
	@Override
	public final void onClick(View v) {
		activity.showCategoryDialog();
	}

}
