/*
 * Hands any click on the attached view to the static MarkLocationActivity.confirmLocation with the
 * activity it holds.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class MarkLocationConfirmListener implements View.OnClickListener {

	private MarkLocationActivity activity;

	MarkLocationConfirmListener(MarkLocationActivity act) {
		activity = act;
	}
	@Override
	public final void onClick(View v) {
		MarkLocationActivity.confirmLocation(activity);
	}
}
