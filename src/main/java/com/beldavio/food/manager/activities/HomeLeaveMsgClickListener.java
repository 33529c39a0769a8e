/*
 * Opens the add-leave-message screen for the activity's current vendor on any click of the
 * attached view. The third argument is always null.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.image.ActivityNavigator;

final class HomeLeaveMsgClickListener implements View.OnClickListener {
	private HomeLeaveMsgActivity activity;

	HomeLeaveMsgClickListener(HomeLeaveMsgActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View view) {
		ActivityNavigator.startAddLeaveMessage(activity, activity.vendor, null);
	}

}
