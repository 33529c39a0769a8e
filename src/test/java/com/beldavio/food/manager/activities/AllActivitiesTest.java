package com.beldavio.food.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.network.VendorApi;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens every activity of the manifest the way the app opens it: from the screen that starts it (its click, its
 * extras, the signed-in state), and lets its first loads finish; none may throw, finish at once or fail in the
 * background.
 */
@RunWith(RobolectricTestRunner.class)
public class AllActivitiesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Set<String> opened = new TreeSet<>();
	private final List<Throwable> background = new CopyOnWriteArrayList<>();
	private final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(oldHandler);
		LeheApplication.currentUser = null;
	}

	@Test
	public void everyActivityOpensAsTheAppOpensIt() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> background.add(e));
		TestSupport.server();
		LeheApplication.currentUser = null;

		// Signed out: the login screen and what it opens.
		Activity main = open(new Intent(app, MainActivity.class));
		open(clicked(main, R.id.tvForgetPassword));
		ClaimVendorChoiceActivity choice = (ClaimVendorChoiceActivity) open(clicked(main, R.id.btn_claim_vendor));
		ActivityNavigator.startClaimVendorAdd(choice);
		Activity add = open(next());
		open(clicked(add, R.id.markLocation));
		// The vendor a row of the list holds (the list's own search, by keyword), handed on as its click does.
		ActivityNavigator.startClaimVendor(choice, (ShopDetail) VendorApi.getInstance(app).searchVendors(0, "巴蜀人家").get(0));
		Activity claim = open(next());
		ActivityNavigator.startCropImage(claim, 4, jpeg());
		open(next());
		// As the claim's request callback opens it on success.
		open(new Intent(claim, ClaimVendorResultActivity.class).putExtra("EXTRA_VENDOR", ((ClaimVendorActivity) claim).vendor));

		// Signed in (as the login screen's callback leaves it): home hosts each menu screen; each opens its own.
		TestSupport.signIn();
		SlidingMenuHomeActivity home = (SlidingMenuHomeActivity) open(new Intent(main, SlidingMenuHomeActivity.class));
		TestSupport.waitFor(() -> LeheApplication.currentUser != null);
		HomeInfoActivity info = (HomeInfoActivity) hosted(home, 0);
		open(clicked(info, R.id.butn_edit));
		open(clicked(info, R.id.vendor_story));
		Activity menus = open(clicked(info, R.id.Menus));
		open(clicked(menus, R.id.btn_right));
		LinearLayout photos = info.findViewById(R.id.layoutPhoto);
		open(clicked(photos.getChildAt(photos.getChildCount() - 1)));
		open(clicked(photos.getChildAt(0)));

		HomeNewsActivity news = (HomeNewsActivity) hosted(home, 1);
		open(clicked(news, R.id.btn_right));

		HomeLeaveMsgActivity leaveMsg = (HomeLeaveMsgActivity) hosted(home, 2);
		assertTrue(leaveMsg.listAdapter.getCount() > 0);
		open(clicked(leaveMsg.listAdapter.getView(0, null, leaveMsg.findViewById(R.id.listView)), R.id.layout_item));

		HomeStatisticActivity stat = (HomeStatisticActivity) hosted(home, 3);
		open(clicked(stat, R.id.linkName));
		Activity left = open(clicked(stat.contentLayout.getChildAt(0).findViewById(R.id.layout_left)));
		open(clicked(left.findViewById(R.id.layoutContents), R.id.content));

		hosted(home, 4);
		Activity setting = hosted(home, 5);
		open(clicked(setting, R.id.layoutFeedback));
		open(clicked(setting, R.id.layoutPassword));

		// From a notification once the process was restarted: no shops held, a stored token; home signs in silently.
		LeheApplication.shopList = new ArrayList();
		LeheApplication.currentUser = null;
		open(new Intent(app, SlidingMenuHomeActivity.class).putExtra("EXTRA_SLIDING_CURRENT_INDEX", (2 << 8) + 1073741824)
				.putExtra("EXTRA_NOTIFICATION_ID", 1073741824 + (2 << 8)));
		TestSupport.waitFor(() -> LeheApplication.currentUser != null);

		List<String> missing = new ArrayList<>();
		for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities)
			if (!opened.contains(a.name))
				missing.add(a.name);
		assertEquals("not opened", new ArrayList<>(), missing);
		assertEquals("failed in the background", new ArrayList<>(), background);
	}

	/** Builds the activity for the intent the app made, runs its first loads, and checks it stays open. */
	private Activity open(Intent intent) throws Exception {
		assertNotNull("nothing was started", intent);
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		assertFalse(type.getSimpleName() + " closed itself", activity.isFinishing());
		opened.add(type.getName());
		return activity;
	}

	/** A menu row of home, clicked: its screen hosted in home's body. */
	private Activity hosted(SlidingMenuHomeActivity home, int row) {
		GridView grid = home.findViewById(R.id.gridview);
		home.menuAdapter.getView(row, null, grid).performClick();
		settle();
		Activity child = home.getLocalActivityManager().getCurrentActivity();
		assertFalse(child.getClass().getSimpleName() + " closed itself", child.isFinishing());
		opened.add(child.getClass().getName());
		return child;
	}

	private Intent clicked(Activity activity, int id) {
		return clicked(activity.findViewById(id));
	}

	private Intent clicked(View parent, int id) {
		return clicked(parent.findViewById(id));
	}

	private Intent clicked(View view) {
		next();
		assertTrue(view.performClick());
		settle();
		return next();
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** A small real JPEG photo, as the camera or the gallery would leave one. */
	private String jpeg() throws Exception {
		File file = new File(app.getCacheDir(), "photo.jpg");
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.setRGB(10, 10, 0x3366cc);
		assertTrue(ImageIO.write(image, "jpg", file));
		return file.getAbsolutePath();
	}

	/** Idles the main looper until the app's tasks have finished and nothing is left to run. */
	private static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long[] quiet = {0};
		TestSupport.waitFor(() -> {
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
					|| !shadowOf(android.os.Looper.getMainLooper()).isIdle();
			long now = System.currentTimeMillis();
			quiet[0] = busy ? 0 : quiet[0] == 0 ? now : quiet[0];
			return quiet[0] != 0 && now - quiet[0] > 300;
		});
	}
}
