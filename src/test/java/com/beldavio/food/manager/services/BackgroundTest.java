/*
 * Checks background messaging end to end: a boot broadcast schedules a repeating alarm, the alarm
 * starts CommonMessageService, and that service asks the server for notices and posts one
 * notification per notice. Further tests pin when the service contacts the server (foreground,
 * sendNow, or an old enough last time), how its summary sets the menu badges on home, and that
 * RuntimeMessageService keeps one heartbeat thread alive only while home is open. Setup starts the
 * server, signs in and resets the static localNetEnabled and sendNow flags, which otherwise carry
 * over between tests. Because Robolectric only records started services, each check is run
 * explicitly through TestSupport.runMessageCheck with the recorded or a fresh intent.
 */
package com.beldavio.food.manager.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;
import com.beldavio.food.manager.activities.MainActivity;
import com.beldavio.food.manager.activities.SlidingMenuHomeActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import vendorserver.VendorServer;

/** Jobs 37, 38, 5: the scheduled message check and its notifications, the heartbeat while home is open, the menu badges. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	/**
	 * Notification ids are this value plus the notice type shifted left by 8, so type 5 posts
	 * under BASE + 1280 and type 3 under BASE + 768.
	 */
	private static final int BASE = 1073741824;
	private VendorServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn();
		app = RuntimeEnvironment.getApplication();
		LeheApplication.localNetEnabled = false;
		// A check clears sendNow, as the check test shows; resetting it here keeps one test's flag
		// from forcing a check in the next.
		CommonMessageService.sendNow = false;
	}

	/**
	 * Builds the JSON of one server notice; title and content become "t" and "c" followed by the
	 * type, which the notification assertions match, and number becomes the count on the
	 * notification.
	 */
	private static String notice(int type, int number, String value) {
		return "{\"account_id\":\"5001\",\"type\":" + type + ",\"number\":" + number + ",\"title\":\"t" + type
				+ "\",\"content\":\"c" + type + "\",\"value\":\"" + value + "\"}";
	}

	@Test
	public void bootSchedulesTheCheckWhichNotifiesEachNoticeAndStops() throws Exception {
		server.queueNotice(notice(5, 3, "3"));
		server.queueNotice(notice(8, 1, "1"));
		// Idling the main looper delivers the boot broadcast, so the receiver can schedule the
		// alarm before it is read.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The repeat interval is 30 minutes: 30 × 60 × 1000 = 1,800,000 ms.
		assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
		// Firing the alarm's pending intent only records a started service; the test then runs
		// that recorded intent itself.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		TestSupport.runMessageCheck(TestSupport.nextIntent(shadowOf(app)::getNextStartedService, CommonMessageService.class));
		assertEquals(AppConfig.token, server.lastParams("crash_msg").get("token"));

		ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
		// seed notices 1, 2, 4, the unread leave message (3), the newer release (6), and the queued 5 and 8
		assertEquals(7, nm.size());
		Notification n5 = nm.getNotification(BASE + (5 << 8)), n3 = nm.getNotification(BASE + (3 << 8));
		Notification n8 = nm.getNotification(BASE + (8 << 8));
		assertEquals("t5", shadowOf(n5).getContentTitle());
		assertTrue(shadowOf(n5).getContentText().toString().startsWith("c5"));
		assertEquals(3, n5.number);
		assertEquals(0, n3.number);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Sound is expected only from hour 8 through 22 inclusive; at 23 or 7 the defaults are 0.
		assertEquals(hour >= 8 && hour <= 22 ? Notification.DEFAULT_SOUND : 0, n3.defaults);
		Intent open3 = shadowOf(n3.contentIntent).getSavedIntent(), open8 = shadowOf(n8.contentIntent).getSavedIntent();
		assertEquals(SlidingMenuHomeActivity.class.getName(), open3.getComponent().getClassName());
		// The mask tests only the auto-cancel bit, so other flags on the notification do not
		// matter.
		assertEquals(Notification.FLAG_AUTO_CANCEL, n3.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(MainActivity.class.getName(), open8.getComponent().getClassName());
		assertEquals(0, n8.flags & Notification.FLAG_AUTO_CANCEL);
		// the screens each opens take their notification away
		Robolectric.buildActivity(SlidingMenuHomeActivity.class, open3).setup();
		assertNull(nm.getNotification(BASE + (3 << 8)));
		Robolectric.buildActivity(MainActivity.class, open8).setup();
		assertNull(nm.getNotification(BASE + (8 << 8)));
		// Seven minus the two removed by opening their screens leaves five.
		assertEquals(5, nm.size());
	}

	@Test
	public void checkAsksTheServerOnlyInForegroundWhenAskedOrWhenDue() {
		ActivityManager am = app.getSystemService(ActivityManager.class);
		// An empty process list means the app is not in the foreground.
		shadowOf(am).setProcesses(Collections.emptyList());
		// The last check was just now, so in the background nothing is due and the server is not
		// asked.
		assertFalse(checked(0));
		assertTrue(server.lastParams("crash_msg").isEmpty());
		// Thirty-one minutes ago is past the 30-minute interval, so the check runs.
		assertTrue(checked(31 * 60 * 1000L));
		assertFalse(server.lastParams("crash_msg").isEmpty());
		CommonMessageService.sendNow = true;
		// sendNow forces a check despite a fresh last time, and the service clears it afterwards.
		assertTrue(checked(0));
		assertFalse(CommonMessageService.sendNow);
		RunningAppProcessInfo fg = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		fg.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(Collections.singletonList(fg));
		// With the app's own process in the foreground, a fresh last time no longer blocks the
		// check.
		assertTrue(checked(0));
	}

	/** Runs a check with the last one this long ago; true when it asked the server (and so stored a new time). */
	private boolean checked(long ago) {
		// Same preferences file and key the service reads; commit writes synchronously, so the
		// value is in place before the service runs.
		SharedPreferences prefs = app.getSharedPreferences("food_manager_message", 0);
		long last = System.currentTimeMillis() - ago;
		prefs.edit().putLong("last_time", last).commit();
		TestSupport.runMessageCheck(new Intent(app, CommonMessageService.class));
		// Compares against the exact millis written, so any rewrite of last_time by the service
		// counts as a check.
		return prefs.getLong("last_time", 0) != last;
	}

	@Test
	public void summaryPutsEachCountOnItsMenuEntryAndOpeningTheEntryClearsIt() {
		server.queueNotice(notice(5, 2, "2"));
		SlidingMenuHomeActivity home = Robolectric.buildActivity(SlidingMenuHomeActivity.class).setup().get();
		// Advances the main looper two seconds so home's delayed startup work runs before the grid
		// is read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		GridView grid = home.findViewById(R.id.gridview);
		// The check's summary reaches the open home screen and sets its badges.
		TestSupport.runMessageCheck(new Intent(app, CommonMessageService.class));
		// info: profile approved, news: trumpet sent, leave messages: 1 unread, statistics: rank up, operate, settings: release
		assertArrayEquals(new String[] {"1", "1", "1", "↑", "2", "新"}, badges(grid));
		// Opens the third entry, the leave messages, and idles long enough for its badge to clear.
		grid.getChildAt(2).performClick();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Only index 2 loses its badge; null marks a hidden badge.
		String[] left = {"1", "1", null, "↑", "2", "新"};
		assertArrayEquals(left, badges(grid));
		// a later summary without new counts keeps the others
		TestSupport.runMessageCheck(new Intent(app, CommonMessageService.class));
		assertArrayEquals(left, badges(grid));
	}

	private static String[] badges(GridView grid) {
		// Reads the first six grid cells; a hidden badge is reported as null, which keeps it apart
		// from an empty text.
		String[] out = new String[6];
		for (int i = 0; i < out.length; i++) {
			TextView badge = grid.getChildAt(i).findViewById(R.id.tvRed);
			out[i] = badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
		}
		return out;
	}

	private static Set<Thread> heartbeats() {
		// Scans every live thread in the JVM for heartbeat threads; callers subtract an earlier
		// snapshot so threads left by other tests do not count.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof RuntimeHeartbeatThread && t.isAlive())
				.collect(Collectors.toSet());
	}

	@Test
	public void heartbeatStartsTheCheckWhileHomeIsOpenAndStopsWithHome() {
		Set<Thread> before = heartbeats();
		// Opening home starts RuntimeMessageService; the test builds it from the recorded intent
		// and sends a first start command.
		ActivityController<SlidingMenuHomeActivity> home = Robolectric.buildActivity(SlidingMenuHomeActivity.class).setup();
		ServiceController<RuntimeMessageService> service = Robolectric.buildService(RuntimeMessageService.class,
				TestSupport.nextIntent(shadowOf(app)::getNextStartedService, RuntimeMessageService.class)).create().startCommand(0, 1);
		Intent[] check = new Intent[1];
		// The heartbeat runs on its own thread, so the test polls until it starts
		// CommonMessageService; the one-element array lets the lambda hand out the intent it
		// found.
		TestSupport.waitFor(() -> (check[0] = TestSupport.nextIntent(shadowOf(app)::getNextStartedService, CommonMessageService.class)) != null);
		TestSupport.runMessageCheck(check[0]);
		assertFalse(server.lastParams("crash_msg").isEmpty());
		// A second start command must not add another heartbeat, so exactly one new thread is
		// expected.
		service.startCommand(0, 2);
		Set<Thread> beats = heartbeats();
		beats.removeAll(before);
		assertEquals(1, beats.size());
		// Destroying home must stop the service; after destroying the service by hand, the test
		// waits for its thread to end.
		home.pause().stop().destroy();
		assertTrue(TestSupport.nextIntent(shadowOf(app)::getNextStoppedService, RuntimeMessageService.class) != null);
		service.destroy();
		TestSupport.waitFor(() -> !beats.iterator().next().isAlive());
	}
}
