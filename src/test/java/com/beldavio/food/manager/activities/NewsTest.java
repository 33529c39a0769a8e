/*
 * Exercises the news screen end to end under Robolectric. Each test signs in against a
 * VendorServer, opens home and taps its news grid entry, then checks the list rows, the compose
 * screen or the server's recorded requests and stored JSON. The helpers share the home and news
 * fields, so openNews must run before row, list, openIssue or returnToHome. Compose flows take the
 * for-result intent that home recorded, build IssueNewsActivity from it separately, and later hand
 * that screen's result back to home by hand, so home reloads the list.
 */
package com.beldavio.food.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;
import com.beldavio.food.manager.image.DateUtils;
import com.beldavio.food.manager.list.MoreListView;
import com.beldavio.food.manager.model.MessageSpec;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.network.VendorApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import vendorserver.VendorServer;

/** Jobs 22-24: browse, publish/edit and delete news from home's news entry, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * Kept so tests can read the server's last request parameters per endpoint, its stored news
	 * array and vendor records.
	 */
	private VendorServer server;
	/**
	 * Set by openNews; its shadow records the activities the hosted news screen starts, such as
	 * the issue screen and the photo viewer.
	 */
	private SlidingMenuHomeActivity home;
	/**
	 * Read from HomeNewsActivity's static instance after the grid tap, because the screen is
	 * created inside home rather than built by the test.
	 */
	private HomeNewsActivity news;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn();
		// Cleared so openNews reads the news screen created in this test; a leftover instance from
		// an earlier test would make news point at a stale activity.
		HomeNewsActivity.instance = null;
		// Set before any screen is built, so the storage-dependent photo steps in the issue tests
		// run with a mounted card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Home's menu item 1, as a user taps it; waits until the list (or the empty view) shows. */
	private void openNews() {
		// setup() drives create, start and resume; idling the main looper afterwards runs the
		// posted work so the grid has children before getChildAt(1).
		home = Robolectric.buildActivity(SlidingMenuHomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) home.findViewById(R.id.gridview)).getChildAt(1).performClick();
		// The read must follow the click, since the news screen only sets its static instance once
		// it has been created.
		news = HomeNewsActivity.instance;
		// The first page loads asynchronously, so right after the click neither the list nor the
		// empty layout may be shown yet.
		TestSupport.waitFor(() -> news.findViewById(R.id.listView).isShown() || news.findViewById(R.id.layoutMessage).isShown());
	}

	private MoreListView list() {
		return (MoreListView) news.findViewById(R.id.listView);
	}

	/**
	 * Only rows on screen exist as children, so the list is first scrolled to the position and
	 * laid out. The adapter position is then turned into a child index by subtracting the first
	 * visible position; for example, setSelection(8) with first visible 5 gives child 3.
	 */
	private View row(int position) {
		MoreListView list = list();
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Acts on the latest alert dialog, so it must follow the tap that opened it; the idle runs the
	 * handlers the click posts.
	 */
	private static void clickItem(int index) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * which is a DialogInterface BUTTON_* constant; the same latest-dialog rule as clickItem
	 * applies.
	 */
	private static void clickButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The date view's items dialog, "set date", then the app's DatePickerDialog set and confirmed. */
	private static void pickDate(Activity activity, int viewId, Calendar day) {
		activity.findViewById(viewId).performClick();
		clickItem(1);
		// The cast holds only if the items dialog's second entry has just opened the app's
		// DatePickerDialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as updateDate also expects, so the fields pass through
		// unchanged.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Relative to the current clock, so future start and end dates stay valid whenever the test
	 * runs; a negative count gives a past day.
	 */
	private static Calendar daysFromNow(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	private static String ymd(Calendar c) {
		// Uses the app's own formatter so expected strings match what the app shows and sends,
		// whatever that format is.
		return DateUtils.formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private static void writeJpeg(String path) throws Exception {
		// A small solid bitmap is enough to give a decodable JPEG file; its pixels are never
		// checked.
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Photo slot, camera (answered with a real JPEG), crop (answered with another); the app then starts the upload. */
	private static void takePhoto(IssueNewsActivity issue) throws Exception {
		((ViewGroup) issue.findViewById(R.id.layoutPhoto)).getChildAt(0).performClick();
		// Item 0 is the camera source; the app answers by starting the capture intent checked
		// next.
		clickItem(0);
		Intent camera = shadowOf(issue).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No real camera runs, so the shot is written to the output path the app put into the
		// capture intent.
		writeJpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// RESULT_OK with no data matches a capture that saved to EXTRA_OUTPUT.
		shadowOf(issue).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(issue).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// The crop result is written beside the source photo; the app learns its path only from
		// EXTRA_CROP_IMAGE, so the file name is the test's own.
		File cropped = new File(new File(crop.getStringExtra("EXTRA_PHOTO_FILE")).getParent(), "crop.jpg");
		writeJpeg(cropped.getPath());
		shadowOf(issue).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("EXTRA_CROP_IMAGE", cropped.getPath()));
	}

	/** The issue screen as HomeNews starts it through home (request 103), built from that intent. */
	private IssueNewsActivity openIssue() {
		// The news screen is hosted in home, so its for-result start is recorded on home's shadow,
		// not on news.
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(IssueNewsActivity.class.getName(), intent.getComponent().getClassName());
		// Building from the started intent passes its extras, such as the news being edited, to
		// the new screen.
		return Robolectric.buildActivity(IssueNewsActivity.class, intent).setup().get();
	}

	/** Hands the issue screen's result back to home, as the platform does for request 103. */
	private void returnToHome(IssueNewsActivity issue, BooleanSupplier reloaded) {
		// A finishing screen has already set its result code, which is read on the next line.
		assertTrue(issue.isFinishing());
		// The issue screen's own intent serves as the request intent, which receiveResult matches
		// against home's pending request; no data is returned.
		shadowOf(home).receiveResult(issue.getIntent(), shadowOf(issue).getResultCode(), null);
		// The list reloads asynchronously after the result, so the caller's condition is polled.
		TestSupport.waitFor(reloaded);
	}

	/** Taps normal send and returns the toast it shows at once (null if none). */
	private static String toastOfSend(IssueNewsActivity issue) {
		// Resetting first keeps a toast from an earlier step from being mistaken for this send's;
		// the result is null if the send shows none.
		ShadowToast.reset();
		issue.findViewById(R.id.butnSendNormal).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private JSONObject storedNews(String id) throws Exception {
		// Linear scan of the server's stored news by string id; null means the news has been
		// removed.
		JSONArray all = server.state().getJSONArray("news");
		for (int i = 0; i < all.length(); i++)
			if (id.equals(all.getJSONObject(i).getString("id")))
				return all.getJSONObject(i);
		return null;
	}

	// ---- job 22 ----

	@Test
	public void browseNewsWithSummaryRowsPhotosAndLoadMore() throws Exception {
		VendorApi api = VendorApi.getInstance(RuntimeEnvironment.getApplication());
		// Seven more sent messages on top of the four seeded ones make eleven, which the count
		// title shows, and exceed one page of ten, so a load-more footer appears.
		for (int i = 0; i < 7; i++) {
			MessageSpec spec = new MessageSpec();
			spec.setTitle("t" + i);
			spec.setContent("c" + i);
			spec.setBroadcast("0");
			spec.markSent();
			api.submitActivity("1", TestSupport.VENDOR_ID, spec, null);
		}
		openNews();
		assertEquals(news.getString(R.string.news_count_title) + news.getString(R.string.news_count_holder, "11"),
				text(news.getWindow().getDecorView(), R.id.message_count));
		// act "0" is the list request the screen made for the first page.
		assertEquals("0", server.lastParams("vendor_activity").get("act"));
		assertEquals(10, news.newsAdapter.getCount());

		// The footer fetches page p=1, which adds the eleventh row; once nothing more remains the
		// footer is removed.
		list().findViewById(R.id.footBaseLayout).performClick();
		TestSupport.waitFor(() -> news.newsAdapter.getCount() == 11);
		assertEquals("1", server.lastParams("vendor_activity").get("p"));
		assertEquals(0, list().getFooterViewsCount());

		// seed 3003: trumpet, unchecked (yellow count), dates, one photo
		View trumpet = row(8);
		// The list is newest first: rows 0-6 are the messages just sent, then the seeds 3004,
		// 3003, 3002 and 3001 at rows 7 to 10.
		assertEquals("周末水煮鱼特价", text(trumpet, R.id.tvTitle));
		assertEquals("本周末水煮鱼特价48元一份，每桌限点一份。", text(trumpet, R.id.tvContent));
		assertEquals(news.getString(R.string.news_send_trumpet), text(trumpet, R.id.news_type));
		assertEquals("2024-03-16 " + news.getString(R.string.date_to) + " 2024-03-17", text(trumpet, R.id.news_validity));
		assertEquals("2024-03-15 16:32", text(trumpet, R.id.news_submit_time));
		TextView looks = (TextView) trumpet.findViewById(R.id.news_viewcount);
		assertEquals("0", looks.getText().toString());
		assertEquals(news.getResources().getColor(R.color.yellow), looks.getCurrentTextColor());
		// seed 3002: trumpet already checked, gray count
		looks = (TextView) row(9).findViewById(R.id.news_viewcount);
		assertEquals("356", looks.getText().toString());
		assertEquals(news.getResources().getColor(R.color.gray), looks.getCurrentTextColor());
		// seed 3004: normal, no dates, no photo, no view count
		View plain = row(7);
		assertEquals(news.getString(R.string.news_send_normal), text(plain, R.id.news_type));
		// A normal news item without dates shows its submit time followed by the start label and
		// the no-end-date label.
		assertEquals("2024-03-16 08:45" + news.getString(R.string.start) + news.getString(R.string.end_no_scope),
				text(plain, R.id.news_validity));
		assertEquals(View.GONE, plain.findViewById(R.id.news_viewcount).getVisibility());
		assertEquals(0, ((ViewGroup) plain.findViewById(R.id.layoutPhoto)).getChildCount());

		ViewGroup photos = (ViewGroup) row(10).findViewById(R.id.layoutPhoto);
		assertEquals(1, photos.getChildCount());
		photos.getChildAt(0).performClick();
		// The tap is recorded on home's shadow because the news screen is hosted in home.
		Intent viewer = shadowOf(home).getNextStartedActivity();
		assertEquals(PopImageDialog.class.getName(), viewer.getComponent().getClassName());
		// The photo reaches the viewer as a serialized Order whose URL ends with the seed's
		// picture name.
		assertTrue(((Order) viewer.getSerializableExtra("EXTRA_PHOTO")).getUrl()
				.endsWith("n3001a.jpg"));
	}

	@Test
	public void emptyNewsShowsEmptyView() throws Exception {
		VendorApi api = VendorApi.getInstance(RuntimeEnvironment.getApplication());
		// An update is sent for each seeded id with nothing but the id set; the empty view that
		// follows shows no news remains listed.
		for (String id : new String[] { "3001", "3002", "3003", "3004" }) {
			MessageSpec spec = new MessageSpec();
			spec.setId(id);
			api.updateActivity(TestSupport.VENDOR_ID, spec);
		}
		openNews();
		assertTrue(news.findViewById(R.id.layoutMessage).isShown());
		assertFalse(list().isShown());
		assertEquals(news.getString(R.string.news_no_message), text(news.findViewById(R.id.layoutMessage), R.id.tvNoMessage));
	}

	// ---- job 23 ----

	@Test
	public void publishTrumpetNewsWithDatesPhotoAndSteps() throws Exception {
		openNews();
		news.findViewById(R.id.btn_right).performClick();
		IssueNewsActivity issue = openIssue();
		// The balance shows three trumpet sends left; the vendor's broadcast_times drops to two
		// after this send.
		assertEquals("本月还可以发送3次小喇叭", text(issue.findViewById(android.R.id.content), R.id.tvBalanceDesc));
		((TextView) issue.findViewById(R.id.etTitle)).setText("夏日冰饮");
		((TextView) issue.findViewById(R.id.etContent)).setText("冰镇酸梅汤买一送一");
		Calendar start = daysFromNow(1), end = daysFromNow(10);
		pickDate(issue, R.id.start_date, start);
		pickDate(issue, R.id.end_date, end);
		assertEquals(ymd(start), text(issue.findViewById(android.R.id.content), R.id.start_date));
		assertEquals(ymd(end), text(issue.findViewById(android.R.id.content), R.id.end_date));
		((CheckBox) issue.findViewById(R.id.cbCouponType)).setChecked(true);

		takePhoto(issue);
		View slot = ((ViewGroup) issue.findViewById(R.id.layoutPhoto)).getChildAt(0);
		// The slot's uploading indicator hides once the upload answer is handled, so the upload
		// parameters can be read after it.
		TestSupport.waitFor(() -> slot.findViewById(R.id.uploading).getVisibility() == View.GONE);
		assertEquals("2", server.lastParams("vendor_upload").get("category"));

		// trumpet send through the steps dialog: range "3 km", then "100"
		issue.findViewById(R.id.butnSendTrumpet).performClick();
		Dialog steps = ShadowDialog.getLatestDialog();
		ListView levels = (ListView) steps.findViewById(R.id.ListView01);
		// Idling lays out the steps list so getChildAt returns rows; the second idle lets the list
		// refill with the count options.
		shadowOf(Looper.getMainLooper()).idle();
		levels.getChildAt(1).performClick();
		steps.findViewById(R.id.butnNext).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		levels.getChildAt(0).performClick();
		steps.findViewById(R.id.butnNext).performClick();
		// Sending is asynchronous; the screen finishes only after the server answers.
		TestSupport.waitFor(issue::isFinishing);
		assertEquals(issue.getString(R.string.send_succeed), ShadowToast.getTextOfLatestToast());

		Map<String, String> sent = server.lastParams("vendor_activity");
		assertEquals("1", sent.get("act"));
		assertEquals("夏日冰饮", sent.get("title"));
		assertEquals("冰镇酸梅汤买一送一", sent.get("content"));
		assertEquals(ymd(start), sent.get("btime"));
		assertEquals(ymd(end), sent.get("etime"));
		// The checked coupon box is sent as "sms"; the unchanged seed in the edit test keeps
		// "pic".
		assertEquals("sms", sent.get("coupontype"));
		assertEquals("1", sent.get("boardcast"));
		assertEquals("range=3;count=100", sent.get("boardcast_params"));
		assertEquals(2, server.vendor(TestSupport.VENDOR_ID).getInt("broadcast_times"));

		// Four seeds plus the new item make five rows after the reload.
		returnToHome(issue, () -> news.newsAdapter.getCount() == 5);
		View top = row(0);
		assertEquals("夏日冰饮", text(top, R.id.tvTitle));
		assertEquals("冰镇酸梅汤买一送一", text(top, R.id.tvContent));
		assertEquals(ymd(start) + " " + news.getString(R.string.date_to) + " " + ymd(end), text(top, R.id.news_validity));
		assertEquals(1, ((ViewGroup) top.findViewById(R.id.layoutPhoto)).getChildCount());
		JSONArray stored = server.state().getJSONArray("news");
		// The new item is appended last in the server's array but shown first in the list; its
		// pictures_sn matches the one sent, which ties the uploaded photo to the news.
		String sn = stored.getJSONObject(stored.length() - 1).getString("pictures_sn");
		assertFalse(sn.isEmpty());
		assertEquals(sn, sent.get("pictures_sn"));
	}

	@Test
	public void editNewsKeepsFieldsAndSendsAct3() throws Exception {
		openNews();
		// With only the four seeds listed, row 3 is 3001; the row's edit dialog has edit as item 0
		// and delete as item 1.
		row(3).findViewById(R.id.butn_edit).performClick();
		clickItem(0);
		IssueNewsActivity issue = openIssue();
		View form = issue.findViewById(android.R.id.content);
		assertEquals("春季新菜上市", text(form, R.id.etTitle));
		assertEquals("本店推出春季新菜：香椿炒蛋、春笋腊肉，欢迎品尝！", text(form, R.id.etContent));
		assertEquals("2024-03-12", text(form, R.id.start_date));
		assertEquals("2024-04-30", text(form, R.id.end_date));
		// When editing, only normal send is offered; the trumpet button is hidden.
		assertEquals(View.GONE, form.findViewById(R.id.butnSendTrumpet).getVisibility());
		((TextView) issue.findViewById(R.id.etContent)).setText("春季新菜继续供应");
		Calendar end = daysFromNow(30);
		pickDate(issue, R.id.end_date, end);
		issue.findViewById(R.id.butnSendNormal).performClick();
		TestSupport.waitFor(issue::isFinishing);
		assertEquals(issue.getString(R.string.send_succeed), ShadowToast.getTextOfLatestToast());

		Map<String, String> sent = server.lastParams("vendor_activity");
		// act "3" is the edit request; it carries the seed's id and keeps its existing picture
		// serial.
		assertEquals("3", sent.get("act"));
		assertEquals("3001", sent.get("id"));
		assertEquals("n3001a", sent.get("pictures_sn"));
		JSONObject stored = storedNews("3001");
		assertEquals("春季新菜上市", stored.getString("title"));
		assertEquals("春季新菜继续供应", stored.getString("content"));
		assertEquals("2024-03-12", stored.getString("btime"));
		assertEquals(ymd(end), stored.getString("etime"));
		assertEquals("pic", stored.getString("coupontype"));

		// Polls the adapter's item because the list reloads asynchronously after home gets the
		// result.
		returnToHome(issue, () -> "春季新菜继续供应".equals(((MessageSpec) news.newsAdapter.getItem(3)).getContent()));
		assertEquals("春季新菜继续供应", text(row(3), R.id.tvContent));
	}

	@Test
	public void publishChecksShowTheirToasts() throws Exception {
		openNews();
		news.findViewById(R.id.btn_right).performClick();
		IssueNewsActivity issue = openIssue();
		TextView title = (TextView) issue.findViewById(R.id.etTitle), content = (TextView) issue.findViewById(R.id.etContent);
		// The checks come in order (title, content, end before today, end before start, photo
		// uploading); filling each field in turn exposes the next toast.
		assertEquals(issue.getString(R.string.coupon_info_no_title), toastOfSend(issue));
		title.setText("t");
		assertEquals(issue.getString(R.string.coupon_info_no_content), toastOfSend(issue));
		content.setText("c");
		pickDate(issue, R.id.end_date, daysFromNow(-1));
		assertEquals(issue.getString(R.string.end_date_error), toastOfSend(issue));
		pickDate(issue, R.id.end_date, daysFromNow(5));
		// An end in five days with a start in six puts the start after the end, which gives the
		// same end-date toast.
		pickDate(issue, R.id.start_date, daysFromNow(6));
		assertEquals(issue.getString(R.string.end_date_error), toastOfSend(issue));
		pickDate(issue, R.id.start_date, daysFromNow(1));
		// a photo still uploading (its answer not yet handled on the main thread)
		takePhoto(issue);
		assertEquals(issue.getString(R.string.photo_is_uploading), toastOfSend(issue));
		// A refused send leaves the screen open.
		assertFalse(issue.isFinishing());
	}

	@Test
	public void photoTakenWhileTheScreenIsRecreatedStillUploads() throws Exception {
		openNews();
		news.findViewById(R.id.btn_right).performClick();
		// The controller is kept so the same screen can be recreated as on rotation.
		ActivityController<IssueNewsActivity> controller = Robolectric.buildActivity(IssueNewsActivity.class,
				shadowOf(home).getNextStartedActivityForResult().intent).setup();
		IssueNewsActivity issue = controller.get();
		((ViewGroup) issue.findViewById(R.id.layoutPhoto)).getChildAt(0).performClick();
		clickItem(0);
		Intent camera = shadowOf(issue).getNextStartedActivityForResult().intent;
		writeJpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// the screen turns while the camera is open; the shot, then the crop, come back to the new one
		IssueNewsActivity turned = controller.recreate().get();
		// The pending request belongs to the destroyed instance, so the camera result is delivered
		// straight to the new one with the same request code, 101.
		shadowOf(turned).callOnActivityResult(101, Activity.RESULT_OK, null);
		Intent crop = shadowOf(turned).getNextStartedActivityForResult().intent;
		File cropped = new File(new File(crop.getStringExtra("EXTRA_PHOTO_FILE")).getParent(), "crop.jpg");
		writeJpeg(cropped.getPath());
		shadowOf(turned).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("EXTRA_CROP_IMAGE", cropped.getPath()));
		// Any upload request proves the recreated screen handled the crop answer and started the
		// upload.
		TestSupport.waitFor(() -> !server.lastParams("vendor_upload").isEmpty());
		assertEquals("2", server.lastParams("vendor_upload").get("category"));
	}

	// ---- job 24 ----

	@Test
	public void deleteNewsFromRowEditButton() throws Exception {
		openNews();
		// Row 3 is seed 3001; item 1 of its edit dialog asks for deletion, which is confirmed with
		// the positive button.
		row(3).findViewById(R.id.butn_edit).performClick();
		clickItem(1);
		assertEquals(news.getString(R.string.delete_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickButton(DialogInterface.BUTTON_POSITIVE);
		// Four seeds less the deleted one leave three rows once the list reloads.
		TestSupport.waitFor(() -> news.newsAdapter.getCount() == 3);
		assertEquals(news.getString(R.string.delete_succeed), ShadowToast.getTextOfLatestToast());
		assertNull(storedNews("3001"));
		// No remaining row may still show the deleted news item's title.
		for (int i = 0; i < 3; i++)
			assertFalse("春季新菜上市".equals(text(row(i), R.id.tvTitle)));
	}
}
