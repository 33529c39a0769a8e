/*
 * Drives the login and settings screens under Robolectric to check that tapping help or
 * forgot-password starts WebViewActivity with the expected URL and header title, and that the help
 * page's loading dialog and navigation buttons behave. Each test builds the calling activity,
 * clicks a view, takes the intent that click started, and builds the web activity from that same
 * intent. The web view is then examined through its Robolectric shadow, whose URL and history the
 * test drives by hand. Setup starts the test server before each test so the loaded URLs can really
 * be fetched.
 */
package com.beldavio.food.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Job 31: help and forgot-password pages (WebViewActivity) from the login screen and settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.ShadowHostedActivity.class, TestSupport.ShadowHostedGroup.class})
public class WebPagesTest {
	@Before
	public void setUp() {
		// Runs before each test so that fetching the page URLs reaches a running server.
		TestSupport.server();
	}

	// Clicks the view, requires the next started activity to be WebViewActivity, then builds and
	// sets it up from that intent so it sees the caller's extras; if the click started nothing,
	// getComponent fails on a null intent.
	private static WebViewActivity open(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static String title(Activity a) {
		// Reads the header title, which the web page layout shares across pages.
		return ((TextView) a.findViewById(R.id.maintitle)).getText().toString();
	}

	@Test
	public void helpFromLoginScreenLoadsPageWithLoadingDialogAndButtons() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebViewActivity web = open(main, R.id.btn_left);
		ShadowWebView view = shadowOf(web.webView);
		assertEquals(web.getString(R.string.url_about), view.getLastLoadedUrl());
		// The page is fetched over the network, and its text must contain the expected heading.
		assertTrue(StatisticsTest.fetch(view.getLastLoadedUrl()).contains("关于商户通"));
		assertEquals(web.getString(R.string.title_help), title(web));

		// The shadow web view never calls its client by itself, so the test fires page start;
		// idling the main looper lets the posted dialog show.
		view.getWebViewClient().onPageStarted(web.webView, view.getLastLoadedUrl(), null);
		ShadowLooper.idleMainLooper();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals(web.getString(R.string.loading_page), ((TextView) loading.findViewById(R.id.tvContent)).getText().toString());
		// Finishing the page must dismiss that same dialog, not open another.
		view.getWebViewClient().onPageFinished(web.webView, view.getLastLoadedUrl());
		ShadowLooper.idleMainLooper();
		assertFalse(loading.isShowing());

		// the user follows a link to another page
		String other = web.getString(R.string.url_forget_pwd);
		// Shadow history starts empty; pushing the loaded page and then the other one makes back
		// return to the first and forward go to the second.
		view.pushEntryToHistory(view.getLastLoadedUrl());
		view.pushEntryToHistory(other);
		web.findViewById(R.id.butnBack).performClick();
		assertEquals(web.getString(R.string.url_about), web.webView.getUrl());
		web.findViewById(R.id.butnForward).performClick();
		assertEquals(other, web.webView.getUrl());
		web.findViewById(R.id.butnRefresh).performClick();
		// Refresh must call reload exactly once on the web view.
		assertEquals(1, view.getReloadInvocations());
		assertEquals(View.GONE, web.findViewById(R.id.butnClose).getVisibility());
		// The header's left button closes the page by finishing the activity.
		web.findViewById(R.id.btn_left).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void forgotPasswordFromLoginAndHelpFromSettings() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebViewActivity forgot = open(main, R.id.tvForgetPassword);
		String url = shadowOf(forgot.webView).getLastLoadedUrl();
		assertEquals(forgot.getString(R.string.url_forget_pwd), url);
		assertTrue(StatisticsTest.fetch(url).contains("找回密码"));
		assertEquals(forgot.getString(R.string.title_forgetpwd), title(forgot));

		TestSupport.signIn();
		// Clears the cached user after signing in, so home and settings are reached without a user
		// object.
		LeheApplication.currentUser = null;
		// Taps home's entry at index 5 and expects it to open the settings screen.
		Activity settings = StatisticsTest.tap(StatisticsTest.home(), 5, HomeSettingActivity.class);
		WebViewActivity help = open(settings, R.id.layoutHelp);
		assertEquals(help.getString(R.string.url_about), shadowOf(help.webView).getLastLoadedUrl());
		assertEquals(help.getString(R.string.title_help), title(help));
	}
}
