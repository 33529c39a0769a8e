/*
 * Hosts child activities inside a sliding view with two pages: page 0, opened by showLeftMenu, and
 * page 1, where every show method scrolls before replacing the body. If shops are already loaded,
 * onCreate builds the layout at once. Otherwise it starts a silent LoginTask with stored
 * credentials, or opens the main screen. initLayout sizes the grid, embeds HomeInfoActivity,
 * registers the broadcast receivers and starts RuntimeMessageService and UpdateService, which
 * onDestroy stops again. updateVendorInfo writes summary texts into vendorInfo and refreshes the
 * grid adapter.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.BaseActivity;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.ContactInfo;
import com.beldavio.food.manager.task.LoginTask;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.services.RuntimeMessageService;
import com.beldavio.food.manager.services.UpdateService;
import com.beldavio.food.manager.views.SlidingMenuView;

public class SlidingMenuHomeActivity extends ActivityGroup {

	/**
	 * Static handles: instance is set in onCreate and slidingMenu in initLayout. Key handling and
	 * every show method use slidingMenu, so they need initLayout to have run.
	 */
	public static SlidingMenuHomeActivity instance;
	public static SlidingMenuView slidingMenu;

	private TextView titleView;
	private TextView versionView;
	private GridView gridView;
	private ViewGroup slidingBody;
	/**
	 * Built in initLayout with this activity. updateVendorInfo refreshes it after changing
	 * vendorInfo.
	 */
	SlidingMenuAdapter menuAdapter;

	private LoginTask loginTask;
	String account;
	String password;

	boolean autoLogin = true;
	boolean loggingIn = false;

	UpdateAppReceiver updateReceiver;

	// Forgets the update receiver once it has unregistered itself, so onDestroy skips it.
	static void releaseReceiver(SlidingMenuHomeActivity activity) {
		activity.updateReceiver = null;
	}
	private SlidingMenuVendorSumReceiver vendorSumReceiver;

	public void hideMenu(View view) {
		slidingMenu.scrollToPage(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to a current child that is a BaseActivity, and only the request and
		// result codes are passed; the data Intent is not forwarded.
		Activity child = getLocalActivityManager().getCurrentActivity();
		if(child instanceof BaseActivity)
			((BaseActivity)child).handleActivityResult(requestCode, resultCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sliding_menu);
		instance = this;

		currentIndex = this.getIntent().getIntExtra(
				"EXTRA_SLIDING_CURRENT_INDEX", 0);

		// With shops already loaded the layout is built now. Otherwise, given a stored token, a
		// silent login starts and initLayout is not called from here. With neither, the login screen
		// opens, as when the silent login fails.
		if(LeheApplication.shopList != null && LeheApplication.shopList.size()>0)
			initLayout();
		else if(AppConfig.hasToken() && autoLogin){
			//login silently
			this.account = AppConfig.phone;
			// The credentials come from AppConfig and are kept in fields before the task starts.
			this.password = AppConfig.password;

			this.loggingIn = true;
			loginTask = new LoginTask(this, new SlidingMenuLoginCallback(this));
			loginTask.execute(account, password, true);
		} else {
			ActivityNavigator.startMain(this);
			finish();
		}
	}

	boolean exitPending = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On page 0 or less, Back works as a double press: the first press shows a toast and
			// sets exitPending, and a second press while it is set finishes. On the body page,
			// Back goes through toggleMenu, which scrolls to page 0.
			if(slidingMenu.getCurrentPage() <= 0){
				if(exitPending){
					finish();
					return true;
				}
				AndroidUtils.showToastResource(SlidingMenuHomeActivity.this, R.string.msg_exit_message);
				exitPending = true;
				// The runnable is posted 2500 ms later with this activity. Until then exitPending
				// stays set unless toggleMenu clears it.
				new Handler().postDelayed(new SlidingMenuResetRunnable(this), 2500);
			} else
				toggleMenu();

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key also toggles but, unlike Back, falls through to super.onKeyDown, whose
			// result is returned.
			toggleMenu();
		}

		return super.onKeyDown(keyCode, event);
	}

	private int currentIndex;

	private void toggleMenu() {
		// Any toggle cancels a pending exit, so a later Back on page 0 starts the double press
		// again.
		exitPending = false;
		if (slidingMenu.getCurrentPage() > 0)
			showLeftMenu(null);
		else
			hideMenu(null);
	}

	public void showLeftMenu(View view) {
		slidingMenu.scrollToPage(0);
	}

	final void initLayout() {
		titleView = (TextView) findViewById(R.id.maintitle);
		titleView.setText(R.string.title_menu);
		titleView.setVisibility(View.VISIBLE);

		slidingMenu = (SlidingMenuView) findViewById(R.id.sliding_menu_view);
		slidingBody = (ViewGroup) slidingMenu.findViewById(R.id.sliding_body);
		gridView = (GridView) findViewById(R.id.gridview);
		menuAdapter = new SlidingMenuAdapter(this, this);
		gridView.setAdapter(menuAdapter);

		int screenWidth = AndroidUtils.getDisplayMetrics(this).widthPixels;
		LayoutParams gridParams = gridView.getLayoutParams();
		// The grid and its background both take 80% of the screen width. For example, 1080 px
		// gives (int)(0.8f*1080) = 864 px.
		gridParams.width = (int) (0.8f * screenWidth);
		gridView.setLayoutParams(gridParams);

		View slidingBackground = findViewById(R.id.left_sliding_bg);
		LayoutParams backgroundParams = slidingBackground.getLayoutParams();
		backgroundParams.width = (int) (0.8f * screenWidth);
		slidingBackground.setLayoutParams(backgroundParams);

		versionView = (TextView) findViewById(R.id.tvVersion);
		versionView.setText(getString(R.string.slide_version_info, LeheApplication.versionName));

		Intent newIntent = new Intent(this, HomeInfoActivity.class);
		// The child starts under its class name as id, and its window's decor view replaces
		// whatever the body held before.
		Window subActivity = getLocalActivityManager().startActivity(
				HomeInfoActivity.class.getName(), newIntent);
		View view = subActivity.getDecorView();
		slidingBody.removeAllViews();
		slidingBody.addView(view);

		vendorSumReceiver = new SlidingMenuVendorSumReceiver(this);
		IntentFilter vendorSumFilter = new IntentFilter();
		vendorSumFilter.addAction("ACTION_VENDOR_SUM");
		registerReceiver(vendorSumReceiver, vendorSumFilter);

		// The update receiver is registered only when no forced update is set. Otherwise
		// updateReceiver stays null and onDestroy skips it.
		if(!LeheApplication.forceUpdate){
			this.updateReceiver = new UpdateAppReceiver(this);
			IntentFilter updateFilter = new IntentFilter();
			updateFilter.addAction("ACTION_UPDATE_APP");
			registerReceiver(updateReceiver, updateFilter);
		}

		startNotificationListener();
		startUpdateListener();
	}
	
	private void startNotificationListener(){
		try{
			// Starts the service only if it is not already running. Any exception is printed and
			// ignored, so layout setup still completes.
			if (!AndroidUtils.isServiceRunning(this,
					RuntimeMessageService.class.getName())) {
				AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "startService:"
						+ RuntimeMessageService.class.getName());
				Intent intentService = new Intent();
				intentService.setClass(this, RuntimeMessageService.class);
				startService(intentService);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void startUpdateListener(){
		if(!LeheApplication.forceUpdate){
			try{
				if (!AndroidUtils.isServiceRunning(this,
						UpdateService.class.getName())) {
					AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "startService:"
							+ UpdateService.class.getName());
					Intent intentService = new Intent();
					intentService.setClass(this, UpdateService.class);
					startService(intentService);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public final void showStatistic(){
		slidingMenu.scrollToPage(1);

		Intent newIntent = new Intent(this, HomeStatisticActivity.class);
		Window subActivity = getLocalActivityManager().startActivity(
				HomeStatisticActivity.class.getName(), newIntent);
		View view = subActivity.getDecorView();
		slidingBody.removeAllViews();
		slidingBody.addView(view);
	}

	public final void showLeaveMsg() {
		slidingMenu.scrollToPage(1);

		Intent newIntent = new Intent(this, HomeLeaveMsgActivity.class);
		Window subActivity = getLocalActivityManager().startActivity(HomeLeaveMsgActivity.class.getName(), newIntent);
		View view = subActivity.getDecorView();
		slidingBody.removeAllViews();
		slidingBody.addView(view);
		// The child may already exist from an earlier call, so the list refresh is requested on
		// its static instance after the view is shown.
		if(HomeLeaveMsgActivity.instance != null)
			HomeLeaveMsgActivity.instance.refreshList();
	}

	public final void showNews(){
		slidingMenu.scrollToPage(1);

		Intent newIntent = new Intent(this, HomeNewsActivity.class);
		Window subActivity = getLocalActivityManager().startActivity(
				HomeNewsActivity.class.getName(), newIntent);
		View view = subActivity.getDecorView();
		slidingBody.removeAllViews();
		slidingBody.addView(view);
		// As with the leave-message page, requestNews runs on the static instance each time this
		// page is shown.
		if(HomeNewsActivity.instance != null)
			HomeNewsActivity.instance.requestNews();
	}

	public final void showInfo(){
		slidingMenu.scrollToPage(1);

		Intent newIntent = new Intent(this, HomeInfoActivity.class);
		Window subActivity = getLocalActivityManager().startActivity(
				HomeInfoActivity.class.getName(), newIntent);
		View view = subActivity.getDecorView();
		slidingBody.removeAllViews();
		slidingBody.addView(view);
	}

	public final void showOperate(){
		slidingMenu.scrollToPage(1);

		Intent newIntent = new Intent(this, HomeOperateActivity.class);
		Window subActivity = getLocalActivityManager().startActivity(
				HomeOperateActivity.class.getName(), newIntent);
		View view = subActivity.getDecorView();
		slidingBody.removeAllViews();
		slidingBody.addView(view);
	}

	public final void showSetting(){
		slidingMenu.scrollToPage(1);

		Intent newIntent = new Intent(this, HomeSettingActivity.class);
		Window subActivity = getLocalActivityManager().startActivity(
				HomeSettingActivity.class.getName(), newIntent);
		View view = subActivity.getDecorView();
		slidingBody.removeAllViews();
		slidingBody.addView(view);
	}

	@Override
	protected void onDestroy() {
		// Both services are stopped even when initLayout never started them. Each stop sits in its
		// own try, so a failure in one does not skip the other.
		try{
			AndroidUtils
					.logDebug("LEHE_FOOD_MANAGER", "stopService"
							+ RuntimeMessageService.class.getName());
			Intent intentService = new Intent();
			intentService.setClass(this, RuntimeMessageService.class);
			stopService(intentService);
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "stopService"
					+ UpdateService.class.getName());
			Intent intentService = new Intent();
			intentService.setClass(this, UpdateService.class);
			stopService(intentService);
		}catch(Exception e){
			e.printStackTrace();
		}

		// The receivers are null when initLayout did not run, as on the silent-login or
		// main-screen paths, so only registered ones are unregistered.
		if (vendorSumReceiver != null)
			unregisterReceiver(vendorSumReceiver);
		if (updateReceiver != null)
			unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 取消常驻通知栏
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 0, the default, means no id was passed. Any other id is cancelled each time the screen
		// resumes.
		int notificationId = this.getIntent().getIntExtra(
				"EXTRA_NOTIFICATION_ID", 0);
		if (notificationManager != null && notificationId != 0)
			notificationManager.cancel(notificationId);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// copies every non-empty value of the summary into the grid texts and refreshes the grid
	static void updateVendorInfo(SlidingMenuHomeActivity activity, ContactInfo sum) {
		// Empty values keep the previous text. Notice types 1 to 6 map in order to indexes 0 to 5.
		if (!TextUtils.isEmpty(sum.getRemark()))
			activity.vendorInfo[0] = sum.getRemark();
		if (!TextUtils.isEmpty(sum.getZipCode()))
			activity.vendorInfo[1] = sum.getZipCode();
		if (!TextUtils.isEmpty(sum.getAddress()))
			activity.vendorInfo[2] = sum.getAddress();
		if (!TextUtils.isEmpty(sum.getCountry()))
			activity.vendorInfo[3] = sum.getCountry();
		if (!TextUtils.isEmpty(sum.getCity()))
			activity.vendorInfo[4] = sum.getCity();
		if (!TextUtils.isEmpty(sum.getProvince()))
			activity.vendorInfo[5] = sum.getProvince();
		activity.menuAdapter.notifyDataSetChanged();
	}

	/**
	 * Six slots, all null at first. In this class only updateVendorInfo writes them.
	 */
	String[] vendorInfo = new String[6];
}
