/*
 * Login screen: it takes a phone number and password, checks them, and starts LoginTask, whose
 * result goes to MainLoginCallback. autoLogin runs the same task with the account stored in
 * AppConfig. onCreate shows a splash animation once per process, prefills the stored phone number,
 * wires the buttons and schedules the boot receiver's alarm. The back key needs a second press to
 * leave.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.Md5Utils;
import com.beldavio.food.manager.image.PhoneValidator;
import com.beldavio.food.manager.image.VendorTypeCache;
import com.beldavio.food.manager.services.BootCompletedReceiver;
import com.beldavio.food.manager.services.UpdateService;
import com.beldavio.food.manager.task.LoginTask;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Points at the most recently created instance.
	 */
	private static MainActivity instance;
	private Button loginButton;
	private Button claimVendorButton;
	private TextView serviceTelView;
	View splashView;
	private Button helpButton;
	private TextView titleView;
	private Button loginVendorButton;
	EditText phoneInput;
	EditText passwordInput;
	String phone;
	String password;
	private TextView forgetPasswordView;
	private final int delayMillis = 1000;
	/**
	 * True from the first back press until the reset runnable runs; a back press while it is true
	 * exits.
	 */
	boolean exitPending = false;
	/**
	 * Holds the most recently started login task.
	 */
	LoginTask loginTask = null;
	/**
	 * When false, attemptLogin does nothing.
	 */
	boolean loginEnabled = true;
	/**
	 * Passed to LoginTask as the third argument: false for typed credentials, true for the stored
	 * account.
	 */
	boolean fromSavedAccount = false;

	/**
	 * Trims both inputs, rejects an invalid phone or an empty password with a toast, and only then
	 * hashes the password with MD5, so the task receives phone, hash and false. The hash
	 * overwrites the field, so password no longer holds the typed text once a login has started.
	 */
	final void attemptLogin() {
		if (this.loginEnabled) {
			this.phone = this.phoneInput.getText().toString().trim();
			this.password = this.passwordInput.getText().toString().trim();
			this.fromSavedAccount = false;
			if (!PhoneValidator.isValidPhone(this.phone)) {
				AndroidUtils.showToastResource(this, R.string.main_login_phone_error);
			} else if (TextUtils.isEmpty(this.password)) {
				AndroidUtils.showToastResource(this, R.string.main_login_password_empty);
			} else {
				this.password = Md5Utils.getInstance().md5(this.password);
				this.loginTask = new LoginTask(this, new MainLoginCallback(this));
				this.loginTask.execute(new Object[]{this.phone, this.password, Boolean.valueOf(this.fromSavedAccount)});
			}
		}
	}

	// Logs in with the stored account, if there is one
	static void autoLogin(MainActivity activity) {
		// With no token stored nothing happens; otherwise the stored phone and password are sent
		// unchanged, with no hashing here.
		if (AppConfig.hasToken()) {
			activity.phone = AppConfig.phone;
			activity.password = AppConfig.password;
			activity.fromSavedAccount = true;
			activity.loginTask = new LoginTask(activity, new MainLoginCallback(activity));
			activity.loginTask.execute(new Object[]{activity.phone, activity.password, Boolean.valueOf(activity.fromSavedAccount)});
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Dispatches by view id; the service-phone link dials the number from VendorTypeCache.
		if (id == R.id.btn_login_myvendor) {
			attemptLogin();
		} else if (id == R.id.btn_claim_vendor) {
			startActivity(new Intent(this, ClaimVendorChoiceActivity.class));
		} else if (id == R.id.tvForgetPassword) {
			ActivityNavigator.startWebView(this, WebViewType.ForgetPwd);
		} else if (id == R.id.service_tel) {
			ActivityNavigator.dial(this, VendorTypeCache.getInstance(this).commonServicePhone);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			// Clears one fixed notification id each time this screen is created.
			notificationManager.cancel(1073743872);
		}
		this.splashView = findViewById(R.id.layoutSplash);
		// splashShown is a process-wide flag, so the splash appears only on the first creation in
		// a process; the animation starts after delayMillis (1000 ms) and SplashAnimationListener
		// handles its events.
		if (!LeheApplication.splashShown) {
			this.splashView.setVisibility(View.VISIBLE);
			LeheApplication.splashShown = true;
			Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_splash);
			startAnimation.setAnimationListener(new SplashAnimationListener(this));
			new Handler().postDelayed(new SplashStartAnimationRunnable(this, startAnimation), delayMillis);
		} else {
			this.splashView.setVisibility(View.GONE);
		}
		this.helpButton = (Button) findViewById(R.id.btn_left);
		this.helpButton.setVisibility(View.VISIBLE);
		this.helpButton.setText(R.string.header_help);
		this.helpButton.setOnClickListener(new MainHelpClickListener(this));
		this.titleView = (TextView) findViewById(R.id.maintitle);
		this.titleView.setText(R.string.title_main);
		this.loginButton = (Button) findViewById(R.id.btn_login_myvendor);
		this.loginButton.setOnClickListener(this);
		this.claimVendorButton = (Button) findViewById(R.id.btn_claim_vendor);
		this.claimVendorButton.setOnClickListener(this);
		this.loginVendorButton = (Button) findViewById(R.id.btn_login_myvendor);
		this.loginVendorButton.setOnClickListener(this);
		this.phoneInput = (EditText) findViewById(R.id.etPhone);
		this.passwordInput = (EditText) findViewById(R.id.etPassword);
		this.forgetPasswordView = (TextView) findViewById(R.id.tvForgetPassword);
		String forgotPasswordText = getString(R.string.main_forgot_password);
		// Html.fromHtml with an underline tag draws the text underlined.
		this.forgetPasswordView.setText(Html.fromHtml("<u>" + forgotPasswordText + "</u>"));
		this.forgetPasswordView.setOnClickListener(this);
		// Prefills the stored phone number, if there is one, and copies it into phone.
		if (!TextUtils.isEmpty(AppConfig.phone)) {
			this.phoneInput.setText(AppConfig.phone);
			this.phone = AppConfig.phone;
		}
		this.serviceTelView = (TextView) findViewById(R.id.service_tel);
		String servicePhone = VendorTypeCache.getInstance(this).commonServicePhone;
		this.serviceTelView.setText(Html.fromHtml("<u>" + servicePhone + "</u>"));
		this.serviceTelView.setOnClickListener(this);
		this.passwordInput.setOnKeyListener(new MainEnterKeyListener(this));
		this.phoneInput.setOnFocusChangeListener(new FocusSelectAllListener(this));
		this.passwordInput.setOnFocusChangeListener(new MainFocusListener(this));
		// The network toggle is inflated from a ViewStub only in debuggable builds and starts from
		// LeheApplication.localNetEnabled.
		if (LeheApplication.isDebuggable) {
			((ViewStub) findViewById(R.id.layoutNet)).inflate();
			ToggleButton toggleButton = (ToggleButton) findViewById(R.id.tglNet);
			toggleButton.setChecked(LeheApplication.localNetEnabled);
			toggleButton.setOnCheckedChangeListener(new MainCheckedChangeListener(this));
		}
		// The alarm is scheduled each time this screen is created.
		BootCompletedReceiver.scheduleAlarm(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Back has to be pressed twice within 2.5 seconds to leave the app
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Second press inside the window: stops UpdateService, with errors only printed, and
		// finishes.
		if (this.exitPending) {
			try {
				AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "stopService" + UpdateService.class.getName());
				Intent updateService = new Intent();
				updateService.setClass(this, UpdateService.class);
				stopService(updateService);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			return super.onKeyDown(keyCode, event);
		}
		// First press: shows a toast, sets exitPending and posts MainExitResetRunnable for 2500 ms
		// later; returning true consumes the key so the activity stays open.
		AndroidUtils.showToastResource(this, R.string.msg_exit_message);
		this.exitPending = true;
		new Handler().postDelayed(new MainExitResetRunnable(this), 2500);
		return true;
	}
}
