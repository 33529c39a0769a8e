/*
 * Robolectric tests for the statistics overview, the detail and ranking screens (all loaded with
 * vendor_analysis) and the operate page, reached from home's grid menu. The two TestSupport
 * shadows let home host these screens in its LocalActivityManager. setUp signs in and clears
 * currentUser, so home() can treat the profile setting currentUser again as the sign that home has
 * loaded. Screens started by a tap are read from the shadow's started-intent queue, then built
 * from that intent to check what they load from the server.
 */
package com.beldavio.food.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;
import com.beldavio.food.manager.model.Category;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import vendorserver.VendorServer;

/** Jobs 27-30: statistics overview, detail, ranking (vendor_analysis) and the operate page, from home's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.ShadowHostedActivity.class, TestSupport.ShadowHostedGroup.class})
public class StatisticsTest {
	private VendorServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn();
		// home() waits for this field to become non-null, so it must start as null.
		LeheApplication.currentUser = null;
	}

	/** Home as the app opens it after login, once its profile screen has set currentUser. */
	static SlidingMenuHomeActivity home() {
		SlidingMenuHomeActivity home = Robolectric.buildActivity(SlidingMenuHomeActivity.class).setup().get();
		TestSupport.waitFor(() -> LeheApplication.currentUser != null);
		return home;
	}

	/** Taps home's menu item index and returns the screen it hosts. */
	static Activity tap(SlidingMenuHomeActivity home, int index, Class<?> screen) {
		// getView builds a new item view and clicks it. This relies on the adapter attaching the
		// click handler in getView, because the view clicked is not the one shown in the grid.
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		grid.getAdapter().getView(index, null, grid).performClick();
		// Looks up the hosted screen under its class name as the LocalActivityManager id, and
		// returns null if home used another id.
		return home.getLocalActivityManager().getActivity(screen.getName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the spans coloured by TextHighlighter in a view. */
	private static String highlighted(TextView view) {
		// Joins, with commas and in getSpans order, the text under each ForegroundColorSpan. Plain
		// unspanned text gives "". Example: a rank line coloured at "2" and "4" gives "2,4".
		StringBuilder sb = new StringBuilder();
		CharSequence cs = view.getText();
		if (cs instanceof Spanned)
			for (ForegroundColorSpan s : ((Spanned) cs).getSpans(0, cs.length(), ForegroundColorSpan.class))
				sb.append(sb.length() > 0 ? "," : "").append(cs.subSequence(((Spanned) cs).getSpanStart(s), ((Spanned) cs).getSpanEnd(s)));
		return sb.toString();
	}

	// Reads the whole response body as UTF-8 text, so tests can check what the test server serves
	// at a URL.
	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private HomeStatisticActivity overview() {
		// Index 3 of home's menu is the statistics overview.
		HomeStatisticActivity stat = (HomeStatisticActivity) tap(home(), 3, HomeStatisticActivity.class);
		// Waits for either outcome: the header appears on success, the refresh button on failure.
		TestSupport.waitFor(() -> stat.headerLayout.getVisibility() == View.VISIBLE || stat.refreshButton.getVisibility() == View.VISIBLE);
		return stat;
	}

	@Test
	public void overviewFromHomeMenuShowsRankLinkRowsAndTips() throws Exception {
		HomeStatisticActivity stat = overview();
		JSONObject settings = server.state().getJSONObject("settings");
		assertEquals("1001", server.lastParams("vendor_analysis").get("vid"));
		// The overview asks with category "0". The ranking screen sends its own type as the
		// category.
		assertEquals("0", server.lastParams("vendor_analysis").get("category"));
		// seed: 1001 is second of the four active vendors of its cuisine
		assertEquals("2", text(stat, R.id.rankVal));
		assertEquals(settings.getString("banner_name"), text(stat, R.id.rankName));
		assertEquals(settings.getString("banner_link"), text(stat, R.id.linkName));
		assertEquals(View.VISIBLE, stat.findViewById(R.id.layout_bottom).getVisibility());
		assertTrue(text(stat, R.id.tips).startsWith("您已发布"));
		ViewGroup rows = stat.contentLayout;
		// Three statistic rows. The first row's number is the only coloured span in its sentence.
		assertEquals(3, rows.getChildCount());
		View row = rows.getChildAt(0);
		TextView content = (TextView) row.findViewById(R.id.content);
		assertEquals("本周店铺被浏览1280次", content.getText().toString());
		assertEquals("1280", highlighted(content));
		assertEquals("2", text(stat, R.id.rank));
		assertEquals("浏览量", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("搜索量", ((TextView) rows.getChildAt(1).findViewById(R.id.name)).getText().toString());

		stat.findViewById(R.id.linkName).performClick();
		Intent web = shadowOf(stat).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(WebViewType.Other, web.getSerializableExtra("EXTRA_WEBVIEW_TYPE"));
		// The link opens WebViewActivity as type Other; fetching its URL shows the page carries
		// the banner link text.
		assertTrue(fetch(web.getStringExtra("EXTRA_WEBVIEW_URL")).contains(settings.getString("banner_link")));

		row.findViewById(R.id.layout_left).performClick();
		Intent detail = shadowOf(stat).getNextStartedActivity();
		assertEquals(StatLeftActivity.class.getName(), detail.getComponent().getClassName());
		// The left half of a row opens the detail screen for this vendor with the row's category;
		// the right half opens IssueNewsActivity with no news extra.
		assertEquals("1001", detail.getStringExtra("EXTRA_VID"));
		assertEquals("浏览量分析", ((Category) detail.getSerializableExtra("EXTRA_DETAIL")).getName());

		row.findViewById(R.id.layout_right).performClick();
		Intent news = shadowOf(stat).getNextStartedActivity();
		assertEquals(IssueNewsActivity.class.getName(), news.getComponent().getClassName());
		assertNull(news.getSerializableExtra("EXTRA_NEWS"));
	}

	@Test
	public void overviewLoadFailureToastsAndRefreshReloads() throws Exception {
		SlidingMenuHomeActivity home = home();
		String token = AppConfig.token;
		// The token is swapped only after home has loaded, so only the statistics request fails.
		AppConfig.token = "expired";
		HomeStatisticActivity stat = (HomeStatisticActivity) tap(home, 3, HomeStatisticActivity.class);
		TestSupport.waitFor(() -> stat.refreshButton.getVisibility() == View.VISIBLE);
		// Only the prefix is compared: the message is formatted with "" here, while the app
		// appends a failure reason.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(stat.getString(R.string.load_count_data_fail, "")));
		assertEquals(View.GONE, stat.headerLayout.getVisibility());

		AppConfig.token = token;
		// Refresh reloads with the restored token; on success the header shows, the refresh button
		// hides and the three rows are rebuilt.
		stat.refreshButton.performClick();
		TestSupport.waitFor(() -> stat.headerLayout.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, stat.refreshButton.getVisibility());
		assertEquals(3, stat.contentLayout.getChildCount());
	}

	@Test
	public void detailFromOverviewRowShowsTagsAndPageAndOpensRanking() throws Exception {
		HomeStatisticActivity stat = overview();
		stat.contentLayout.getChildAt(0).findViewById(R.id.layout_left).performClick();
		Intent intent = shadowOf(stat).getNextStartedActivity();
		// The detail screen is built from the intent the overview started, so it gets the same
		// vendor id and category extras.
		StatLeftActivity left = Robolectric.buildActivity(StatLeftActivity.class, intent).setup().get();
		assertEquals("浏览量分析", text(left, R.id.maintitle));
		ViewGroup rows = (ViewGroup) left.findViewById(R.id.layoutContents);
		assertEquals(2, rows.getChildCount());
		TextView rank = (TextView) rows.getChildAt(0);
		TextView change = (TextView) rows.getChildAt(1);
		// Rank and week change each colour only their number. Example: 2nd of 4 highlights "2", a
		// rise of 175 highlights "175".
		assertEquals("在4家川菜商户中排第2名", rank.getText().toString());
		assertEquals("2", highlighted(rank));
		assertEquals("比上周增加175", change.getText().toString());
		assertEquals("175", highlighted(change));
		// The detail page is loaded in the WebView from the test server's stat_detail.html, and
		// its content names the vendor.
		String url = shadowOf((WebView) left.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url.startsWith(server.baseUrl() + "/web/stat_detail.html"));
		assertTrue(fetch(url).contains("蜀香园川菜馆"));

		change.performClick();
		// Only the rank line leads on; tapping the change line starts nothing.
		assertNull(shadowOf(left).getNextStartedActivity());
		rank.performClick();
		Intent next = shadowOf(left).getNextStartedActivity();
		assertEquals(StatRightActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("EXTRA_VID"));
		// The ranking is opened with type "1", the category of the row tapped in the overview.
		assertEquals("1", next.getStringExtra("EXTRA_TYPE"));
	}

	private static StatRightActivity ranking(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatRightActivity.class)
				.putExtra("EXTRA_VID", "1001").putExtra("EXTRA_TYPE", type);
		StatRightActivity right = Robolectric.buildActivity(StatRightActivity.class, intent).setup().get();
		// Loaded when menu is set, failed when the screen finishes; waiting for either keeps
		// failure tests from hanging.
		TestSupport.waitFor(() -> right.menu != null || right.isFinishing());
		return right;
	}

	@Test
	public void rankingShowsContentTipsTitleAndRankedVendors() throws Exception {
		StatRightActivity right = ranking("1");
		assertEquals("1", server.lastParams("vendor_analysis").get("category"));
		assertEquals("川菜商户浏览量排行", text(right, R.id.maintitle));
		assertEquals("您在4家川菜商户中排第2名", right.contentView.getText().toString());
		// The content line colours the rank first and then the vendor count, hence "2,4".
		assertEquals("2,4", highlighted(right.contentView));
		assertEquals("浏览量每天凌晨更新", right.tipsView.getText().toString());
		ViewGroup rows = right.contentLayout;
		assertEquals(4, rows.getChildCount());
		String[] names = new String[4];
		for (int i = 0; i < 4; i++) {
			View row = rows.getChildAt(i);
			// Rows are numbered 1 to 4 in server order; the seed ranks 1004 first and 1001 second.
			assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.rank)).getText().toString());
			names[i] = ((TextView) row.findViewById(R.id.name)).getText().toString();
		}
		assertEquals(server.vendor("1004").getString("name"), names[0]);
		assertEquals(server.vendor("1001").getString("name"), names[1]);
		assertEquals(server.vendor("1001").getString("address"),
				((TextView) rows.getChildAt(1).findViewById(R.id.address)).getText().toString());
	}

	@Test
	public void rankingLoadFailureToastsAndCloses() {
		// An unknown type makes the load fail, so the screen shows a load_fail toast and closes.
		StatRightActivity right = ranking("99");
		assertTrue(right.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(right.getString(R.string.load_fail, "")));
	}

	@Test
	public void operatePageFromHomeMenuLoadsPageAndLeftButtonTogglesMenu() throws Exception {
		// Index 4 of the menu is the operate page; its WebView loads the URL in
		// R.string.url_operation, served by the test server.
		HomeOperateActivity operate = (HomeOperateActivity) tap(home(), 4, HomeOperateActivity.class);
		String url = shadowOf(operate.webView).getLastLoadedUrl();
		assertEquals(operate.getString(R.string.url_operation), url);
		assertTrue(fetch(url).contains("运营指南"));
		assertEquals(operate.getString(R.string.slide_operate), text(operate, R.id.maintitle));
		TextView left = (TextView) operate.findViewById(R.id.btn_left);
		assertEquals(operate.getString(R.string.header_menu), left.getText().toString());
		// Page 1 is the body and page 0 the menu, so each click on the left button switches
		// between them.
		showsPage(1);
		left.performClick();
		showsPage(0);
		left.performClick();
		showsPage(1);
	}

	/** Draws home's frames (the menu's scroller settles its page in computeScroll) until it shows the page. */
	private static void showsPage(int page) {
		// The bitmap size does not matter: drawing the decor view only has to run computeScroll on
		// each poll so the scroller moves.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		TestSupport.waitFor(() -> {
			SlidingMenuHomeActivity.instance.getWindow().getDecorView().draw(canvas);
			return SlidingMenuHomeActivity.slidingMenu.getCurrentPage() == page;
		});
	}
}
