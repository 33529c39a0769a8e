/*
 * Robolectric tests for the sliding-menu home screen. They tap its six grid entries and check
 * which child activity is hosted in the body. They drive the menu and back keys and check the page
 * shown and the exit sequence. They also cover opening home from a notification with no sign-in,
 * and logging out from settings. Each test starts the test server through TestSupport before
 * signing in or building activities. Tests read and set static state directly:
 * SlidingMenuHomeActivity.slidingMenu, AppConfig.token and LeheApplication.splashShown. The menu
 * only changes page after main-looper time passes and frames are drawn, so every tap or key is
 * followed by slide.
 */
package com.beldavio.food.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;
import com.beldavio.food.manager.services.CommonMessageService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 5: the home shell's sliding menu and keys, and logging out from settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.ShadowHostedActivity.class, TestSupport.ShadowHostedGroup.class})
public class HomeShellTest {
	// The server must be up before signIn. Idling two seconds afterwards lets the work the
	// activity posted during setup run before a test reads the grid.
	private static SlidingMenuHomeActivity home() throws Exception {
		TestSupport.server();
		TestSupport.signIn();
		SlidingMenuHomeActivity home = Robolectric.buildActivity(SlidingMenuHomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return home;
	}

	/** Lets the menu slide: the screen's frames for 750 ms (the view scrolls as it is drawn, in computeScroll). */
	private static void slide(SlidingMenuHomeActivity home) {
		// A 1x1 bitmap is enough because drawing only serves to call computeScroll. Fifteen rounds
		// of 50 ms give the 750 ms the doc comment states.
		Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 15; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			// Without this draw the scroll never advances, and getCurrentPage would still report
			// the page from before the tap or key.
			home.getWindow().getDecorView().draw(screen);
		}
	}

	/** Taps menu entry i as the user does and lets the menu slide. */
	private static void tapEntry(SlidingMenuHomeActivity home, int i) {
		((GridView) home.findViewById(R.id.gridview)).getChildAt(i).performClick();
		// Sliding after the click means callers assert on the page where the menu comes to rest,
		// not on a page mid-animation.
		slide(home);
	}

	// Calls onKeyDown directly instead of dispatching through the window, then lets the menu slide
	// like a tap does.
	private static void key(SlidingMenuHomeActivity home, int code) {
		home.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		slide(home);
	}

	@Test
	public void menuEntriesOpenTheirScreensAndKeysToggleAndExit() throws Exception {
		SlidingMenuHomeActivity home = home();
		ViewGroup body = home.findViewById(R.id.sliding_body);
		GridView grid = home.findViewById(R.id.gridview);
		// The screens array below is indexed the same as the grid, so entry i must open
		// screens[i].
		assertEquals(6, grid.getChildCount());
		// Page 0 is the menu and page 1 is the body, as the assertions after each tap and each
		// header-button press show.
		assertEquals(0, SlidingMenuHomeActivity.slidingMenu.getCurrentPage());
		Class<?>[] screens = {HomeInfoActivity.class, HomeNewsActivity.class, HomeLeaveMsgActivity.class,
				HomeStatisticActivity.class, HomeOperateActivity.class, HomeSettingActivity.class};
		for (int i = 0; i < screens.length; i++) {
			tapEntry(home, i);
			Activity child = home.getLocalActivityManager().getCurrentActivity();
			assertEquals(screens[i], child.getClass());
			// The hosted activity's decor view must be the body's first child, which shows the
			// body holds the child's window rather than a copy.
			assertSame(child.getWindow().getDecorView(), body.getChildAt(0));
			assertEquals(1, SlidingMenuHomeActivity.slidingMenu.getCurrentPage());
			// the child's header button is the menu button, which slides the menu back in
			child.findViewById(R.id.btn_left).performClick();
			slide(home);
			assertEquals(0, SlidingMenuHomeActivity.slidingMenu.getCurrentPage());
		}
		// menu key toggles; back on the body shows the menu; back on the menu asks once, then exits
		key(home, KeyEvent.KEYCODE_MENU);
		assertEquals(1, SlidingMenuHomeActivity.slidingMenu.getCurrentPage());
		key(home, KeyEvent.KEYCODE_BACK);
		assertEquals(0, SlidingMenuHomeActivity.slidingMenu.getCurrentPage());
		// Records the toast count so the last assertion can show that only the first back on the
		// menu raised a toast.
		int toasts = ShadowToast.shownToastCount();
		// The menu is already on page 0 here, so there is no animation to wait for and plain
		// idling is enough.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertEquals(home.getString(R.string.msg_exit_message), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void noticeTappedWhileSignedOutOpensLoginAndSigningInThereOpensHome() throws Exception {
		TestSupport.server();
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.runMessageCheck(new Intent(app, CommonMessageService.class));
		// The notification is looked up by the id the message check posted. The saved intent of
		// its content PendingIntent is what a user tap would deliver.
		Notification release = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1073741824 + (6 << 8));
		SlidingMenuHomeActivity home = Robolectric.buildActivity(SlidingMenuHomeActivity.class,
				shadowOf(release.contentIntent).getSavedIntent()).setup().get();
		// With no sign-in in this test, home finishes straight away and starts the login screen
		// instead.
		assertTrue(home.isFinishing());
		Intent next = shadowOf((Activity) home).getNextStartedActivity();
		MainActivity login = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		((TextView) login.findViewById(R.id.etPhone)).setText(TestSupport.PHONE);
		((TextView) login.findViewById(R.id.etPassword)).setText(TestSupport.PASSWORD);
		login.findViewById(R.id.btn_login_myvendor).performClick();
		// Login finishes off the main thread, so the test polls until the screen is finishing.
		TestSupport.waitFor(login::isFinishing);
		// Builds home from the exact intent login started, so that intent must lead to a working
		// home with all six entries.
		home = Robolectric.buildActivity(SlidingMenuHomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals(6, ((GridView) home.findViewById(R.id.gridview)).getChildCount());
	}

	@Test
	public void logoutFromSettingsReturnsToLoginAndForgetsTheToken() throws Exception {
		// the process started at the login screen (splash played), no account saved
		LeheApplication.splashShown = false;
		// An empty token stands for no saved account at process start.
		AppConfig.token = "";
		Robolectric.buildActivity(MainActivity.class).setup();
		// Five seconds of looper time let the login screen's splash run its course before home is
		// opened.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		SlidingMenuHomeActivity home = home();
		// Index 5 is HomeSettingActivity in the screens order checked in the first test.
		tapEntry(home, 5);
		HomeSettingActivity settings = (HomeSettingActivity) home.getLocalActivityManager().getCurrentActivity();
		settings.findViewById(R.id.btnLogout).performClick();
		// Logout goes through a confirmation dialog; only the positive button continues.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("", AppConfig.token);
		// The stored token is expected to be an empty string. The default of null would show up if
		// the key had been removed instead.
		assertEquals("", home.getSharedPreferences("food_manager", 0).getString("token", null));
		Intent next = shadowOf((Activity) home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertTrue(home.isFinishing());
		// the login screen comes straight up (no second splash), the phone not filled in
		MainActivity login = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The second login screen must skip the splash because one was already shown in this
		// process.
		assertEquals(View.GONE, login.findViewById(R.id.layoutSplash).getVisibility());
		assertEquals("", ((TextView) login.findViewById(R.id.etPhone)).getText().toString());
	}
}
