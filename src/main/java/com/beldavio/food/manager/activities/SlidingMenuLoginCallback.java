/*
 * Runs the home screen's automatic login. onStart clears the activity's autoLogin flag and every
 * other callback sets it again. Success stores the token and shopList, then builds the layout. An
 * error shows a toast, opens the main screen and closes home.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.ItemGroup;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.AppPreferences;

public final class SlidingMenuLoginCallback extends ResultCallback {

	private SlidingMenuHomeActivity activity;

	public SlidingMenuLoginCallback(SlidingMenuHomeActivity act) {
		activity = act;
	}

	@Override
	public final void onStart() {
		activity.autoLogin = false;
	}

	@Override
	public final void onSuccess(Object result) {
		activity.autoLogin = true;
		if (result instanceof ItemGroup) {
			ItemGroup list = (ItemGroup) result;
			AppConfig.token = list.getName();
			// Account and password are saved only when loggingIn is false.
			if (!activity.loggingIn) {
				AppConfig.phone = activity.account;
				AppConfig.password = activity.password;
				AppPreferences.saveLoginInfo(activity);
			}
			LeheApplication.shopList = list.getItems();
		}
		// initLayout runs after any success, even when the result is not an ItemGroup.
		activity.initLayout();
	}

	@Override
	public final void onError(Throwable error) {
		activity.autoLogin = true;
		AndroidUtils.showErrorToast(activity, error, R.string.EmptyError);
		ActivityNavigator.startMain(activity);
		activity.finish();
	}
	@Override
	public final void onCancel() {
		activity.autoLogin = true;
	}
}
