package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

/**
 * Submits the claim with the stored mobile and password, and the vendor's phone as the third argument.
 */
final class ClaimVendorSubmitListener implements
		DialogInterface.OnClickListener {

	private ClaimVendorActivity activity;
	private String mobile;
	private String password;

	ClaimVendorSubmitListener(ClaimVendorActivity act, String mobile, String password) {
		activity = act;
		this.mobile = mobile;
		this.password = password;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// vendor and photoList are read at click time, not when the listener is built.
		ClaimVendorActivity
				.submitClaim(activity, mobile, activity.vendor.getTel(), activity.vendor,
						activity.photoList, password);
	}
}
