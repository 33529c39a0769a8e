/*
 * Click handler that finishes the BaseActivity it was built with; initLeftButton uses it for the
 * back button.
 */
package com.beldavio.food.manager;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	private BaseActivity	activity;

	FinishClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
