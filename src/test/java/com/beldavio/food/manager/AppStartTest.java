/*
 * Launches MainActivity under Robolectric with native graphics and lets the main looper run so the
 * splash layout is gone. It then checks that the phone and password fields and both buttons are on
 * screen, and that the service number text holds three digits in a row. Finally it draws the
 * window's decor view into a bitmap and writes it as a PNG into a target folder under the working
 * directory.
 */
package com.beldavio.food.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.beldavio.food.manager.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Launching the app shows the login screen; also the README's start command, which writes target/login-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	@Test
	public void launcherShowsLoginScreen() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Advances the main looper by up to five seconds, so posts delayed within that span run
		// before the splash visibility is checked.
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.GONE, activity.findViewById(R.id.layoutSplash).getVisibility());
		assertTrue(activity.findViewById(R.id.etPhone).isShown());
		assertTrue(activity.findViewById(R.id.etPassword).isShown());
		assertTrue(activity.findViewById(R.id.btn_login_myvendor).isShown());
		assertTrue(activity.findViewById(R.id.btn_claim_vendor).isShown());
		String phone = ((TextView) activity.findViewById(R.id.service_tel)).getText().toString();
		// The text itself is the failure message, so a failing run shows what the screen held.
		assertTrue(phone, phone.matches(".*\\d{3}.*"));
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and native graphics mode makes draw()
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("user.dir"), "target");
		// mkdirs() lets the first run create the folder; on later runs it does nothing.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "login-screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
