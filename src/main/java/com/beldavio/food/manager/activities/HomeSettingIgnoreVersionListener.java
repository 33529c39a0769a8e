/*
 * Dialog button handler that does not check which button was pressed, so it belongs only on the
 * button meant to skip a version.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

import com.beldavio.food.manager.image.AppPreferences;

/**
 * Saves versionCode as the ignored version code in preferences.
 */
final class HomeSettingIgnoreVersionListener implements
		DialogInterface.OnClickListener {

	private HomeSettingActivity activity;

	/**
	 * Fixed at construction, so if 42 was offered when the dialog was built, 42 is saved on click.
	 */
	private int versionCode;

	HomeSettingIgnoreVersionListener(HomeSettingActivity act, int versionCode) {
		activity = act;
		this.versionCode = versionCode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppPreferences.saveIgnoredVersionCode(activity.getApplicationContext(),
				versionCode);
	}

}
