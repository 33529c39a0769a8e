/*
 * Robolectric tests for app start, login, silent sign-in with a saved token, the service hotline
 * and the debug local-net switch, run against the in-process VendorServer that TestSupport starts.
 * The tests share static state on AppConfig and LeheApplication and the "food_manager" shared
 * preferences. Preferences and package flags must be written before restartApp, because the app
 * reads them only in onCreate. Each test starts a screen, acts on its views, waits with
 * TestSupport.waitFor for the background request to finish, and then checks the screen, the next
 * started intent and the parameters the server recorded.
 */
package com.beldavio.food.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;
import com.beldavio.food.manager.image.VendorTypeCache;
import com.beldavio.food.manager.model.ShopDetail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vendorserver.VendorServer;

/** Jobs 1-3, 6, 7: app start, login, auto login, the service hotline and the debug local-net toggle. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * The password digest the app stores and sends. The login test requires the "password"
	 * parameter to equal this string, not the typed TestSupport.PASSWORD.
	 */
	private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

	/**
	 * Both flags are static, so a test that turns them on would otherwise leave them on for the
	 * tests that follow.
	 */
	@After
	public void releaseDebugBuild() {
		LeheApplication.isDebuggable = false;
		LeheApplication.localNetEnabled = false;
	}

	/** Runs the app's onCreate again, as the system starts the process, after the test set prefs / package flags. */
	private static LeheApplication restartApp() {
		LeheApplication app = (LeheApplication) RuntimeEnvironment.getApplication();
		// Clears the cached singleton by reflection so the next getInstance builds a new cache
		// from the file or the server instead of returning the one from the earlier launch.
		ReflectionHelpers.setStaticField(VendorTypeCache.class, "instance", null);
		app.onCreate();
		return app;
	}

	/** The login screen as launched, splash played out. */
	private static MainActivity loginScreen() {
		// setup() takes the activity through create, start and resume; the looper is then advanced
		// five seconds so the delayed splash callbacks run.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		return activity;
	}

	/**
	 * Pops the next started intent from the shadow's queue. It returns the target class name for
	 * an explicit intent, the action for an implicit one such as a dial, and null if nothing was
	 * started.
	 */
	private static String nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	@Test
	public void appStartLoadsSavedLoginVersionDeviceIdAndTypeCache() {
		VendorServer server = TestSupport.server();
		Application ctx = RuntimeEnvironment.getApplication();
		// commit() writes the preferences synchronously, so restartApp's onCreate sees them.
		ctx.getSharedPreferences("food_manager", Context.MODE_PRIVATE).edit()
				.putString("token", "t-saved").putString("username", TestSupport.PHONE).putString("password", MD5).commit();
		File cache = new File(ctx.getCacheDir(), "vendor_common_types.txt");
		// Deleting the cache file forces the restarted app to fetch the types from the server,
		// which the waitFor below detects.
		cache.delete();
		restartApp();
		assertEquals("t-saved", AppConfig.token);
		assertEquals(TestSupport.PHONE, AppConfig.phone);
		assertEquals(MD5, AppConfig.password);
		assertEquals(1, LeheApplication.versionCode);
		assertEquals("1.0", LeheApplication.versionName);
		assertEquals(ctx.getString(R.string.api_version_name), LeheApplication.apiVersionName);
		assertFalse(LeheApplication.isDebuggable);
		// The device id must have the 36-character form of a UUID string: hex digits and hyphens.
		assertTrue(LeheApplication.deviceUuid, LeheApplication.deviceUuid.matches("[0-9a-f-]{36}"));
		// the type cache is fetched from the server (sending the device id) and stored
		TestSupport.waitFor(() -> cache.length() > 0);
		// The app reads the cache file after it is written, so the service phone and six cuisine
		// types come from the server's settings, not from the bundled defaults.
		assertEquals(LeheApplication.deviceUuid, server.lastParams("vendor_common_types").get("uuid"));
		VendorTypeCache types = VendorTypeCache.getInstance(ctx);
		assertEquals(server.state().optJSONObject("settings").optString("cs_phone"), types.commonServicePhone);
		assertEquals(6, types.cuisineTypes.size());
	}

	/** The phone's preferred mobile access point (content://telephony/carriers/preferapn), keeping the cursors it hands out. */
	public static class PreferredApn extends ContentProvider {
		/**
		 * Static and shared by all tests, so each test that checks it must clear it first.
		 */
		static final List<MatrixCursor> served = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] {"China Mobile", "cmnet", null, null});
			served.add(cursor);
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void loginWithPhoneAndPasswordOpensHomeWithTheVendor() {
		VendorServer server = TestSupport.server();
		// on mobile data each request reads the preferred access point
		Robolectric.setupContentProvider(PreferredApn.class, "telephony");
		PreferredApn.served.clear();
		MainActivity activity = loginScreen();
		((EditText) activity.findViewById(R.id.etPhone)).setText(TestSupport.PHONE);
		((EditText) activity.findViewById(R.id.etPassword)).setText(TestSupport.PASSWORD);
		activity.findViewById(R.id.btn_login_myvendor).performClick();
		TestSupport.waitFor(activity::isFinishing);
		// Login finishes the login screen and opens home. The checks below confirm the server
		// session, the single vendor in shopList and the saved account.
		assertEquals(SlidingMenuHomeActivity.class.getName(), nextStarted(activity));
		assertEquals(MD5, server.lastParams("vendor_login").get("password"));
		assertTrue(server.state().optJSONObject("sessions").has(AppConfig.token));
		assertEquals(1, LeheApplication.shopList.size());
		ShopDetail vendor = (ShopDetail) LeheApplication.shopList.get(0);
		assertEquals(TestSupport.VENDOR_ID, vendor.getId());
		assertEquals(server.vendor("1001").optString("name"), vendor.getTitle());
		// the account is remembered for the next start
		assertEquals(AppConfig.token, activity.getSharedPreferences("food_manager", 0).getString("token", null));
		assertEquals(TestSupport.PHONE, activity.getSharedPreferences("food_manager", 0).getString("username", null));
		assertFalse(PreferredApn.served.isEmpty());
		// The app must close every cursor it queried; a cursor it left open fails this check.
		assertTrue(PreferredApn.served.stream().allMatch(Cursor::isClosed));
	}

	@Test
	public void offlineStartWithACutTypeCacheFallsBackToTheBundledTypes() throws Exception {
		Application ctx = RuntimeEnvironment.getApplication();
		// SERIAL_EXECUTOR runs tasks one at a time in order, so when this task counts down, any
		// fetch queued earlier by the launch has finished and cannot overwrite the cut file
		// written next.
		CountDownLatch idle = new CountDownLatch(1); // the launch's own type fetch is done
		AsyncTask.SERIAL_EXECUTOR.execute(idle::countDown);
		idle.await();
		// JSON cut off inside the cuisine_types array, so reading the cache file fails.
		Files.write(new File(ctx.getCacheDir(), "vendor_common_types.txt").toPath(), "{\"result\":1,\"data\":{\"cuisine_types\":[".getBytes());
		// With no active network the restarted app cannot refetch, so the only source left is the
		// bundled types: six cuisines and the default hotline string.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		restartApp();
		assertEquals(6, VendorTypeCache.getInstance(ctx).cuisineTypes.size());
		assertEquals(ctx.getString(R.string.common_service_phone), ((TextView) loginScreen().findViewById(R.id.service_tel)).getText().toString());
	}

	@Test
	public void loginChecksShowTheirToasts() {
		VendorServer server = TestSupport.server();
		MainActivity activity = loginScreen();
		EditText phone = activity.findViewById(R.id.etPhone), password = activity.findViewById(R.id.etPassword);
		// Five digits fails the phone check and shows the phone error before the password is
		// looked at.
		phone.setText("12345");
		password.setText(TestSupport.PASSWORD);
		activity.findViewById(R.id.btn_login_myvendor).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.main_login_phone_error), ShadowToast.getTextOfLatestToast());
		phone.setText(TestSupport.PHONE);
		// A password of spaces counts as empty, so the password is trimmed before it is checked.
		password.setText("  ");
		activity.findViewById(R.id.btn_login_myvendor).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.main_login_password_empty), ShadowToast.getTextOfLatestToast());
		// Neither rejected attempt reached the server; only the wrong password below is sent.
		assertTrue(server.lastParams("vendor_login").isEmpty());
		// a wrong password: the server refuses (not authorised) and the app says so, staying on the login screen
		password.setText("654321");
		activity.findViewById(R.id.btn_login_myvendor).performClick();
		String refused = activity.getString(R.string.EmptyError, activity.getString(R.string.error_authority));
		TestSupport.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// A refused login leaves the token empty and the activity open.
		assertEquals("", AppConfig.token);
	}

	@Test
	public void savedTokenSignsInSilently() throws Exception {
		VendorServer server = TestSupport.server();
		TestSupport.signIn();
		String token = AppConfig.token;
		// home opened with a saved token and no vendors loaded: vendor_login auto=1, then the shell is built
		LeheApplication.shopList.clear();
		SlidingMenuHomeActivity home = Robolectric.buildActivity(SlidingMenuHomeActivity.class).setup().get();
		TestSupport.waitFor(() -> LeheApplication.shopList.size() == 1);
		assertEquals("1", server.lastParams("vendor_login").get("auto"));
		assertEquals(token, server.lastParams("vendor_login").get("token"));
		ShadowLooper.idleMainLooper();
		assertNotNull(home.findViewById(R.id.gridview));
		// Home hosts its screens through a LocalActivityManager; after the silent login the
		// current hosted screen is the profile.
		assertEquals(HomeInfoActivity.class, home.getLocalActivityManager().getCurrentActivity().getClass());
		// the login screen at process start: when the splash ends, MainActivity.autoLogin signs in with the saved account
		LeheApplication.splashShown = false;
		LeheApplication.shopList.clear();
		server.reset();
		TestSupport.signIn();
		MainActivity main = loginScreen();
		TestSupport.waitFor(main::isFinishing);
		assertEquals(SlidingMenuHomeActivity.class.getName(), nextStarted(main));
		assertEquals("1", server.lastParams("vendor_login").get("auto"));
		assertEquals(1, LeheApplication.shopList.size());
	}

	@Test
	public void staleTokenIsRefusedAndHomeReturnsToLogin() {
		TestSupport.server();
		// A token the server never issued, so home's vendor_login is refused with the authority
		// error and home returns to the login screen.
		AppConfig.token = "expired-token";
		SlidingMenuHomeActivity home = Robolectric.buildActivity(SlidingMenuHomeActivity.class).setup().get();
		TestSupport.waitFor(home::isFinishing);
		assertEquals(home.getString(R.string.EmptyError, home.getString(R.string.error_authority)), ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), nextStarted(home));
	}

	@Test
	public void serviceHotlineDialsTheTypeCacheNumber() {
		TestSupport.server();
		MainActivity activity = loginScreen();
		String phone = VendorTypeCache.getInstance(activity).commonServicePhone;
		TextView tel = activity.findViewById(R.id.service_tel);
		assertEquals(phone, tel.getText().toString());
		tel.performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		// The hotline opens the dialer (ACTION_DIAL) with a tel: URI built from the cache's
		// service phone, rather than placing a call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());
	}

	@Test
	public void debugLocalNetToggleSwitchesToTheTestApi() {
		VendorServer server = TestSupport.server();
		Application ctx = RuntimeEnvironment.getApplication();
		// Sets FLAG_DEBUGGABLE on the package's ApplicationInfo before restartApp, because
		// isDebuggable is read in onCreate.
		ApplicationInfo info = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).applicationInfo;
		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		// Starting from false makes the toggle unchecked, so one click turns local net on.
		ctx.getSharedPreferences("food_manager", Context.MODE_PRIVATE).edit().putBoolean("key_local_net", false).commit();
		restartApp();
		assertTrue(LeheApplication.isDebuggable);
		MainActivity activity = loginScreen();
		ToggleButton toggle = activity.findViewById(R.id.tglNet);
		assertFalse(toggle.isChecked());
		toggle.performClick();
		assertTrue(ctx.getSharedPreferences("food_manager", Context.MODE_PRIVATE).getBoolean("key_local_net", false));
		((EditText) activity.findViewById(R.id.etPhone)).setText(TestSupport.PHONE);
		((EditText) activity.findViewById(R.id.etPassword)).setText(TestSupport.PASSWORD);
		activity.findViewById(R.id.btn_login_myvendor).performClick();
		TestSupport.waitFor(activity::isFinishing);
		// With local net on, the login request goes to the server's "/testapi" path.
		assertEquals("/testapi", server.lastPath());
	}
}
