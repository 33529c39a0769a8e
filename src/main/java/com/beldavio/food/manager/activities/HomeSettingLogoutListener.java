/*
 * Logs the user out on confirmation by clearing the token and phone, saving that, closing the
 * settings screen and opening the main screen.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.AppPreferences;

final class HomeSettingLogoutListener implements DialogInterface.OnClickListener {
	
	private HomeSettingActivity activity;
	
	HomeSettingLogoutListener(HomeSettingActivity act) {
		activity = act;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppConfig.token = "";
		AppConfig.phone = "";
		// This runs after both fields are cleared, so the blanked values are the ones saved.
		AppPreferences.saveLoginInfo(activity);
		activity.finish();
		ActivityNavigator.startMain(activity);
	}
	

}
