/*
 * Resends the claim whichever dialog button is pressed. It uses the mobile and password held since
 * construction, plus the vendor's phone and photo list read from the activity at click time.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

final class ClaimVendorRetrySubmitListener implements
		DialogInterface.OnClickListener {

	private ClaimVendorActivity activity;
	private String mobile;
	private String password;

	ClaimVendorRetrySubmitListener(ClaimVendorActivity act, String mobile, String password) {
		activity = act;
		this.mobile = mobile;
		this.password = password;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ClaimVendorActivity
				.submitClaim(activity, mobile, activity.vendor.getTel(), activity.vendor,
						activity.photoList, password);
	}
}
