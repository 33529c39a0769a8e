/*
 * Moves input focus to the activity's avgEdit field whenever the attached view is clicked.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class ClaimVendorAvgFocusListener implements View.OnClickListener {
	private ClaimVendorAddActivity activity;
	ClaimVendorAvgFocusListener(ClaimVendorAddActivity act) {
		activity = act;
	}
	@Override
	public final void onClick(View v) {
		activity.avgEdit.requestFocus();
	}
}
