package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

/**
 * Sends the same call as the first submit, so a retry uses the vendor and photoList current at
 * click time.
 */
final class ClaimVendorRetrySubmitListener implements
		DialogInterface.OnClickListener {

	private ClaimVendorActivity activity;
	private String value;
	private String extra;

	ClaimVendorRetrySubmitListener(ClaimVendorActivity act, String v, String e) {
		activity = act;
		value = v;
		extra = e;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ClaimVendorActivity
				.submitClaim(activity, value, activity.vendor.getCreateTime(), activity.vendor,
						activity.photoList, extra);
	}
}
