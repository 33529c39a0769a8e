/*
 * Closes the MarkLocationActivity it holds on any click of the attached view.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class MarkLocationFinishListener implements View.OnClickListener {

	private MarkLocationActivity activity;

	MarkLocationFinishListener(MarkLocationActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
