/*
 * Drives the claim screens against the replacement VendorServer: searching for a vendor from the
 * login screen, claiming a listed vendor with uploaded photos, adding an unlisted one, and marking
 * a point on the map. Before each test the server and session are reset, LocationUtil's statics
 * are cleared and LocationHelper gets a fresh current location, so no location state passes from
 * one test to the next. Each screen is built by the test from the intent the previous screen
 * started, and answers go back through receiveResult or a direct onActivityResult call. Background
 * work is awaited with TestSupport.waitFor, and outcomes are read from toasts, dialogs and the
 * parameters the server last received.
 */
package com.beldavio.food.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.beldavio.food.loc.LocationChangedReceiver;
import com.beldavio.food.loc.LocationHelper;
import com.beldavio.food.loc.LocationUtil;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;
import com.beldavio.food.manager.image.Md5Utils;
import com.beldavio.food.manager.list.MoreListView;
import com.beldavio.food.manager.map.LeheMapView;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.model.Place;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.network.VendorApi;
import com.beldavio.food.manager.views.LoadMoreFooter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vendorserver.VendorServer;

/** Issue 5: claiming a restaurant from the login screen, against the replacement server (jobs 9-12). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClaimVendorTest {
	/**
	 * With this fix, MarkLocationActivity is expected to open centred on LAT + 0.006 and LON +
	 * 0.0065, while signup is expected to send back LAT and LON themselves within 1e-5.
	 */
	private static final double LAT = 39.9139, LON = 116.4109; // Wangfujing, beside vendor 1001

	/**
	 * lastParams, claims, account and vendor are read from it after the app has talked to it.
	 */
	private VendorServer server;
	private Application app;

	@Before
	public void setUp() {
		// Besides resetting the seed, this blanks AppConfig's token, phone and password and the
		// shop list, so every test starts signed out.
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// LocationUtil keeps the first screen's context and clients in statics; each test starts afresh
		ReflectionHelpers.setStaticField(LocationUtil.class, "instance", null);
		ReflectionHelpers.setStaticField(LocationUtil.class, "baiduClient", null);
		ReflectionHelpers.setStaticField(LocationUtil.class, "googleClient", null);
		ReflectionHelpers.setStaticField(LocationUtil.class, "state", -1);
		// A new Location has coordinates of zero; the screens that need the real point get it
		// later from setDeviceLocation or knowCurrentLocation.
		LocationHelper.currentLocation = new Location("current");
		LocationHelper.activeSource = LocationHelper.TYPE_CURRENT;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the photo files go
	}

	// ---- job 9: find a vendor to claim ----

	@Test
	public void findsVendorsNearbyAndByKeywordWithLoadMore() throws Exception {
		// These three vendors, together with the seed's vendors matching 北京, make the keyword
		// search below return 11 results, one more than the first page of 10.
		addActiveVendors(3);
		// Only the GPS provider is enabled, and it holds a last-known fix, so the nearby search
		// runs from LAT/LON.
		setDeviceLocation();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_claim_vendor).performClick();
		// openChoice also forwards the app's location broadcasts to this screen; without that, the
		// list never becomes visible.
		ClaimVendorChoiceActivity choice = openChoice(shadowOf(main).getNextStartedActivity());
		assertEquals("北京市东城区王府井附近", text(choice, R.id.tv_vendor_name_location));
		// The first search after the fix sends an empty keyword with the device's latitude: a
		// nearby search, not a keyword search.
		assertEquals("", server.lastParams("vendor_search").get("keyword"));
		assertEquals(LAT, Double.parseDouble(server.lastParams("vendor_search").get("lat")), 1e-4);
		assertEquals(7, choice.adapter.getCount()); // the seed's vendors within 5 km, nearest first
		assertEquals("蜀香园川菜馆", rowText(choice, 0, R.id.tv_ct_name));
		assertEquals("北京市东城区王府井大街138号", rowText(choice, 0, R.id.tv_ct_address));

		search(choice, "北京");
		// The first page holds 10 rows out of 11 matches, so the list keeps its load-more footer.
		TestSupport.waitFor(() -> choice.adapter.getCount() == 10);
		MoreListView list = (MoreListView) choice.findViewById(R.id.listView);
		// The list's own adapter wraps choice.adapter with the footer as its last item, so the
		// footer is taken at count - 1 and clicked through its footerLayout.
		ListAdapter withFooter = list.getAdapter();
		((LoadMoreFooter) withFooter.getView(withFooter.getCount() - 1, null, list)).footerLayout.performClick();
		// The footer asks for page "1", which brings the one remaining vendor and makes 11.
		TestSupport.waitFor(() -> choice.adapter.getCount() == 11);
		assertEquals("1", server.lastParams("vendor_search").get("p"));
		assertEquals(0, list.getFooterViewsCount()); // last page

		// clickRow goes through performItemClick, the same path a tap takes, so the list's click
		// listener builds the claim intent.
		clickRow(choice, "巴蜀人家");
		Intent claim = shadowOf(choice).getNextStartedActivity();
		assertEquals(ClaimVendorActivity.class.getName(), claim.getComponent().getClassName());
		// The row's ShopDetail travels as a Serializable extra under EXTRA_VENDOR.
		assertEquals("1002", ((ShopDetail) claim.getSerializableExtra("EXTRA_VENDOR")).getId());
	}

	@Test
	public void choiceChecks() throws Exception {
		setDeviceLocation();
		ClaimVendorChoiceActivity choice = openChoice(new Intent(app, ClaimVendorChoiceActivity.class));
		choice.findViewById(R.id.butnSearch).performClick();
		// With an empty keyword the search button only shows a toast.
		assertEquals(choice.getString(R.string.please_input_search_content), ShadowToast.getTextOfLatestToast());

		search(choice, "火星餐厅");
		// When a keyword matches nothing, search_zero is shown; its text takes the service number
		// as a format argument.
		TestSupport.waitFor(() -> choice.findViewById(R.id.search_zero).getVisibility() == View.VISIBLE);
		assertEquals(choice.getString(R.string.claim_search_vendors_zero, "400-000-0000"), text(choice, R.id.search_zero));

		search(choice, "蜀香园"); // vendor 1001 has an owner
		TestSupport.waitFor(() -> choice.adapter.getCount() == 1);
		clickRow(choice, "蜀香园川菜馆");
		// The already-claimed prompt is a plain Dialog with its own layout, so it is read through
		// ShadowDialog and its title view, not as an AlertDialog.
		Dialog checked = ShadowDialog.getLatestDialog();
		assertEquals(choice.getString(R.string.claim_choice_checked), ((TextView) checked.findViewById(R.id.title)).getText().toString());
		assertNull(shadowOf(choice).getNextStartedActivity()); // no claim screen
		checked.findViewById(R.id.butnCancel).performClick(); // call the service hotline
		// The hotline is opened as ACTION_DIAL with a tel: URI, and the dialog closes afterwards.
		Intent dial = shadowOf(choice).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		assertFalse(checked.isShowing());

		choice.findViewById(R.id.butnAddVendor).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(choice.getString(R.string.add_vendor_alert), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the positive button posts before the started intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ClaimVendorAddActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());

		// offline, a search tells of the network rather than of no such restaurant
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// Once setActiveNetworkInfo(null) has left no active network, the toast appears after the
		// search's background work, hence the wait.
		search(choice, "火星餐厅");
		TestSupport.waitFor(() -> choice.getString(R.string.NoSignalException).equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- job 10: claim a listed vendor ----

	@Test
	public void claimsListedVendorWithThreePhotos() throws Exception {
		// The vendor comes from the app's own search call, so its fields are those a list row
		// would hand on, including the vendor_tel checked below.
		ShopDetail listed = (ShopDetail) VendorApi.getInstance(app).searchVendors(0, "巴蜀人家").get(0);
		ClaimVendorActivity claim = Robolectric.buildActivity(ClaimVendorActivity.class,
				new Intent(app, ClaimVendorActivity.class).putExtra("EXTRA_VENDOR", listed)).setup().get();
		assertEquals("巴蜀人家", text(claim, R.id.tv_vendor_name));
		// The loop covers all three slots, with slot 1 coming from the gallery.
		for (int slot = 0; slot < 3; slot++)
			takePhoto(claim, slot, slot != 1); // camera, gallery, camera
		// uploaded() counts slots in STATUS_COOKING that have a serial number, as a finished
		// upload leaves them; submitting earlier would meet the still-uploading toast.
		TestSupport.waitFor(() -> uploaded(claim) == 3);
		// The photo uploads already carry the vendor's id before any signup.
		assertEquals("1002", server.lastParams("vendor_signup_upload").get("vid"));

		Activity result = submit(claim, "13700001111", "abc123");
		Map<String, String> sent = server.lastParams("vendor_signup");
		assertEquals("1002", sent.get("vid"));
		assertEquals("13700001111", sent.get("phone"));
		assertEquals("010-66012345", sent.get("vendor_tel"));
		// The password is sent as the MD5 of what was typed, never as typed.
		assertEquals(Md5Utils.getInstance().md5("abc123"), sent.get("password"));
		// pictures_sn holds the three upload serials joined by commas.
		assertEquals(3, sent.get("pictures_sn").split(",").length);
		// The newest claim is the last entry of the server's claims array, and its claim_id must
		// appear in the result message.
		JSONObject stored = server.claims().getJSONObject(server.claims().length() - 1);
		// The new account stays pending until the claim is approved.
		assertEquals("pending", server.account("13700001111").getString("status"));
		String message = text(result, R.id.resultmsg);
		assertTrue(message, message.contains("巴蜀人家") && message.contains(stored.getString("claim_id")));
		result.findViewById(R.id.btn_left).performClick();
		// The result screen's left button finishes with RESULT_OK and starts the login screen
		// again.
		assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
		assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void claimChecksInOrder() throws Exception {
		ShopDetail listed = (ShopDetail) VendorApi.getInstance(app).searchVendors(0, "重庆小面馆").get(0);
		ClaimVendorActivity claim = openClaim(listed);
		// Each assertSubmitToast clicks submit once, so the order of steps shows which check
		// answers first: mobile, password, repeat, photos, uploads.
		assertSubmitToast(claim, R.string.claim_mobile_empty);
		// A 7-digit number gets the same message as an empty field; the 11-digit number on the
		// next step passes.
		type(claim, R.id.et_auth_mobile, "1370000");
		assertSubmitToast(claim, R.string.claim_mobile_empty);
		type(claim, R.id.et_auth_mobile, "13700002222");
		assertSubmitToast(claim, R.string.claim_password_empty);
		// A password without its repeat still gets the empty-password message.
		type(claim, R.id.et_auth_Password, "abc123");
		assertSubmitToast(claim, R.string.claim_password_empty);
		type(claim, R.id.et_auth_RePassword, "abc124");
		assertSubmitToast(claim, R.string.claim_password_differ);
		type(claim, R.id.et_auth_RePassword, "abc123");
		assertSubmitToast(claim, R.string.claim_photo_zero);
		cropped(claim, 0, jpeg("licence").getPath());
		// While the first photo is still uploading, submit answers with this toast instead of
		// sending.
		assertSubmitToast(claim, R.string.photo_is_uploading);
		TestSupport.waitFor(() -> uploaded(claim) == 1);
		// Nothing is ever written to gone.jpg, so this slot's upload fails, drops to
		// STATUS_DELIVERING and shows its failed marker.
		cropped(claim, 1, new File(app.getCacheDir(), "gone.jpg").getPath());
		TestSupport.waitFor(() -> ((Order) claim.photoList.get(1)).getStatus() == Order.STATUS_DELIVERING);
		assertEquals(View.VISIBLE, ((ViewGroup) claim.findViewById(R.id.layoutPhoto)).getChildAt(1).findViewById(R.id.failed).getVisibility());
		claim.findViewById(R.id.btn_get_auth_canting).performClick();
		// With one photo uploaded and one failed, submit asks whether to go on rather than
		// refusing.
		AlertDialog some = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(claim.getString(R.string.claim_photo_failed_some), shadowOf(some).getMessage().toString());
		some.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // send with the photo that did upload
		TestSupport.waitFor(() -> "13700002222".equals(server.lastParams("vendor_signup").get("phone")));
		// Only the uploaded photo's serial is sent; the failed slot is left out.
		assertEquals(1, server.lastParams("vendor_signup").get("pictures_sn").split(",").length);

		// A second claim screen for the same vendor, with every photo failing this time.
		ClaimVendorActivity allFailed = openClaim(listed);
		type(allFailed, R.id.et_auth_mobile, "13700003333");
		type(allFailed, R.id.et_auth_Password, "abc123");
		type(allFailed, R.id.et_auth_RePassword, "abc123");
		for (int slot = 0; slot < 3; slot++)
			cropped(allFailed, slot, new File(app.getCacheDir(), "gone.jpg").getPath());
		TestSupport.waitFor(() -> allFailed.photoList.stream().allMatch(o -> ((Order) o).getStatus() == Order.STATUS_DELIVERING));
		// With no upload succeeding, submit gives the all-failed toast instead of the some-failed
		// dialog.
		assertSubmitToast(allFailed, R.string.claim_photo_failed_all);
	}

	// ---- job 11: add an unlisted vendor ----

	@Test
	public void addsUnlistedVendorAndClaimsIt() throws Exception {
		// The fix goes through the app's own receiver, so the map opens on LAT/LON.
		knowCurrentLocation();
		ClaimVendorAddActivity add = Robolectric.buildActivity(ClaimVendorAddActivity.class,
				new Intent(app, ClaimVendorAddActivity.class)).setup().get();
		type(add, R.id.tvName, "胡同小馆");
		add.findViewById(R.id.layoutCategory).performClick();
		// Item 2 of the category list shows 湘菜, and signup sends it as subcate_id 103.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("湘菜", text(add, R.id.tvCategory));
		markOnMap(add);
		type(add, R.id.tvAddress, "北京市东城区南锣鼓巷1号");
		type(add, R.id.tvAvg, "45");
		type(add, R.id.tvPhone, "010-64001234");
		// Commit starts the claim screen with the typed vendor, which has no vid; signup sends it
		// without one and the server creates the vendor.
		add.findViewById(R.id.btn_commit).performClick();

		Intent next = shadowOf(add).getNextStartedActivity();
		ClaimVendorActivity claim = Robolectric.buildActivity(ClaimVendorActivity.class, next).setup().get();
		assertEquals("胡同小馆", text(claim, R.id.tv_vendor_name));
		assertEquals("北京市东城区南锣鼓巷1号", text(claim, R.id.tv_vendor_address));
		cropped(claim, 0, jpeg("licence").getPath());
		TestSupport.waitFor(() -> uploaded(claim) == 1);
		submit(claim, "13700004444", "abc123");
		Map<String, String> sent = server.lastParams("vendor_signup");
		assertNull(sent.get("vid"));
		assertEquals("胡同小馆", sent.get("name"));
		assertEquals("103", sent.get("subcate_id"));
		assertEquals("北京市东城区南锣鼓巷1号", sent.get("address"));
		assertEquals("45", sent.get("price"));
		assertEquals("010-64001234", sent.get("vendor_tel"));
		// Although the map showed the shifted point, the sent lat/lon equal LAT/LON within 1e-5.
		assertEquals(LAT, Double.parseDouble(sent.get("lat")), 1e-5);
		assertEquals(LON, Double.parseDouble(sent.get("lon")), 1e-5);
		// The server stores the new vendor under the vid of the latest claim, pending like the
		// account.
		JSONObject stored = server.vendor(server.claims().getJSONObject(server.claims().length() - 1).getString("vid"));
		assertEquals("010-64001234", stored.getString("tel_phone"));
		assertEquals("pending", stored.getString("status"));
	}

	@Test
	public void addVendorChecksInOrder() throws Exception {
		knowCurrentLocation();
		ClaimVendorAddActivity add = Robolectric.buildActivity(ClaimVendorAddActivity.class,
				new Intent(app, ClaimVendorAddActivity.class)).setup().get();
		// A name made only of punctuation is refused before any other field is checked.
		type(add, R.id.tvName, "，。");
		assertCommitToast(add, R.string.claim_vendor_add_name_error);
		type(add, R.id.tvName, "胡同小馆");
		// The location check comes before the address, so the map has to be marked first.
		assertCommitToast(add, R.string.claim_vendor_add_location_info);
		markOnMap(add);
		// Marking the map leaves the address field empty, so it still has to be typed.
		assertCommitToast(add, R.string.claim_vendor_add_address_error);
		type(add, R.id.tvAddress, "南锣鼓巷1号");
		assertCommitToast(add, R.string.claim_vendor_add_avg_error);
		type(add, R.id.tvAvg, "45");
		// A missing category also opens the category list itself, checked on the next lines.
		assertCommitToast(add, R.string.claim_vendor_add_category_error);
		AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(categories.isShowing()); // the category list opens itself
		shadowOf(categories).clickOnItem(0);
		assertCommitToast(add, R.string.claim_vendor_add_phone_error);
		// Every commit failed a check, so no claim screen was started.
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	// ---- job 12: mark a location on the map ----

	@Test
	public void marksLocationFromCurrentOrGivenPoint() throws Exception {
		knowCurrentLocation();
		ClaimVendorAddActivity add = Robolectric.buildActivity(ClaimVendorAddActivity.class,
				new Intent(app, ClaimVendorAddActivity.class)).setup().get();
		add.findViewById(R.id.markLocation).performClick();
		ShadowActivity.IntentForResult open = shadowOf(add).getNextStartedActivityForResult();
		// The mark screen is opened for a result with request code 108, and the same intent is
		// used when the result is handed back.
		assertEquals(108, open.requestCode);
		MarkLocationActivity mark = Robolectric.buildActivity(MarkLocationActivity.class, open.intent).setup().get();
		assertEquals(add.getString(R.string.claim_vendor_add_location_info), text(mark, R.id.maintitle));
		assertEquals(LAT + 0.006, mark.mapView.getMapCenter().getLatitudeE6() / 1e6, 1e-6); // the current point, in map coordinates
		assertEquals(LON + 0.0065, mark.mapView.getMapCenter().getLongitudeE6() / 1e6, 1e-6);
		drag(mark.mapView, 0, 100); // finger down 100 px: the map shows a point further north
		double north = mark.mapView.getMapCenter().getLatitudeE6() / 1e6;
		// Dragging the finger down 100 px moves the centre north by more than 0.01 degrees.
		assertTrue(north > LAT + 0.006 + 0.01);
		mark.findViewById(R.id.btn_right).performClick();
		// The right button finishes the screen and returns the centre as EXTRA_LAT and EXTRA_LON.
		assertTrue(mark.isFinishing());
		Intent picked = shadowOf(mark).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(mark).getResultCode());
		assertEquals(north, picked.getDoubleExtra("EXTRA_LAT", 0), 1e-6);
		// Handing the result back stores the marked point in the form, so the next open centres on
		// it.
		shadowOf(add).receiveResult(open.intent, Activity.RESULT_OK, picked);

		add.findViewById(R.id.markLocation).performClick(); // opens again on the point marked
		MarkLocationActivity again = Robolectric.buildActivity(MarkLocationActivity.class,
				shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(north, again.mapView.getMapCenter().getLatitudeE6() / 1e6, 1e-6);
		assertEquals(picked.getDoubleExtra("EXTRA_LON", 0), again.mapView.getMapCenter().getLongitudeE6() / 1e6, 1e-6);
	}

	@Test
	public void mapButtonsOverlayAndCancel() throws Exception {
		knowCurrentLocation();
		// Given EXTRA_LAT and EXTRA_LON, the map opens on them instead of on the current point.
		MarkLocationActivity mark = Robolectric.buildActivity(MarkLocationActivity.class,
				new Intent(app, MarkLocationActivity.class).putExtra("EXTRA_LAT", 31.238).putExtra("EXTRA_LON", 121.481)).setup().get();
		LeheMapView map = mark.mapView;
		assertEquals(31.238, map.getMapCenter().getLatitudeE6() / 1e6, 1e-6);
		assertEquals(1, map.getOverlays().size()); // the current-location dot
		int zoom = map.getZoomLevel();
		// The map's controls are found by fixed view ids inside LeheMapView: one raises the zoom
		// level by one step, the next lowers it again.
		map.findViewById(1234567892).performClick();
		assertEquals(zoom + 1, map.getZoomLevel());
		map.findViewById(1234567893).performClick();
		assertEquals(zoom, map.getZoomLevel());
		map.findViewById(1234567891).performClick(); // back to where the device is
		assertEquals(LAT + 0.006, map.getMapCenter().getLatitudeE6() / 1e6, 1e-6);
		mark.findViewById(R.id.btn_left).performClick();
		// The left button finishes with RESULT_CANCELED.
		assertTrue(mark.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(mark).getResultCode());
	}

	// ---- helpers ----

	private void setDeviceLocation() {
		// Only the choice screen's path reads this last-known GPS fix; the map tests use
		// knowCurrentLocation instead.
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		// The fix is stamped with the current time, as a fresh reading would be.
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** The device's position as the app's receiver records it when a fix comes in. */
	private void knowCurrentLocation() {
		Location fix = new Location("baidu");
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		// The fix is passed as TYPE_CURRENT, so the app records it as the device's own position.
		LocationChangedReceiver.broadcastLocation(app, fix, LocationHelper.TYPE_CURRENT, 61);
	}

	/** Opens the choice screen and waits for the nearby list after the first fix. */
	private ClaimVendorChoiceActivity openChoice(Intent intent) {
		ClaimVendorChoiceActivity choice = Robolectric.buildActivity(ClaimVendorChoiceActivity.class, intent).setup().get();
		// The screen's list stays hidden until the nearby search has results, and that search
		// needs the location delivered first.
		deliverLocation(choice);
		TestSupport.waitFor(() -> choice.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
		return choice;
	}

	/**
	 * On a device onReceive gets the activity that registered the receiver (LocationChangedReceiver checks for it);
	 * Robolectric passes the sender's ContextImpl. So the app's own location broadcasts go to its receiver as on a device.
	 */
	private void deliverLocation(Activity screen) {
		// Both the coordinates and the description must have been sent by the app before they are
		// forwarded; waitFor polls until each is seen.
		for (String action : new String[] { LocationChangedReceiver.ACTION_LOCATION_CHANGED, LocationChangedReceiver.ACTION_LOCATION_DESC_CHANGED }) {
			TestSupport.waitFor(() -> sent(action) != null);
			// Only receivers registered with this screen's base context are called, and they get
			// the activity itself as their context.
			for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
				if (w.context == screen.getBaseContext() && w.intentFilter.hasAction(action))
					w.broadcastReceiver.onReceive(screen, sent(action));
		}
	}

	/**
	 * The latest broadcast with the action, because the app may send several.
	 */
	private Intent sent(String action) {
		Intent last = null;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (action.equals(i.getAction()))
				last = i;
		return last;
	}

	private static void search(ClaimVendorChoiceActivity choice, String keyword) {
		type(choice, R.id.et_ct_name, keyword);
		choice.findViewById(R.id.butnSearch).performClick();
	}

	/** Made-up vendors (no location) whose claims the operator approved, so a keyword search fills more than a page. */
	private void addActiveVendors(int count) throws Exception {
		// Each made-up vendor gets one uploaded photo and a signup under its own phone number; its
		// empty Place keeps it out of distance searches.
		VendorApi api = VendorApi.getInstance(app);
		for (int i = 0; i < count; i++) {
			Order photo = new Order();
			photo.setUrl(jpeg("seed" + i).getPath());
			ShopDetail v = new ShopDetail();
			v.setTitle("北京新店" + i);
			v.setLocation(new Place());
			// The upload's result goes straight into signUp, as the claim screen hands it on.
			api.signUp("1370000000" + i, "", v, api.uploadImage(4, photo, null), Md5Utils.getInstance().md5("123456"));
		}
		// After the reset the server holds only these claims, and approving them makes the vendors
		// active so searches return them.
		for (int i = 0; i < server.claims().length(); i++)
			server.approveClaim(server.claims().getJSONObject(i).getString("claim_id"));
	}

	private static String rowText(ClaimVendorChoiceActivity choice, int position, int id) {
		// A new row view is built for the position instead of reading the one on screen.
		return ((TextView) choice.adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	private static void clickRow(ClaimVendorChoiceActivity choice, String name) {
		for (int i = 0; i < choice.adapter.getCount(); i++) {
			View row = choice.adapter.getView(i, null, null);
			if (name.equals(((TextView) row.findViewById(R.id.tv_ct_name)).getText().toString())) {
				((MoreListView) choice.findViewById(R.id.listView)).performItemClick(row, i, i);
				return;
			}
		}
		// A name not in the adapter fails the test instead of clicking nothing.
		throw new AssertionError("no row " + name);
	}

	private ClaimVendorActivity openClaim(ShopDetail vendor) {
		return Robolectric.buildActivity(ClaimVendorActivity.class, new Intent(app, ClaimVendorActivity.class)
				.putExtra("EXTRA_VENDOR", vendor)).setup().get();
	}

	/** Taps a slot, takes the picture with the camera (or picks a file from the gallery), and crops it on the crop screen. */
	private void takePhoto(ClaimVendorActivity claim, int slot, boolean camera) throws Exception {
		((ViewGroup) claim.findViewById(R.id.layoutPhoto)).getChildAt(slot).performClick();
		// The slot's tap opens the photo-source dialog; item 0 is the camera, item 1 the gallery.
		assertEquals(claim.getString(R.string.claim_photo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
		Intent source = shadowOf(claim).getNextStartedActivity();
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, source.getAction());
			// The camera intent names its output file in EXTRA_OUTPUT; the test writes a JPEG
			// there and answers RESULT_OK with no data.
			writeJpeg(new File(((Uri) source.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(claim).receiveResult(source, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_PICK, source.getAction());
			// The gallery answer carries the file's URI as its data.
			shadowOf(claim).receiveResult(source, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("gallery"))));
		}
		// The claim screen then starts CropImageActivity itself.
		Intent crop = shadowOf(claim).getNextStartedActivity();
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		cropper.findViewById(R.id.btn_right).performClick();
		assertTrue(cropper.isFinishing());
		// The crop screen's code and intent are handed back unchanged, and the slot starts
		// uploading.
		shadowOf(claim).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	/** Taps a slot and answers with a cropped file, as the crop screen would (request 102). */
	private static void cropped(ClaimVendorActivity claim, int slot, String path) {
		((ViewGroup) claim.findViewById(R.id.layoutPhoto)).getChildAt(slot).performClick();
		// The photo-source dialog is dismissed, then onActivityResult is called directly with the
		// cropped path, so no camera or crop screen is involved.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		claim.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("EXTRA_CROP_IMAGE", path));
	}

	private static int uploaded(ClaimVendorActivity claim) {
		int n = 0;
		for (Object o : claim.photoList)
			if (((Order) o).getStatus() == Order.STATUS_COOKING && ((Order) o).getSerialNumber() != null)
				n++;
		return n;
	}

	/** Enters the account, confirms, and opens the result screen the app starts. */
	private Activity submit(ClaimVendorActivity claim, String mobile, String password) {
		type(claim, R.id.et_auth_mobile, mobile);
		type(claim, R.id.et_auth_Password, password);
		type(claim, R.id.et_auth_RePassword, password);
		claim.findViewById(R.id.btn_get_auth_canting).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		String asked = shadowOf(confirm).getMessage().toString();
		// The confirm dialog has to name both the vendor and the mobile number.
		assertTrue(asked, asked.contains(claim.vendor.getTitle()) && asked.contains(mobile));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Signup runs in the background; peek leaves the intent queued so the next line can take
		// it.
		TestSupport.waitFor(() -> shadowOf(claim).peekNextStartedActivity() != null);
		Intent next = shadowOf(claim).getNextStartedActivity();
		assertEquals(ClaimVendorResultActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ClaimVendorResultActivity.class, next).setup().get();
	}

	/** Opens the map from the form, takes the centre it opens on (the current point) and hands it back. */
	private void markOnMap(ClaimVendorAddActivity add) {
		add.findViewById(R.id.markLocation).performClick();
		// Here a plain getNextStartedActivity call is enough; the result goes back with whatever
		// code and intent the mark screen left.
		Intent open = shadowOf(add).getNextStartedActivity();
		MarkLocationActivity mark = Robolectric.buildActivity(MarkLocationActivity.class, open).setup().get();
		mark.findViewById(R.id.btn_right).performClick();
		shadowOf(add).receiveResult(open, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
	}

	private static void drag(View map, float dx, float dy) {
		// All three events share the same down time and are 50 ms apart, starting at (100, 100).
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	private static void assertSubmitToast(ClaimVendorActivity claim, int message) {
		claim.findViewById(R.id.btn_get_auth_canting).performClick();
		// Only the latest toast is compared, so each call checks the message for this single
		// click.
		assertEquals(claim.getString(message), ShadowToast.getTextOfLatestToast());
	}

	private static void assertCommitToast(ClaimVendorAddActivity add, int message) {
		add.findViewById(R.id.btn_commit).performClick();
		// Each commit is checked against the latest toast alone.
		assertEquals(add.getString(message), ShadowToast.getTextOfLatestToast());
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private File jpeg(String name) throws Exception {
		// Files of the same name in the cache directory are overwritten.
		File file = new File(app.getCacheDir(), name + ".jpg");
		writeJpeg(file);
		return file;
	}

	/** A small real JPEG, large enough for the crop screen's 480 px upload size. */
	private static void writeJpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		// At 800 x 800 the image is larger than the crop screen's 480 px, and eraseColor fills it
		// with a single colour.
		Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 60, 40));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
	}
}
