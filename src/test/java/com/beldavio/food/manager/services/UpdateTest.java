/*
 * Exercises the update flow: opening home starts UpdateService, which, with external storage
 * mounted, asks the server for release info, stores it and leads home to show a download prompt.
 * The prompt's buttons either record the release as ignored or start DownloadService, which saves
 * the file under the external download folder and opens the installer; an unknown length or a
 * truncated body stops it with no installer. Setup resets the static forceUpdate flag and, by
 * reflection, CacheManager's singleton, so state from an earlier test is not reused. Services are
 * built and started by hand from the intents the app recorded, and each run waits until the
 * service stops itself, since that can happen after startCommand returns.
 */
package com.beldavio.food.manager.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;
import com.beldavio.food.manager.activities.MainActivity;
import com.beldavio.food.manager.activities.SlidingMenuHomeActivity;
import com.beldavio.food.manager.image.AppPreferences;
import com.beldavio.food.manager.network.CacheManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import vendorserver.VendorServer;

/** Jobs 35-36: the update check home starts on its own, and downloading the release for the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private VendorServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn();
		app = RuntimeEnvironment.getApplication();
		LeheApplication.forceUpdate = false;
		// Clears the cached singleton so the next use builds a new one for this test.
		ReflectionHelpers.setStaticField(CacheManager.class, "instance", null);
	}

	/** The next service the app started of this class (others in between are passed over). */
	private Intent started(Class<?> service) {
		// Earlier started services of other classes are skipped; when none of this class was
		// started the test fails with the class name instead of a null intent.
		Intent i = TestSupport.nextIntent(shadowOf(app)::getNextStartedService, service);
		if (i == null)
			throw new AssertionError(service.getName() + " not started");
		return i;
	}

	/** Runs a started service as the system would and waits until it stops itself. */
	private static <T extends android.app.Service> T run(Class<T> type, Intent intent) {
		// Runs onCreate and then onStartCommand with flags 0 and start id 1, then polls until
		// stopSelf has been recorded.
		T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	private int updateBroadcasts() {
		// Counts every ACTION_UPDATE_APP broadcast sent so far in this test.
		return (int) shadowOf(app).getBroadcastIntents().stream().filter(i -> "ACTION_UPDATE_APP".equals(i.getAction())).count();
	}

	/** Opens home, runs the update service it starts and returns the prompt shown on home. */
	private AlertDialog promptOnHome() {
		Robolectric.buildActivity(SlidingMenuHomeActivity.class).setup();
		run(UpdateService.class, started(UpdateService.class));
		// The prompt appears only after the service has finished its work, so the test polls for
		// it.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void automaticUpdatePrompt() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AlertDialog dialog = promptOnHome();
		// The title is the download string filled with the release's version, 1.1.
		assertEquals(app.getString(R.string.download, "1.1"), shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("留言支持引用回复"));
		assertEquals("owner", server.lastParams("release_info").get("appname"));
		assertTrue(LeheApplication.forceUpdate);
		// The release is marked as a forced update, and its version code 2 is stored.
		assertEquals(2, AppPreferences.getReleaseInfo(app).getCode());
	}

	@Test
	public void automaticCheckSkipsUnmountedStorageAndIgnoredVersion() {
		// storage not mounted: the service stops without asking the server
		run(UpdateService.class, new Intent(app, UpdateService.class));
		assertTrue(server.lastParams("release_info").isEmpty());
		// "no more" on home's prompt: the next check finds the same release and stays quiet
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The neutral button records the shown release, code 2, as ignored.
		promptOnHome().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, AppPreferences.getIgnoredVersionCode(app));
		// Clears the server's recorded parameters so the next assertion sees only the second
		// check.
		server.reset();
		run(UpdateService.class, new Intent(app, UpdateService.class));
		assertEquals("owner", server.lastParams("release_info").get("appname"));
		// The single broadcast is the one that raised the prompt; the second check finds the
		// ignored version and sends none.
		assertEquals(1, updateBroadcasts());
	}

	@Test
	public void downloadAndInstall() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Accepting the prompt starts DownloadService with the release's download URL.
		promptOnHome().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent start = started(DownloadService.class);
		String url = server.baseUrl() + "/download/lehe_owner_1.1.apk";
		assertEquals(url, start.getStringExtra("DOWNLOAD_URL"));
		DownloadService service = run(DownloadService.class, start);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The saved file must sit directly in the download folder of external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "download"), apk.getParentFile());
		try (InputStream in = new URL(url).openStream()) {
			// A fresh fetch of the same URL must give exactly the bytes that were saved.
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
		// The progress notification uses the progress layout and opens MainActivity when tapped.
		assertEquals(R.layout.notification_progress, service.notification.contentView.getLayoutId());
		assertEquals(MainActivity.class.getName(),
				shadowOf(service.notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void downloadOfUnknownSizeOrCutShortStops() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a server that sends no length (chunked)
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[] {'P', 'K'});
			ex.close();
		});
		http.start();
		LeheApplication.isDebuggable = true; // a debug build logs the error (the app sets the flag anew at each start)
		try {
			Intent start = new Intent(app, DownloadService.class)
					.putExtra("DOWNLOAD_URL", "http://localhost:" + http.getAddress().getPort() + "/x.apk");
			run(DownloadService.class, start);
		} finally {
			// Stopping in finally frees the port even when the run fails.
			http.stop(0);
		}
		assertNull(shadowOf(app).getNextStartedActivity());
		// The service logs, under the app's tag, an exception carrying the unknown-size message.
		assertTrue(ShadowLog.getLogsForTag("LEHE_FOOD_MANAGER").stream()
				.anyMatch(l -> l.throwable != null && app.getString(R.string.unknow_filesize).equals(l.throwable.getMessage())));
		// a download cut short (2 of 5000 bytes): no installer, and the progress notification stays gone
		DownloadService service;
		// A raw socket reads the request once, replies with Content-Length 5000 but only 2 body
		// bytes, and closes, so the client sees the stream end early.
		try (ServerSocket cut = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = cut.accept()) {
					s.getInputStream().read(new byte[4096]);
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\nPK".getBytes());
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}).start();
			service = run(DownloadService.class, new Intent(app, DownloadService.class)
					.putExtra("DOWNLOAD_URL", "http://localhost:" + cut.getLocalPort() + "/x.apk"));
		}
		// Waits so that an installer launch or notification posted after the service stopped would
		// still be seen.
		Thread.sleep(1500);
		assertNull(shadowOf(app).getNextStartedActivity());
		// No notification may remain after the failed download.
		assertTrue(shadowOf(service.notificationManager).getAllNotifications().isEmpty());
	}
}
