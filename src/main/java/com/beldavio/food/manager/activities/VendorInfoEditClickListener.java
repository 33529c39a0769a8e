package com.beldavio.food.manager.activities;

import android.view.View;

/**
 * Sends every click to confirmDiscard, whichever view was tapped.
 */
final class VendorInfoEditClickListener implements View.OnClickListener {
	private VendorInfoEditActivity activity;

	VendorInfoEditClickListener(VendorInfoEditActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		activity.confirmDiscard();
	}

}
