/*
 * Moves input focus to the activity's phoneEdit field whenever the attached view is clicked.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class ClaimVendorPhoneFocusListener implements View.OnClickListener {
	private ClaimVendorAddActivity activity;
	ClaimVendorPhoneFocusListener(ClaimVendorAddActivity act) {
		activity = act;
	}
	@Override
	public final void onClick(View v) {
		activity.phoneEdit.requestFocus();
	}
}
