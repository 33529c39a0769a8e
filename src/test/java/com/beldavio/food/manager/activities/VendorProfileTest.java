/*
 * Robolectric tests for the shop profile, which home hosts as its first body, and for the edit,
 * story, album and photo viewer screens it opens. The home field and the saved editIntent and
 * albumIntent keep the activity and the intents it started, so a child's result can be sent back
 * through home with receiveResult and the profile reloads. openProfile must run first, since
 * openEdit and openAlbum click on its views and read home's started intents. Native graphics mode
 * gives real bitmaps, so the JPEGs written by jpeg() decode and keep their sizes.
 */
package com.beldavio.food.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;
import com.beldavio.food.manager.model.MessageSpec;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.network.VendorApi;
import com.beldavio.food.manager.views.HorizontalPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import vendorserver.VendorServer;

/** The shop's profile (jobs 13-17): view, edit, story, album, photo viewer, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VendorProfileTest {
	private VendorServer server;
	private SlidingMenuHomeActivity home;
	private Intent editIntent;
	private Intent albumIntent;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn();
	}

	/** Opens home, whose first body is the profile, and waits for the profile's load. */
	private HomeInfoActivity openProfile() {
		home = Robolectric.buildActivity(SlidingMenuHomeActivity.class).setup().get();
		// Home's current hosted activity right after setup is the profile.
		HomeInfoActivity info = (HomeInfoActivity) home.getLocalActivityManager().getCurrentActivity();
		// The scroll view is shown only after the profile data has loaded.
		TestSupport.waitFor(() -> info.scrollView.getVisibility() == View.VISIBLE);
		return info;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheShop() {
		HomeInfoActivity info = openProfile();
		assertEquals("蜀香园川菜馆", text(info, R.id.vendor_name));
		assertEquals("川菜", text(info, R.id.category));
		assertEquals("010-65126688", text(info, R.id.tel));
		assertEquals("包间、可刷卡、无线上网", text(info, R.id.feature));
		assertTrue(text(info, R.id.traffic).startsWith("地铁1号线"));
		assertEquals("北京市东城区王府井大街138号", text(info, R.id.address));
		assertEquals("10:00-22:00", text(info, R.id.bhtime));
		assertEquals("68", text(info, R.id.avgprice));
		assertTrue(text(info, R.id.vendor_story).startsWith("小店开业于2005年"));
		// four of the five photos, then the "more" tile
		LinearLayout row = (LinearLayout) info.findViewById(R.id.layoutPhoto);
		// Five children: four of the seed's five photos plus the "more" tile at index 4.
		assertEquals(5, row.getChildCount());
		// two menus: two pager pages, two dots, the first checked
		HorizontalPager pager = (HorizontalPager) info.findViewById(R.id.horizontal_pager);
		RadioGroup dots = (RadioGroup) info.findViewById(R.id.tabs);
		assertEquals(2, pager.getChildCount());
		assertEquals(2, dots.getChildCount());
		// The dot ids start at 0, so id 0 being checked means the first menu page is selected.
		assertEquals(0, dots.getCheckedRadioButtonId());
		assertEquals("宫保鸡丁  麻婆豆腐  米饭", ((TextView) pager.getChildAt(1).findViewById(R.id.tvMenus)).getText().toString());
		// a photo opens the viewer, the "more" tile the album
		row.getChildAt(0).performClick();
		Intent viewer = shadowOf(home).getNextStartedActivity();
		assertEquals(PopImageDialog.class.getName(), viewer.getComponent().getClassName());
		row.getChildAt(4).performClick();
		Intent album = shadowOf(home).getNextStartedActivity();
		assertEquals(VendorPicsActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("1001", album.getStringExtra("EXTRA_VID"));
	}

	@Test
	public void profileLoadFailureToasts() {
		AppConfig.token = "expired";
		home = Robolectric.buildActivity(SlidingMenuHomeActivity.class).setup().get();
		// The expired token makes the profile request fail; the toast is compared by prefix
		// because the app appends a reason.
		Activity info = home.getLocalActivityManager().getCurrentActivity();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(info.getString(R.string.info_vendor_failed, "")));
	}

	/** Taps the profile's edit area and opens the edit screen with a copy of the intent the profile started, as a device parcels it. */
	private VendorInfoEditActivity openEdit(HomeInfoActivity info) {
		info.findViewById(R.id.butn_edit).performClick();
		// Saved so the edit result can be sent back through home to the profile later.
		editIntent = shadowOf(home).getNextStartedActivity();
		Parcel parcel = Parcel.obtain();
		editIntent.writeToParcel(parcel, 0);
		// Rewinds the parcel so createFromParcel reads from the start of what writeToParcel wrote.
		parcel.setDataPosition(0);
		return Robolectric.buildActivity(VendorInfoEditActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void editProfileSavesEachFieldAndProfileShowsIt() throws Exception {
		HomeInfoActivity info = openProfile();
		VendorInfoEditActivity edit = openEdit(info);
		type(edit, R.id.vendor_name, "蜀香园");
		type(edit, R.id.tel, "010-88886666");
		type(edit, R.id.address, "北京市东城区王府井大街1号");
		type(edit, R.id.traffic, "地铁5号线");
		type(edit, R.id.avgPrice, "75");
		type(edit, R.id.openinghours, "11:00-23:00");
		// category: single choice from the catalogue (湘菜, code 103)
		edit.findViewById(R.id.categoryMenu).performClick();
		// Item 2 of the category list is the one with code 103, which the save must send as
		// subcate_code.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("湘菜", text(edit, R.id.category));
		// features: 停车位 on, 包间 off
		edit.findViewById(R.id.featureMenu).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog features = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking toggles items in the multi-choice list: item 0 turns on and item 2 turns off.
		// The joined text keeps the list's order.
		shadowOf(features).clickOnItem(0);
		shadowOf(features).clickOnItem(2);
		features.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("停车位、无线上网、可刷卡", text(edit, R.id.feature));
		// location: the map screen opens at the shop and answers a new point
		edit.findViewById(R.id.markLocation).performClick();
		Intent map = shadowOf(edit).getNextStartedActivity();
		assertEquals(MarkLocationActivity.class.getName(), map.getComponent().getClassName());
		// the server hands out its stored (device) point as the map shows it
		assertEquals(39.9139 + 0.006, map.getDoubleExtra("EXTRA_LAT", 0), 1e-6);
		shadowOf(edit).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("EXTRA_LAT", 39.93).putExtra("EXTRA_LON", 116.43));

		edit.findViewById(R.id.btn_right).performClick();
		TestSupport.waitFor(edit::isFinishing);
		assertEquals(edit.getString(R.string.save_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		Map<String, String> sent = server.lastParams("vendor_update");
		assertEquals("1001", sent.get("vid"));
		assertEquals("蜀香园", sent.get("name"));
		assertEquals("103", sent.get("subcate_code"));
		assertEquals("010-88886666", sent.get("tel"));
		assertEquals("北京市东城区王府井大街1号", sent.get("address"));
		assertEquals("停车位、无线上网、可刷卡", sent.get("feature"));
		assertEquals("地铁5号线", sent.get("traffic"));
		assertEquals("75", sent.get("avg_price"));
		assertEquals("11:00-23:00", sent.get("onbusiness"));
		// The chosen point is shifted back before it is sent: lat 39.93 becomes 39.924 and lon
		// 116.43 becomes 116.4235.
		assertEquals(39.93 - 0.006, Double.parseDouble(sent.get("lat")), 1e-6);
		assertEquals(116.43 - 0.0065, Double.parseDouble(sent.get("lon")), 1e-6);

		// home hands the result to the profile, which reloads
		shadowOf(home).receiveResult(editIntent, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> text(info, R.id.vendor_name).equals("蜀香园"));
		assertEquals("湘菜", text(info, R.id.category));
		assertEquals("010-88886666", text(info, R.id.tel));
		assertEquals("北京市东城区王府井大街1号", text(info, R.id.address));
		assertEquals("停车位、无线上网、可刷卡", text(info, R.id.feature));
		assertEquals("地铁5号线", text(info, R.id.traffic));
		assertEquals("75", text(info, R.id.avgprice));
		assertEquals("11:00-23:00", text(info, R.id.bhtime));
		// the marked point is where the map opens next; saves without the map keep the stored point
		for (int i = 0; i < 2; i++) {
			VendorInfoEditActivity again = openEdit(info);
			again.findViewById(R.id.markLocation).performClick();
			assertEquals(39.93, shadowOf(again).getNextStartedActivity().getDoubleExtra("EXTRA_LAT", 0), 1e-6);
			again.findViewById(R.id.btn_right).performClick();
			TestSupport.waitFor(again::isFinishing);
			assertEquals(39.93 - 0.006, server.vendor("1001").getDouble("lat"), 1e-6);
		}
	}

	@Test
	public void editChecksEachRequiredFieldInOrderAndAsksBeforeDiscarding() {
		HomeInfoActivity info = openProfile();
		VendorInfoEditActivity edit = openEdit(info);
		// Pairs of field and error message, in the order the save checks them.
		int[][] checks = {{R.id.vendor_name, R.string.error_name}, {R.id.tel, R.string.error_tel},
				{R.id.address, R.string.error_address}, {R.id.avgPrice, R.string.error_avgprice},
				{R.id.openinghours, R.string.error_openinghours}, {R.id.traffic, R.string.error_traffic}};
		// Every field gets a single space, so the check treats whitespace alone as empty.
		for (int[] c : checks)
			type(edit, c[0], " ");
		for (int[] c : checks) {
			edit.findViewById(R.id.btn_right).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(edit.getString(c[1]), ShadowToast.getTextOfLatestToast());
			// Each failed save shows the first empty field's error and moves focus to it. Filling
			// that field with "x" lets the next click reach the next check.
			assertTrue(edit.findViewById(c[0]).hasFocus());
			type(edit, c[0], "x");
		}
		// Nothing reached the server while any field was empty.
		assertTrue(server.lastParams("vendor_update").isEmpty());

		// back without changes closes at once
		VendorInfoEditActivity unchanged = openEdit(info);
		unchanged.findViewById(R.id.btn_left).performClick();
		assertTrue(unchanged.isFinishing());
		// back with a change asks to save; OK saves
		VendorInfoEditActivity changed = openEdit(info);
		// A change makes back ask before leaving, and the positive button saves.
		type(changed, R.id.traffic, "公交1路");
		changed.findViewById(R.id.btn_left).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(changed.getString(R.string.save_text), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(changed::isFinishing);
		assertEquals("公交1路", server.vendor("1001").optString("traffic"));
	}

	@Test
	public void storySavesAndProfileShowsIt() {
		HomeInfoActivity info = openProfile();
		info.findViewById(R.id.vendor_story).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		VendorStoryActivity story = Robolectric.buildActivity(VendorStoryActivity.class, intent).setup().get();
		assertTrue(text(story, R.id.content).startsWith("小店开业于2005年"));
		// Leading and trailing spaces are trimmed from the story before it is sent and shown.
		type(story, R.id.content, "  新的故事：百年老店。 ");
		story.findViewById(R.id.btn_right).performClick();
		TestSupport.waitFor(story::isFinishing);
		assertEquals(story.getString(R.string.item_story_save_succeed), ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = server.lastParams("vendor_story");
		// The story is saved with act "3" under its id "2001".
		assertEquals("3", sent.get("act"));
		assertEquals("2001", sent.get("sid"));
		assertEquals("新的故事：百年老店。", sent.get("content"));
		shadowOf(home).receiveResult(intent, shadowOf(story).getResultCode(), null);
		TestSupport.waitFor(() -> text(info, R.id.vendor_story).equals("新的故事：百年老店。"));
	}

	/** A real JPEG on the card, as the camera or the gallery would leave it. */
	static File jpeg(int width, int height) throws Exception {
		// The file name comes from the size, so two calls with the same size write the same file.
		// A solid colour at JPEG quality 90 is enough for decoding and size checks.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + width + "x" + height + ".jpg");
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Opens the album from the profile's "more" tile, with the intent the profile started, and waits for its five photos. */
	private VendorPicsActivity openAlbum(HomeInfoActivity info) {
		// Marks external storage as mounted before the album opens, so the storage checks pass.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((LinearLayout) info.findViewById(R.id.layoutPhoto)).getChildAt(4).performClick();
		// Kept so the album's result can be sent back through home.
		albumIntent = shadowOf(home).getNextStartedActivity();
		VendorPicsActivity album = Robolectric.buildActivity(VendorPicsActivity.class, albumIntent).setup().get();
		TestSupport.waitFor(() -> album.adapter.getItems().size() == 5);
		return album;
	}

	@Test
	public void albumUploadsAndDeletesPhotosAndProfileReloads() throws Exception {
		HomeInfoActivity info = openProfile();
		LinearLayout row = (LinearLayout) info.findViewById(R.id.layoutPhoto);
		VendorPicsActivity album = openAlbum(info);
		ShadowLooper.idleMainLooper();
		// three a row: five photos in two rows
		assertEquals(2, album.adapter.getCount());
		ViewGroup second = (ViewGroup) ((ListView) album.findViewById(R.id.listView)).getChildAt(1);
		assertEquals(View.VISIBLE, second.getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, second.getChildAt(2).getVisibility());

		// add: gallery pick, crop, upload (category 6)
		album.findViewById(R.id.btn_right).performClick();
		// Item 1 of the add dialog picks from the gallery; item 0 is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(album).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(800, 600))));
		Intent crop = shadowOf(album).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals("餐厅图片", text(Robolectric.buildActivity(CropImageActivity.class, crop).setup().get(), R.id.maintitle));
		// The crop returns a 480x360 file path, which the album uploads as category 6. The new
		// photo is placed first in the list.
		shadowOf(album).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("EXTRA_CROP_IMAGE", jpeg(480, 360).getPath()));
		TestSupport.waitFor(() -> album.adapter.getItems().size() == 6);
		assertEquals(album.getString(R.string.vendor_pics_upload_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals("6", server.lastParams("vendor_upload").get("category"));
		String added = ((Order) album.adapter.getItems().get(0)).getSerialNumber();
		assertTrue(pictureStored(added));

		// delete: long press, confirm, gone from the list and the server
		ShadowLooper.idleMainLooper();
		// A new layout pass puts the rows back in the ListView after the upload.
		ViewGroup first = (ViewGroup) ((ListView) album.findViewById(R.id.listView)).getChildAt(0);
		// The second cell of the first row holds seed photo p1001e. A long press asks to delete
		// it, and confirming removes it from the list and from the server's pictures.
		assertTrue(first.getChildAt(1).isLongClickable());
		first.getChildAt(1).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(album.getString(R.string.delete_msg), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> album.adapter.getItems().size() == 5);
		assertEquals(album.getString(R.string.delete_succeed), ShadowToast.getTextOfLatestToast());
		assertFalse(pictureStored("p1001e"));
		assertEquals("p1001e", server.lastParams("vendor_activity").get("id"));

		// back: the profile reloads and shows the new photo first
		album.findViewById(R.id.btn_left).performClick();
		// Back sets RESULT_OK so the profile reloads.
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		shadowOf(home).receiveResult(albumIntent, Activity.RESULT_OK, null);
		// The click is repeated on each poll because the reload is asynchronous: the first photo's
		// viewer intent shows the new serial only after the profile has reloaded.
		TestSupport.waitFor(() -> {
			row.getChildAt(0).performClick();
			Order shown = (Order) shadowOf(home).getNextStartedActivity().getSerializableExtra("EXTRA_PHOTO");
			return shown.getUrl().contains(added);
		});
	}

	@Test
	public void albumCameraUploadCropsAsAVendorPictureAndAnEmptiedAlbumLeavesPlaceholders() throws Exception {
		HomeInfoActivity info = openProfile();
		LinearLayout row = (LinearLayout) info.findViewById(R.id.layoutPhoto);
		VendorPicsActivity album = openAlbum(info);
		album.findViewById(R.id.btn_right).performClick();
		// Item 0 takes a picture with the camera. The capture result with no data leads to the
		// crop screen, started with message type 5 for a vendor picture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals(5, shadowOf(album).getNextStartedActivity().getIntExtra("EXTRA_MESSAGE_TYPE", 0));
		// every picture deleted as the album deletes one; back on the profile, four placeholders open the album
		for (Object pic : album.adapter.getItems()) {
			MessageSpec spec = new MessageSpec();
			spec.setId(((Order) pic).getSerialNumber());
			VendorApi.getInstance(album).updateActivity("1001", spec);
		}
		shadowOf(home).receiveResult(albumIntent, Activity.RESULT_OK, null);
		// With no pictures the profile fills its photo list with placeholders of STATUS_NEW, still
		// five tiles, and every placeholder opens the album.
		TestSupport.waitFor(() -> ((Order) info.photos.get(0)).getStatus() == Order.STATUS_NEW);
		assertEquals(5, row.getChildCount());
		for (int i = 0; i < 4; i++) {
			row.getChildAt(i).performClick();
			assertEquals(VendorPicsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void albumLoadsMorePagesOfTwelve() throws Exception {
		String path = jpeg(480, 360).getPath();
		// Eight uploads on top of the seed's five make 13 pictures.
		for (int i = 0; i < 8; i++)
			VendorApi.getInstance(RuntimeEnvironment.getApplication()).uploadImageFile(6, "1001", path);
		VendorPicsActivity album = Robolectric.buildActivity(VendorPicsActivity.class).setup().get();
		// The first page holds twelve pictures.
		TestSupport.waitFor(() -> album.adapter.getItems().size() == 12);
		ShadowLooper.idleMainLooper();
		album.findViewById(R.id.footBaseLayout).performClick();
		// The footer loads the next page with p "1", so pages count from 0. Thirteen pictures at
		// three a row fill five rows.
		TestSupport.waitFor(() -> album.adapter.getItems().size() == 13);
		assertEquals(5, album.adapter.getCount());
		assertEquals("1", server.lastParams("vendor_pictures").get("p"));
	}

	@Test
	public void photoViewerPagesThroughLargePhotos() {
		VendorPicsActivity album = Robolectric.buildActivity(VendorPicsActivity.class).setup().get();
		TestSupport.waitFor(() -> album.adapter.getItems().size() == 5);
		ShadowLooper.idleMainLooper();
		((ViewGroup) ((ListView) album.findViewById(R.id.listView)).getChildAt(0)).getChildAt(1).performClick();
		PopImageDialog viewer = Robolectric.buildActivity(PopImageDialog.class, shadowOf(album).getNextStartedActivity()).setup().get();
		HorizontalPager pager = (HorizontalPager) viewer.findViewById(R.id.horizontal_pager);
		assertEquals(5, pager.getChildCount());
		TestSupport.waitFor(() -> viewer.loaded[1]);
		int width = pager.getWidth();
		assertEquals(width, pager.getScrollX());
		// a swipe to the left turns to the next photo, which is loaded in its large form
		long t = SystemClock.uptimeMillis();
		float[] xs = {0.8f, 0.5f, 0.2f};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// A swipe from 80% to 20% of the width over 40 ms goes past the turn threshold, so the
		// pager moves on to the next photo.
		for (int i = 0; i < 3; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], width * xs[i], 100, 0));
		Bitmap frame = Bitmap.createBitmap(width, pager.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing each frame drives the pager's scroller; the wait ends once page 2 has loaded its
		// large image.
		TestSupport.waitFor(() -> {
			viewer.getWindow().getDecorView().draw(new Canvas(frame));
			return viewer.loaded[2];
		});
		assertEquals(2 * width, pager.getScrollX());
		String url = ((Order) album.adapter.getItems().get(2)).getUrl();
		// The large image is cached under the normal URL with "/normal/" replaced by "/large/",
		// and it is shown at 480 px wide.
		assertTrue(BitmapAjaxCallback.isMemoryCached(url.replace("/normal/", "/large/")));
		ImageView shown = (ImageView) pager.getChildAt(2).findViewById(R.id.ivPhoto);
		assertEquals(480, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	private boolean pictureStored(String sn) throws Exception {
		// Scans the server's pictures array for the serial; it returns false when no entry
		// matches.
		JSONArray pics = server.state().getJSONArray("pictures");
		for (int i = 0; i < pics.length(); i++)
			if (pics.getJSONObject(i).getString("sn").equals(sn))
				return true;
		return false;
	}
}
