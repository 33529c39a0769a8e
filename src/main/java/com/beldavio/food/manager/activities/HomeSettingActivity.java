/*
 * Settings screen that routes taps on its rows to the help page, the feedback and password
 * screens, a version check and a logout confirmation. The version row registers an
 * AppUpdateReceiver for ACTION_UPDATE_APP before starting HomeSettingVersionCheckTask, and
 * whatever receiver is still held is unregistered in onDestroy. onCreate also shows a red dot when
 * the stored release is newer than the running build.
 */
package com.beldavio.food.manager.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldavio.food.manager.BaseActivity;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.UpdateInfo;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.AppPreferences;
import com.beldavio.food.manager.image.DialogUtils;

public class HomeSettingActivity extends BaseActivity implements View.OnClickListener {
	private Button rightButton;

	private TextView titleText;

	private TextView versionText;

	private TextView redDot;

	private UpdateInfo versionInfo;

	/**
	 * While true, taps on the version row are ignored.
	 */
	boolean updateRunning = false;

	/**
	 * Receiver registered for the current version check; null when none is held, which onClick and
	 * onDestroy check before unregistering.
	 */
	AppUpdateReceiver updateReceiver = null;

	// Forgets the receiver once it has unregistered itself.
	final void clearUpdateReceiver() {
		updateReceiver = null;
	}

	@Override
	public final void initLeftButton() {
		super.initLeftButton();

		// title and right button
		titleText = (TextView) findViewById(R.id.maintitle);
		titleText.setText(R.string.slide_setting);
		titleText.setVisibility(View.VISIBLE);

		rightButton = (Button) findViewById(R.id.btn_right);
		// INVISIBLE rather than GONE keeps the button's space in the header.
		rightButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Results from screens opened here are not used.
	 */
	@Override
	public final void handleActivityResult(int requestCode, int resultCode) {
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.layoutHelp) {
			ActivityNavigator.startWebView(this, WebViewType.Help);
		} else if (id == R.id.layoutFeedback) {
			Intent intent = new Intent(this, SetFeedbackActivity.class);
			startActivity(intent);
		} else if (id == R.id.layoutVersion) {
			// 更新状态检查
			if (!updateRunning) {
				// The receiver is registered before the check task runs, so it is already
				// listening when the check finishes. One left from an earlier check is replaced.
				if (updateReceiver != null)
					unregisterReceiver(updateReceiver);
				updateReceiver = new AppUpdateReceiver(this);
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("ACTION_UPDATE_APP");
				registerReceiver(updateReceiver, intentFilter);

				new HomeSettingVersionCheckTask(this).execute();
			}

		} else if (id == R.id.layoutPassword) {
			Intent intent = new Intent(this, SetPasswordActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.btnLogout) {
			// The confirm button runs HomeSettingLogoutListener; the dialog also gets a cancel
			// label.
			DialogUtils.showConfirmDialog(this, R.string.profile_logout_title, R.string.profile_logout_message,
					R.string.ok, new HomeSettingLogoutListener(this), R.string.cancel);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_setting);

		initLeftButton();

		findViewById(R.id.layoutHelp).setOnClickListener(this);
		findViewById(R.id.layoutFeedback).setOnClickListener(this);
		findViewById(R.id.layoutVersion).setOnClickListener(this);
		findViewById(R.id.layoutPassword).setOnClickListener(this);
		findViewById(R.id.btnLogout).setOnClickListener(this);

		versionText = (TextView) findViewById(R.id.tvVersion);
		redDot = (TextView) findViewById(R.id.tvRed);
		versionText.setText(getString(R.string.setting_version, LeheApplication.versionName));

		// Compares build numbers: with a running versionCode of 12 and a stored release code of 13
		// the dot is shown, while an equal or lower stored code hides it.
		versionInfo = AppPreferences.getReleaseInfo(this);
		if (LeheApplication.versionCode < versionInfo.getCode())
			redDot.setVisibility(View.VISIBLE);
		else
			redDot.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Unregisters a receiver still held at teardown; one already forgotten through
		// clearUpdateReceiver is skipped, so it is not unregistered twice.
		if (updateReceiver != null)
			unregisterReceiver(updateReceiver);
		super.onDestroy();
	}
}
