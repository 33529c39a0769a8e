/*
 * Checks password change, feedback and the manual update check, reached from home's settings
 * screen under Robolectric against a VendorServer. openSettings builds home signed in and clicks
 * the settings grid view to reach the hosted HomeSettingActivity; tap then builds whichever screen
 * a settings row started. Assertions compare toasts, the server's stored account, advice and last
 * request parameters, and shared preferences. The update tests also count the registered
 * AppUpdateReceiver instances to show that repeated checks keep one and leaving releases it.
 */
package com.beldavio.food.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;
import com.beldavio.food.manager.image.AppPreferences;
import com.beldavio.food.manager.image.Md5Utils;
import com.beldavio.food.manager.network.CacheManager;
import com.beldavio.food.manager.network.VendorApi;
import com.beldavio.food.manager.task.ChangePasswordTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vendorserver.VendorServer;

/** Jobs 32-34: change password, feedback and the manual update check, from home's settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Kept so tests can read accounts, stored advice and last request parameters, and set the
	 * offered release code.
	 */
	private VendorServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn();
		// home's own update prompt has had its turn, so only the settings screen listens for the update broadcast
		LeheApplication.forceUpdate = true;
		// Clears the CacheManager singleton through reflection so data cached in an earlier test
		// cannot carry over.
		ReflectionHelpers.setStaticField(CacheManager.class, "instance", null);
	}

	/** Opens home signed in and taps the settings entry of its menu; returns the hosted settings screen. */
	private static HomeSettingActivity openSettings() {
		SlidingMenuHomeActivity home = Robolectric.buildActivity(SlidingMenuHomeActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// Builds the view for position 5 from the adapter and clicks it, so the click goes through
		// the view's own handler rather than the grid's item click.
		grid.getAdapter().getView(5, null, grid).performClick();
		// The settings screen lives in home's LocalActivityManager and is looked up by its class
		// name.
		return (HomeSettingActivity) home.getLocalActivityManager().getActivity(HomeSettingActivity.class.getName());
	}

	/** Taps a row of the settings screen and opens the screen it started. */
	private static <T extends Activity> T tap(HomeSettingActivity settings, int row, Class<T> screen) {
		settings.findViewById(row).performClick();
		// The row's start is read from the application's shadow, where this test expects it to be
		// recorded.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String md5(String s) {
		// The server stores passwords as this hash, so expected account and preference values are
		// compared in hashed form.
		return Md5Utils.getInstance().md5(s);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The password screen, opened from settings, with the old password and a new one typed twice. */
	private static SetPasswordActivity passwordScreenFilledIn() {
		SetPasswordActivity screen = tap(openSettings(), R.id.layoutPassword, SetPasswordActivity.class);
		type(screen, R.id.et_password_old, TestSupport.PASSWORD);
		type(screen, R.id.et_password_new, "abc789");
		type(screen, R.id.et_password_confirm, "abc789");
		return screen;
	}

	@Test
	public void changePassword() throws Exception {
		SetPasswordActivity screen = passwordScreenFilledIn();
		screen.findViewById(R.id.btn_set_save).performClick();
		TestSupport.waitFor(screen::isFinishing);
		assertEquals(screen.getString(R.string.set_save_succeed), toast());
		assertEquals(md5("abc789"), server.account(TestSupport.PHONE).getString("password"));
		SharedPreferences prefs = screen.getSharedPreferences("food_manager", 0);
		// The new token must be non-empty and persisted, so a restart keeps the session.
		assertFalse(AppConfig.token.isEmpty());
		assertEquals(AppConfig.token, prefs.getString("token", ""));
		assertEquals(md5("abc789"), prefs.getString("password", ""));
		VendorApi api = VendorApi.getInstance(screen);
		// Logging in with the new hash must succeed and with the old one must throw.
		assertNotNull(api.login(TestSupport.PHONE, md5("abc789"), false));
		try {
			api.login(TestSupport.PHONE, md5(TestSupport.PASSWORD), false);
			fail("old password accepted");
		} catch (Exception expected) {
		}
	}

	@Test
	public void enterInConfirmFieldSubmitsOnce() throws Exception {
		SetPasswordActivity screen = passwordScreenFilledIn();
		View confirm = screen.findViewById(R.id.et_password_confirm);
		// Enter pressed in the confirm field submits the form, just as the save button does.
		confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		TestSupport.waitFor(screen::isFinishing);
		// the key comes up after the change is through: no second change starts
		ChangePasswordTask change = screen.passwordTask;
		confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The same task object proves the key release after finishing started no second change.
		assertSame(change, screen.passwordTask);
	}

	@Test
	public void passwordChecks() throws Exception {
		SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
		// Each pair (new, confirm) triggers one check in order: new empty, confirm empty, then
		// mismatch; the toasts array is indexed alongside it.
		String[][] inputs = {{"", "x1"}, {"abc789", ""}, {"abc789", "abc780"}};
		int[] toasts = {R.string.set_password_new_empty, R.string.set_password_confirm_empty, R.string.set_password_notequal};
		for (int i = 0; i < toasts.length; i++) {
			type(screen, R.id.et_password_old, TestSupport.PASSWORD);
			type(screen, R.id.et_password_new, inputs[i][0]);
			type(screen, R.id.et_password_confirm, inputs[i][1]);
			screen.findViewById(R.id.btn_set_save).performClick();
			assertEquals(screen.getString(toasts[i]), toast());
		}
		assertFalse(screen.isFinishing());
		// None of the three refused attempts reached the server, and the stored password hash is
		// unchanged.
		assertTrue(server.lastParams("vendor_password").isEmpty());
		assertEquals(md5(TestSupport.PASSWORD), server.account(TestSupport.PHONE).getString("password"));
	}

	@Test
	public void sendFeedback() throws Exception {
		SetFeedbackActivity screen = tap(openSettings(), R.id.layoutFeedback, SetFeedbackActivity.class);
		type(screen, R.id.et_user_message, "菜单页打不开");
		screen.findViewById(R.id.btn_send_commnet).performClick();
		// The screen finishes and toasts at once; the advice reaches the server later, hence the
		// polling.
		assertTrue(screen.isFinishing());
		assertEquals(screen.getString(R.string.feedback_succeed), toast());
		TestSupport.waitFor(() -> server.advice().length() == 1);
		JSONObject advice = server.advice().getJSONObject(0);
		assertEquals("菜单页打不开", advice.getString("content"));
		// The client string must carry the app's version code; the message argument shows the
		// actual string on failure.
		assertTrue(advice.getString("client"), advice.getString("client").contains("V_CODE=" + LeheApplication.versionCode));
		assertEquals(server.account(TestSupport.PHONE).getString("account_id"), advice.getString("account_id"));
		SharedPreferences params = screen.getSharedPreferences("lehe_params", 0);
		TestSupport.waitFor(() -> params.contains("PREFERENCES_PARAMS_FEEDBACK"));
		// After a successful send the stored draft is an empty string; in feedbackChecks the
		// refused text stays.
		assertEquals("", params.getString("PREFERENCES_PARAMS_FEEDBACK", null));
	}

	@Test
	public void feedbackChecks() {
		SetFeedbackActivity screen = Robolectric.buildActivity(SetFeedbackActivity.class).setup().get();
		screen.findViewById(R.id.btn_send_commnet).performClick();
		assertEquals(screen.getString(R.string.set_not_have_input_message), toast());
		assertFalse(screen.isFinishing());
		// blank text passes the screen's check but the server refuses it: the draft is kept
		type(screen, R.id.et_user_message, "  ");
		screen.findViewById(R.id.btn_send_commnet).performClick();
		SharedPreferences params = screen.getSharedPreferences("lehe_params", 0);
		// The draft is written asynchronously once the server refuses the blank text, so the key's
		// presence is polled first.
		TestSupport.waitFor(() -> params.contains("PREFERENCES_PARAMS_FEEDBACK"));
		assertEquals("  ", params.getString("PREFERENCES_PARAMS_FEEDBACK", null));
		assertEquals(0, server.advice().length());
	}

	@Test
	public void checkForUpdate() {
		HomeSettingActivity settings = openSettings();
		assertEquals(View.GONE, settings.findViewById(R.id.tvRed).getVisibility());
		settings.findViewById(R.id.layoutVersion).performClick();
		assertEquals(settings.getString(R.string.setting_version_checking), toast());
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The default release offered is version 1.1; its notes are shown in the dialog's message.
		assertEquals(settings.getString(R.string.download, "1.1"), shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("留言支持引用回复"));
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		// The neutral button stores the offered release's code (2 here) as ignored and releases
		// the update receiver.
		assertEquals(2, AppPreferences.getIgnoredVersionCode(settings));
		assertNull(settings.updateReceiver);
		HomeSettingActivity again = Robolectric.buildActivity(HomeSettingActivity.class).setup().get();
		// A freshly built settings screen shows the red mark because a newer release is known.
		assertEquals(View.VISIBLE, again.findViewById(R.id.tvRed).getVisibility());
	}

	@Test
	public void checkForUpdateWhenNoneNewer() {
		// Offering the app's own version code means no newer release exists.
		server.setReleaseCode(LeheApplication.versionCode);
		HomeSettingActivity settings = openSettings();
		settings.findViewById(R.id.layoutVersion).performClick();
		TestSupport.waitFor(() -> settings.getString(R.string.setting_version_latest).equals(toast()));
		// The release request names the app as "owner"; no dialog opens and the running flag is
		// cleared.
		assertEquals("owner", server.lastParams("release_info").get("appname"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(settings.updateRunning);
	}

	@Test
	public void repeatedChecksKeepOneUpdateReceiverAndLeavingReleasesIt() {
		server.setReleaseCode(LeheApplication.versionCode);
		ActivityController<SlidingMenuHomeActivity> home = Robolectric.buildActivity(SlidingMenuHomeActivity.class).setup();
		GridView grid = (GridView) home.get().findViewById(R.id.gridview);
		grid.getAdapter().getView(5, null, grid).performClick();
		// getCurrentActivity returns the settings screen that the grid click just started in home.
		HomeSettingActivity settings = (HomeSettingActivity) home.get().getLocalActivityManager().getCurrentActivity();
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			settings.findViewById(R.id.layoutVersion).performClick();
			TestSupport.waitFor(() -> settings.getString(R.string.setting_version_latest).equals(toast()));
		}
		// Two checks in a row leave one receiver registered, and destroying home unregisters it.
		assertEquals(1, updateReceivers());
		home.destroy();
		assertEquals(0, updateReceivers());
	}

	private static long updateReceivers() {
		// Counts only AppUpdateReceiver entries among all receivers registered on the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.getBroadcastReceiver() instanceof AppUpdateReceiver).count();
	}
}
