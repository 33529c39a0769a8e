/*
 * Drives the login screen through one login request. onStart disables login, hides the keyboard
 * and shows a cancellable progress dialog tied to the activity's loginTask. onSuccess, onError and
 * onCancel each re-enable login and dismiss that dialog. Only an ItemGroup result moves on to the
 * home screen.
 */
package com.beldavio.food.manager.activities;

import android.content.Intent;

import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.ItemGroup;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.AppPreferences;
import com.beldavio.food.manager.image.ProgressDialogHelper;

public final class MainLoginCallback extends ResultCallback {

	private MainActivity activity;

	private ProgressDialogHelper helper;

	public MainLoginCallback(MainActivity act) {
		activity = act;
		helper = new ProgressDialogHelper(activity);
	}
	@Override
	public final void onStart() {
		activity.loginEnabled = false;
		AndroidUtils.hideKeyboard(activity);
		helper.showProgressWithCancel(R.string.main_login_logining, activity.loginTask);
	}
	@Override
	public final void onSuccess(Object result) {
		this.activity.loginEnabled = true;
		helper.dismissProgress();
		// Any other result leaves the user on the login screen with no message.
		if (result instanceof ItemGroup) {
			ItemGroup list = (ItemGroup) result;
			// The group's name is kept as AppConfig.token, and its items become the
			// application-wide shopList read by other screens.
			AppConfig.token = list.getName();
			// Credentials are saved only when they were typed in, not when the login came from a
			// saved account.
			if (!activity.fromSavedAccount) {
				AppConfig.phone = activity.phone;
				AppConfig.password = activity.password;
				AppPreferences.saveLoginInfo(activity);
			}
			LeheApplication.shopList = list.getItems();
			activity.startActivity(new Intent(activity,
					SlidingMenuHomeActivity.class));
			// Finishing removes the login screen, so Back from home does not return to it.
			activity.finish();
		}
	}

	@Override
	public final void onError(Throwable error) {
		activity.loginEnabled = true;
		helper.dismissProgress();
		AndroidUtils.showErrorToast(activity, error, R.string.EmptyError);
	}
	@Override
	public final void onCancel() {
		activity.loginEnabled = true;
		helper.dismissProgress();
	}

}
