/*
 * Click handler that opens the location-marking screen, passing the latitude and longitude stored
 * on the add-vendor activity.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.image.ActivityNavigator;

final class ClaimVendorMarkLocationListener implements View.OnClickListener {
	private ClaimVendorAddActivity activity;

	ClaimVendorMarkLocationListener(ClaimVendorAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Both coordinates are read at click time, so the latest values the activity holds are
		// passed.
		ActivityNavigator.startMarkLocation(this.activity,
                this.activity.latitude, this.activity.longitude);
	}
}
