package com.beldavio.food.manager;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.beldavio.food.manager.image.Md5Utils;
import com.beldavio.food.manager.model.ItemGroup;
import com.beldavio.food.manager.network.VendorApi;
import com.beldavio.food.manager.services.CommonMessageService;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import vendorserver.VendorServer;

/** Shared by the tests: the replacement server in a known state, the seed account, and waiting for the app's tasks. */
public final class TestSupport {
	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";
	public static final String VENDOR_ID = "1001";

	private TestSupport() {
	}

	/** Starts the replacement server (once per JVM), reloads its seed and forgets the app's session. */
	public static VendorServer server() {
		VendorServer server = VendorServer.start();
		server.reset();
		AppConfig.token = "";
		AppConfig.phone = "";
		AppConfig.password = "";
		LeheApplication.shopList = new ArrayList();
		allowChildActivities();
		return server;
	}

	/**
	 * Robolectric's ActivityThread has no system context or package service for the SDK-sandbox check that
	 * LocalActivityManager's launch path (home's hosted screens) makes on SDK 35; that platform flag is turned off.
	 */
	public static void allowChildActivities() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Signs the seed account in through the app's own API client, as the login screen does. */
	public static void signIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String md5 = Md5Utils.getInstance().md5(PASSWORD);
		ItemGroup group = VendorApi.getInstance(app).login(PHONE, md5, false);
		AppConfig.token = group.getName();
		AppConfig.phone = PHONE;
		AppConfig.password = md5;
		LeheApplication.shopList = group.getItems();
	}

	/** The next intent from source naming this class (others in between are passed over), or null. */
	public static Intent nextIntent(Supplier<Intent> source, Class<?> cls) {
		for (Intent i = source.get(); i != null; i = source.get())
			if (cls.getName().equals(i.getComponent().getClassName()))
				return i;
		return null;
	}

	/** Runs the message check (CommonMessageService) as the system would for this start intent, until it stops itself. */
	public static void runMessageCheck(Intent start) {
		ServiceController<CommonMessageService> c = Robolectric.buildService(CommonMessageService.class, start).create()
				.startCommand(0, 1);
		waitFor(() -> Shadows.shadowOf(c.get()).isStoppedBySelf());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Runs the main looper (and so the app's task callbacks) until the condition holds, at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Robolectric's ShadowActivity answers getParent() from a field of its own that LocalActivityManager never sets, and
	 * its finish() skips the parent; on a device a hosted screen's parent is the group that attached it, and a hosted
	 * screen's finish() goes to parent.finishFromChild. This puts the platform's behaviour back (for groups too, whose
	 * current activity then comes from their LocalActivityManager, as on a device).
	 */
	@Implements(Activity.class)
	public static class ShadowHostedActivity extends ShadowActivity {
		@RealObject
		private Activity self;

		@Implementation
		@Override
		protected Activity getParent() {
			return ReflectionHelpers.getField(self, "mParent");
		}

		@Implementation
		@Override
		protected void finish() {
			super.finish();
			if (getParent() != null)
				getParent().finishFromChild(self);
		}
	}

	@Implements(ActivityGroup.class)
	public static class ShadowHostedGroup extends ShadowHostedActivity {
	}
}
