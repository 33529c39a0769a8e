package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

/**
 * Submits the claim with the stored value and extra, and the vendor's phone as the third argument.
 */
final class ClaimVendorSubmitListener implements
		DialogInterface.OnClickListener {

	private ClaimVendorActivity activity;
	private String value;
	private String extra;

	ClaimVendorSubmitListener(ClaimVendorActivity act, String v, String e) {
		activity = act;
		value = v;
		extra = e;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// vendor and photoList are read at click time, not when the listener is built.
		ClaimVendorActivity
				.submitClaim(activity, value, activity.vendor.getCreateTime(), activity.vendor,
						activity.photoList, extra);
	}
}
