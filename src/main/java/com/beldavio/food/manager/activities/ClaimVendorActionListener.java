/*
 * Dialog button handler that opens the screen for adding a claimed vendor through
 * ActivityNavigator.startClaimVendorAdd, whichever button was pressed.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

import com.beldavio.food.manager.image.ActivityNavigator;

final class ClaimVendorActionListener implements DialogInterface.OnClickListener {
	private ClaimVendorChoiceActivity activity;

	ClaimVendorActionListener(ClaimVendorChoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivityNavigator.startClaimVendorAdd(this.activity);
	}
}
