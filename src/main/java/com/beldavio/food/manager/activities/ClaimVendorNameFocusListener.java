/*
 * Moves input focus to the activity's nameEdit field whenever the attached view is clicked.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class ClaimVendorNameFocusListener implements View.OnClickListener {
	private ClaimVendorAddActivity activity;
	ClaimVendorNameFocusListener(ClaimVendorAddActivity act) {
		activity = act;
	}
	@Override
	public final void onClick(View v) {
		activity.nameEdit.requestFocus();
	}
}
