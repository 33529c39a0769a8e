package com.beldavio.food.loc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;
import com.beldavio.food.manager.activities.ClaimVendorChoiceActivity;
import com.beldavio.food.manager.activities.MarkLocationActivity;
import com.beldavio.food.manager.image.MapCoordUtils;
import com.beldavio.food.manager.model.GeoPoint;
import com.beldavio.food.manager.model.Place;
import com.beldavio.lhlib.AS;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vendorserver.VendorServer;

/** Issue 13: location (jobs 39-43) from the device's shadows, the location SDK's stand-in and the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	private static final double TIANANMEN_LAT = 39.9055, TIANANMEN_LON = 116.3976;
	private VendorServer server;
	private Application app;

	@Before
	public void setUp() {
		server = TestSupport.server();
		System.setProperty("google.loc.url", server.baseUrl() + "/loc/json"); // as the pom sets it for every test
		app = RuntimeEnvironment.getApplication();
		LeheApplication.isDebuggable = true;
		// LocationUtil keeps its context, clients and last fixes in statics
		for (String f : new String[] { "instance", "baiduClient", "googleClient", "lastValidLocation", "gpsLocation", "networkLocation" })
			ReflectionHelpers.setStaticField(LocationUtil.class, f, null);
		LocationUtil.state = -1;
		LocationHelper.currentLocation = new Location("current");
		LocationHelper.currentSource = LocationHelper.activeSource = LocationHelper.TYPE_CURRENT;
		LocationHelper.lastProvider = "";
		shadowOf(app.getSystemService(TelephonyManager.class)).setCellLocation(null);
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
			shadowOf(locationManager()).setProviderEnabled(p, true);
	}

	@After
	public void tearDown() {
		LocationUtil.stopLocation();
	}

	// ---- job 39: a fix from the first source that answers ----

	@Test
	public void claimScreenSearchesNearbyWithTheLocationSdkFix() {
		lastKnown(LocationManager.GPS_PROVIDER, TIANANMEN_LAT, TIANANMEN_LON);
		ClaimVendorChoiceActivity screen = openClaimScreen();
		assertEquals(61, code(fixBroadcast(1)));
		deliver(screen);
		TestSupport.waitFor(() -> screen.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
		assertTrue(ShadowToast.showedToast("type=1 code=61 baidu 39.905500 116.397600")); // debug builds toast each fix
		assertEquals(TIANANMEN_LAT, Double.parseDouble(server.lastParams("vendor_search").get("lat")), 1e-6);
		assertEquals(TIANANMEN_LON, Double.parseDouble(server.lastParams("vendor_search").get("lon")), 1e-6);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fallsBackToLastKnownFixesWithTheirCodes() {
		// the SDK answers from the network fix when there is no GPS one
		lastKnown(LocationManager.NETWORK_PROVIDER, 39.9139, 116.4109);
		assertEquals(161, code(locate(1)));
		assertEquals(39.9139, LocationHelper.currentLocation.getLatitude(), 1e-6);
		// the SDK and the cell request find nothing; a GPS fix known by then answers with 3000
		clearLastKnown();
		Intent gps = locateThen(2, () -> lastKnown(LocationManager.GPS_PROVIDER, TIANANMEN_LAT, TIANANMEN_LON));
		assertEquals(3000, code(gps));
		assertEquals(TIANANMEN_LAT, LocationHelper.currentLocation.getLatitude(), 1e-9);
		// then only a network fix: 4000
		clearLastKnown();
		assertEquals(4000, code(locateThen(3, () -> lastKnown(LocationManager.NETWORK_PROVIDER, 31.2317, 121.475))));
		// nothing known now: the last fix dispatched, 5000
		clearLastKnown();
		assertEquals(5000, code(locate(4)));
		assertEquals(31.2317, LocationHelper.currentLocation.getLatitude(), 1e-9);
		// the adapter never reports the Wi-Fi the app switched on: the 20 s timeout falls back
		ReflectionHelpers.setStaticField(LocationUtil.class, "lastValidLocation", null);
		app.getSystemService(WifiManager.class).setWifiEnabled(false);
		long start = SystemClock.uptimeMillis();
		assertEquals(3000, code(locateThen(5, () -> {
			lastKnown(LocationManager.GPS_PROVIDER, TIANANMEN_LAT, TIANANMEN_LON);
			ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
			assertEquals(4, sent(LocationChangedReceiver.ACTION_LOCATION_CHANGED).size());
		})));
		assertTrue(SystemClock.uptimeMillis() - start >= 20000);
	}

	@Test
	public void noFixAtAllEndsTheClaimScreenSpinnerAndLocatingAgainWorks() {
		ClaimVendorChoiceActivity screen = openClaimScreen();
		Intent none = fixBroadcast(1);
		assertEquals(9404, code(none));
		deliver(screen);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(screen.getString(R.string.location_locating), text(screen, R.id.tv_vendor_name_location));
		lastKnown(LocationManager.GPS_PROVIDER, TIANANMEN_LAT, TIANANMEN_LON);
		screen.findViewById(R.id.move_current).performClick();
		assertEquals(61, code(fixBroadcast(2)));
	}

	// ---- job 40: cell and Wi-Fi location through the network location service ----

	@Test
	public void claimScreenLocatesFromCellAndWifiScan() {
		gsmCell("46000", TelephonyManager.NETWORK_TYPE_EDGE, 4153, 20541);
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("home", "00:1a:2b:3c:4d:99", "", -40, 2412),
				ShadowScanResult.newInstance("cafe", "00:1a:2b:3c:4d:01", "", -55, 2437)));
		ClaimVendorChoiceActivity screen = openClaimScreen();
		Intent fix = fixBroadcast(1);
		assertEquals(2000, code(fix));
		deliver(screen);
		TestSupport.waitFor(() -> screen.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
		assertEquals(39.9337, Double.parseDouble(server.lastParams("vendor_search").get("lat")), 1e-9);
		assertEquals(116.4549, Double.parseDouble(server.lastParams("vendor_search").get("lon")), 1e-9);
		assertTrue(address(fix), address(fix).contains("street=三里屯路"));
		// a receiver in another process gets the fix through a parcel, address and all
		Parcel parcel = Parcel.obtain();
		fix.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertEquals(address(fix), address(Intent.CREATOR.createFromParcel(parcel)));
		parcel.recycle();
	}

	@Test
	public void cellTowersOfEachRadioAndWifiSwitchedOnForTheScan() {
		// GSM, no known access point: the serving cell
		gsmCell("46000", TelephonyManager.NETWORK_TYPE_EDGE, 4153, 20541);
		Intent gsm = locate(1);
		assertEquals(2000, code(gsm));
		assertEquals(39.9087, LocationHelper.currentLocation.getLatitude(), 1e-9);
		assertTrue(address(gsm).contains("street=建国门外大街"));
		LocationUtil.stopLocation();
		// WCDMA
		gsmCell("46001", TelephonyManager.NETWORK_TYPE_UMTS, 41001, 38112);
		assertEquals(2000, code(locate(2)));
		assertEquals(39.9832, LocationHelper.currentLocation.getLatitude(), 1e-9);
		LocationUtil.stopLocation();
		// CDMA: one tower, sent as bid, nid, mcc, sid
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_1xRTT);
		shadowOf(tm).setNetworkOperator("46003");
		CdmaCellLocation cdma = new CdmaCellLocation();
		cdma.setCellLocationData(3451, 0, 0, 13824, 1);
		shadowOf(tm).setCellLocation(cdma);
		assertEquals(2000, code(locate(3)));
		assertEquals(31.2319, LocationHelper.currentLocation.getLatitude(), 1e-9);
		LocationUtil.stopLocation();
		// Wi-Fi off: the app switches it on, scans once the adapter reports it enabled (not while enabling), and switches it off again
		shadowOf(tm).setCellLocation(null);
		WifiManager wifi = app.getSystemService(WifiManager.class);
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("gate", "00:1A:2B:3C:4D:02", "", -60, 2412)));
		wifi.setWifiEnabled(false);
		Intent byWifi = locateThen(4, () -> {
			wifiState(wifi, WifiManager.WIFI_STATE_ENABLING);
			wifiState(wifi, WifiManager.WIFI_STATE_ENABLED);
		});
		assertEquals(2000, code(byWifi));
		assertEquals(116.3975, LocationHelper.currentLocation.getLongitude(), 1e-9);
		TestSupport.waitFor(() -> !wifi.isWifiEnabled());
		LocationUtil.stopLocation();
		// Wi-Fi can't be switched on: the round goes on with the cell, whose fix comes without an address
		gsmCell("46000", TelephonyManager.NETWORK_TYPE_EDGE, 4153, 20543);
		shadowOf(wifi).setWifiModifiable(false);
		assertEquals(2000, code(locate(5)));
		assertEquals(39.9161, LocationHelper.currentLocation.getLatitude(), 1e-9);
	}

	// ---- job 41: the address of a fix ----

	@Test
	public void claimScreenShowsTheAddressOfTheFix() {
		lastKnown(LocationManager.GPS_PROVIDER, TIANANMEN_LAT, TIANANMEN_LON);
		ClaimVendorChoiceActivity screen = openClaimScreen();
		TestSupport.waitFor(() -> sent(LocationChangedReceiver.ACTION_LOCATION_DESC_CHANGED).size() == 1);
		deliver(screen);
		assertEquals("北京市东城区天安门广场附近", text(screen, R.id.tv_vendor_name_location));
		assertEquals("北京市东城区天安门广场附近", LocationHelper.lastProvider);
		assertEquals("1", server.lastParams("getlocation").get("getdesc"));
		assertEquals(TIANANMEN_LAT, Double.parseDouble(server.lastParams("getlocation").get("lat")), 1e-6);
		// a business district fix after the current one broadcasts its stored description at once
		LocationChangedReceiver.broadcastLocation(app, new Location("cbd"), LocationHelper.TYPE_CBD, 0);
		assertEquals(LocationHelper.TYPE_CBD, sent(LocationChangedReceiver.ACTION_LOCATION_DESC_CHANGED).get(1).getIntExtra("EXTRA_TYPE", 0));
	}

	// ---- job 42: the coordinate offset ----

	@Test
	public void offsetRunsAsFallbackWithoutTheNativeLibraryAndKeepsTheOffsetsSign() {
		GeoPoint point = new GeoPoint(39.9087, 116.4595);
		assertTrue(point == new AS().applyOffset(point)); // lhlib is not here: the fix stays as it is
		GeoPoint shifted = new AS() {
			@Override
			public double[] fo(double[] in) {
				return new double[] { 1000, -500 }; // metres north, metres west
			}
		}.applyOffset(point);
		assertEquals(39.9087 + 1000 / 111132.95, shifted.getLatitude(), 1e-9);
		assertEquals(116.4595 - 500 / (111194.93 * Math.cos(Math.toRadians(39.9087))), shifted.getLongitude(), 1e-5);
	}

	// ---- job 43: location helpers ----

	@Test
	public void claimListShowsDistanceFromTheFixAndMapCentersOnIt() {
		lastKnown(LocationManager.GPS_PROVIDER, TIANANMEN_LAT, TIANANMEN_LON);
		ClaimVendorChoiceActivity screen = openClaimScreen();
		fixBroadcast(1);
		deliver(screen);
		TestSupport.waitFor(() -> screen.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
		float[] d = new float[1];
		Location.distanceBetween(TIANANMEN_LAT, TIANANMEN_LON, 39.899, 116.4015, d); // vendor 1006, the nearest
		ListView list = (ListView) screen.findViewById(R.id.listView);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("老东北饺子馆", text(row, R.id.tv_ct_name));
		assertEquals((int) d[0] + screen.getString(R.string.share_distance_meter), text(row, R.id.tv_ct_distance));

		Activity map = Robolectric.buildActivity(MarkLocationActivity.class).setup().get();
		map.findViewById(R.id.btn_right).performClick();
		Intent picked = shadowOf(map).getResultIntent();
		com.baidu.mapapi.GeoPoint back = MapCoordUtils.correctOffset(MapCoordUtils.toBaiduPoint(
				picked.getDoubleExtra("EXTRA_LAT", 0), picked.getDoubleExtra("EXTRA_LON", 0)));
		assertEquals(TIANANMEN_LAT, back.getLatitudeE6() / 1E6, 2e-6);
		assertEquals(TIANANMEN_LON, back.getLongitudeE6() / 1E6, 2e-6);
	}

	@Test
	public void helpersTreatZeroAndThousandAsNoLocation() {
		Place vendor = new Place();
		vendor.setLatitude(39.899);
		vendor.setLongitude(116.4015);
		for (double[] bad : new double[][] { { 0, 116.4 }, { 39.9, 1000 } }) {
			LocationHelper.currentLocation.setLatitude(bad[0]);
			LocationHelper.currentLocation.setLongitude(bad[1]);
			assertTrue(LocationHelper.isInvalidLocation(LocationHelper.currentLocation));
			assertEquals(0, LocationHelper.distanceFromCurrent(vendor));
			assertNull(LeheApplication.getCurrentGeoPoint());
		}
		assertTrue(LocationHelper.isInvalidLocation(null));
		LocationHelper.currentLocation.setLatitude(39.9);
		LocationHelper.currentLocation.setLongitude(116.4);
		assertEquals(39906000, LeheApplication.getCurrentGeoPoint().getLatitudeE6()); // the map's own coordinates
		assertEquals(116406500, LeheApplication.getCurrentGeoPoint().getLongitudeE6());
		assertEquals(0, LocationHelper.distanceFromCurrent(null));
		vendor.setLatitude(0);
		assertEquals(0, LocationHelper.distanceFromCurrent(vendor));
	}

	// ---- helpers ----

	private LocationManager locationManager() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	private void lastKnown(String provider, double lat, double lon) {
		Location fix = new Location(provider);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).setLastKnownLocation(provider, fix);
	}

	/** The adapter moves to this state and says so, as a device's does. */
	private void wifiState(WifiManager wifi, int state) {
		shadowOf(wifi).setWifiState(state);
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
		ShadowLooper.idleMainLooper();
	}

	private void clearLastKnown() {
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
	}

	private void gsmCell(String operator, int networkType, int lac, int cid) {
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		shadowOf(tm).setNetworkType(networkType);
		shadowOf(tm).setNetworkOperator(operator);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		shadowOf(tm).setCellLocation(cell);
	}

	private ClaimVendorChoiceActivity openClaimScreen() {
		return Robolectric.buildActivity(ClaimVendorChoiceActivity.class).setup().get();
	}

	/** Starts and asks for a fix as the claim screen does, and waits for the n-th fix broadcast. */
	private Intent locate(int n) {
		return locateThen(n, () -> {
		});
	}

	/** As locate, running the step once the first answers (the location SDK's) are in. */
	private Intent locateThen(int n, Runnable step) {
		LocationUtil.getInstance(app).startLocation();
		LocationUtil.requestLocation();
		TestSupport.waitFor(() -> LocationUtil.baiduResultCode != 0 || sent(LocationChangedReceiver.ACTION_LOCATION_CHANGED).size() == n);
		step.run();
		return fixBroadcast(n);
	}

	private Intent fixBroadcast(int n) {
		TestSupport.waitFor(() -> sent(LocationChangedReceiver.ACTION_LOCATION_CHANGED).size() == n);
		return sent(LocationChangedReceiver.ACTION_LOCATION_CHANGED).get(n - 1);
	}

	private static int code(Intent fix) {
		return fix.getIntExtra("EXTRA_CODE", 0);
	}

	private static String address(Intent fix) {
		return String.valueOf(((Location) fix.getParcelableExtra("EXTRA_LOCATION")).getExtras().get("EXTRA_ADDRESS"));
	}

	private List<Intent> sent(String action) {
		List<Intent> out = new java.util.ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (action.equals(i.getAction()))
				out.add(i);
		return out;
	}

	/**
	 * On a device a registered receiver gets the activity that registered it as onReceive's context, which
	 * LocationChangedReceiver checks for; Robolectric passes a ContextImpl. So the app's location broadcasts sent so far
	 * are handed to the screen's receiver as a device would.
	 */
	private void deliver(Activity screen) {
		for (String action : new String[] { LocationChangedReceiver.ACTION_LOCATION_CHANGED, LocationChangedReceiver.ACTION_LOCATION_DESC_CHANGED })
			for (Intent sent : sent(action))
				for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
					if (w.context == screen.getBaseContext() && w.intentFilter.hasAction(action))
						w.broadcastReceiver.onReceive(screen, sent);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
