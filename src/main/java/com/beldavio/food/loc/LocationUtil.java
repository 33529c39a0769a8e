/*
 * Runs locating rounds against two clients, a Baidu LocationClient and a LocationService, and
 * reports the outcome as a TYPE_CURRENT location broadcast. Round state is held in package-visible
 * static fields: the state value, each provider's result code and location, and the last valid
 * fix. requestLocation starts a round by sending the handler an initialize message and asking both
 * clients for a fix. dispatchLocation ends a round by clearing pending handler messages,
 * broadcasting, resetting the result codes and setting state back to -1. getInstance must run
 * first, because it sets the context and handler that every static method uses.
 */
package com.beldavio.food.loc;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.beldavio.food.manager.image.MapCoordUtils;

public final class LocationUtil {

	/**
	 * Package-visible per-provider locations; dispatchLocation does not clear them.
	 */
	static Location googleLocation = null;
	static Location baiduLocation = null;
	/**
	 * Only dispatchLocation sets these, and only for a valid location; sendLastKnownLocation falls
	 * back to them.
	 */
	private static Location lastValidLocation = null;
	private static LocationSourceType lastResultType;
	/**
	 * Last-known fixes read by sendLastKnownLocation; they are static and persist between calls.
	 */
	private static Location gpsLocation, networkLocation;

	/**
	 * -1 means idle. requestLocation does nothing while state is above 0. dispatchLocation resets
	 * it to -1.
	 */
	static int state = -1;
	/**
	 * Per-round provider result codes; dispatchLocation resets both to 0.
	 */
	static int baiduResultCode = 0, googleResultCode = 0;

	static String locationText = "";

	// Lock held by LocationStateHandler while it updates the shared state of a locating round
	static final Object roundLock = new Object();

	static LocationStateHandler handler;

	static com.baidu.location.BDLocation baiduLocationInfo = null;

	/**
	 * Listener handed to the Google client in initClients; it is bound to this instance.
	 */
	private LocationCallback googleListener = new GoogleLocationListener(this);

	/**
	 * Passed unchanged to both clients' options; nothing in this class changes it from 0.
	 */
	private int scanSpan = 0;

	private static LocationUtil instance;

	/**
	 * Static, yet assigned in the constructor, so once the instance exists a later getInstance
	 * call with another context does not replace it.
	 */
	private static Context context;
	
	private static com.baidu.location.LocationClient baiduClient = null;
	private static LocationService googleClient = null;
	
	private LocationUtil(Context context) {
		Log.d("LocationUtil", String.format("LocationUtil"));
		
		this.context = context;
		
		handler = new LocationStateHandler();
		
		initClients();
	}
	
	/**
	 * Creates the single instance on the first call with that call's context; later calls return
	 * it and ignore their argument.
	 */
	public static LocationUtil getInstance(final Context context) {
		if (instance == null) {
			instance = new LocationUtil(context);
		}
		
		return instance;
	}

	/**
	 * Ends the round at once with the best last-known fix: GPS first, then network, then the
	 * previous valid dispatch, else null with code 9404. Setting state to 2 blocks requestLocation
	 * until the dispatchLocation call at the end resets it to -1. For example, a GPS fix at
	 * latitude 0 fails isValid, so a valid network fix goes out with code 4000.
	 */
	public static void sendLastKnownLocation() {
		state = 2;
		
		handler.removeMessages(LocationState.google_returned.ordinal());
		handler.removeMessages(LocationState.baidu_returned.ordinal());
		
		handler.removeMessages(LocationState.timeout.ordinal());
		
		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		// Availability is checked first so a disabled provider is not queried.
		boolean gpsEnabled = LocationHelper.isProviderAvailable(context, LocationManager.GPS_PROVIDER);
		final boolean networkEnabled = LocationHelper.isProviderAvailable(context, LocationManager.NETWORK_PROVIDER);
		
		if (gpsEnabled) {
			gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		
		Log.d("LocationUtil", String.format("gpsLocation enable=%s %s", gpsEnabled, gpsLocation));
		
		if (networkEnabled) {
			networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		
		Log.d("LocationUtil", String.format("networkLocation enable=%s %s", networkEnabled, networkLocation));
		
		if (isValid(gpsLocation)) {
			dispatchLocation(gpsLocation, LocationSourceType.Gps, 3000);
		} else if (isValid(networkLocation)) {
			dispatchLocation(networkLocation, LocationSourceType.Network, 4000);
		} else if (isValid(lastValidLocation)) {
			// The fallback reuses the source type recorded with that fix.
			dispatchLocation(lastValidLocation, lastResultType, 5000);
		} else {
			dispatchLocation(null, LocationSourceType.Null, 9404);
		}
	}

	
	/**
	 * Accepts exactly 61, 161 and 65; any other value counts as failure.
	 */
	public static boolean isSuccessCode(int code) {
		return code == 61 || code == 161 || code == 65;
	}

	public static boolean isValid(Location location) {
		// Rejects null and any fix whose latitude or longitude is exactly 0 or exactly 1000, e.g.
		// latitude 0 with longitude 116.4 is invalid.
		boolean result = location != null && location.getLatitude() != 0 && location.getLatitude() != 1000 && location.getLongitude() != 0 && location.getLongitude() != 1000;

		return result;
	} 

	public static boolean isValidBaidu(com.baidu.location.BDLocation info) {
		// Same rule as isValid, applied to a Baidu result.
		boolean result = info != null
				&& info.getLatitude() != 0 && info.getLatitude() != 1000
				&& info.getLongitude() != 0 && info.getLongitude() != 1000;
		
		return result;
	}

	/**
	 * Returns null for null input; otherwise it converts the Baidu coordinates through
	 * MapCoordUtils into a new Location named "baidu", copying the altitude and using the Baidu
	 * radius as accuracy.
	 */
	static Location baidu2GoogleLocation(BDLocation baiduLocation) {
		Location location;
		if (baiduLocation == null) {
			location = null;
		} else {
			com.baidu.mapapi.GeoPoint baiduPoint = MapCoordUtils.toBaiduPoint(baiduLocation.getLatitude(), baiduLocation.getLongitude());
			com.baidu.mapapi.GeoPoint googlePoint = MapCoordUtils.correctOffset(baiduPoint);
			Log.d("LocationUtil", String.format("baidu2GoogleLocation baidu GP %s", baiduPoint));
			Log.d("LocationUtil", String.format("baidu2GoogleLocation googleGP %s", googlePoint));
			location = new Location("baidu");
			// the converted point holds coordinates in microdegrees
			location.setLatitude(googlePoint.getLatitudeE6() / 1E06);
			// e.g. a latitude of 39915000 in microdegrees becomes 39.915.
			location.setLongitude(googlePoint.getLongitudeE6() / 1E06);
			location.setAltitude(baiduLocation.getAltitude());
			location.setAccuracy(baiduLocation.getRadius());
		}
		return location;
	}
	
	/**
	 * An invalid location is broadcast as well, so a waiting screen hears that locating ended; only
	 * a valid one becomes lastValidLocation.
	 */
	static void dispatchLocation(Location location, LocationSourceType type, int resultCode) {
		Log.d("LocationUtil", String.format("sendBroadcast LocationType=%s resultCode=%s",
			type, resultCode));
		
		// Pending messages are removed first so the handler gets no leftover messages from this
		// round.
		handler.removeMessages(LocationState.google_returned.ordinal());
		handler.removeMessages(LocationState.baidu_returned.ordinal());
		
		handler.removeMessages(LocationState.timeout.ordinal());

		// Always broadcast as TYPE_CURRENT whatever the source; broadcastLocation also stores it
		// as LocationHelper.currentLocation and starts the address lookup.
		final Intent intent = LocationChangedReceiver.broadcastLocation(context, location, LocationHelper.TYPE_CURRENT, resultCode);
		context.sendBroadcast(intent);

		baiduResultCode = 0;
		googleResultCode = 0;

		if (LocationUtil.isValid(location)) {
			LocationUtil.lastValidLocation = location;
			LocationUtil.lastResultType = type;
		}
		
		// Reset last, so requestLocation is accepted again only after the broadcast and
		// bookkeeping are done.
		state = -1;
	}
	
	/**
	 * Returns at once while state is above 0. Otherwise it logs the current Wi-Fi connection,
	 * tells the handler to initialize the round and asks the Baidu client, then the Google client,
	 * for a fix; a null client is only logged.
	 */
	public static void requestLocation() {
		Log.d("LocationUtil", String.format("requestLocation mState=%s", state));

		if (state > 0) return;

		final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (wifiManager == null ? null : wifiManager.getConnectionInfo());

		String macAddress = null, ip = null, ssid = null, bssid = null;
		int rssi = -1;
		
		if (info != null) {
			macAddress = info.getMacAddress();
			int ipAddress = info.getIpAddress();
			ip = (0xFF & ipAddress >> 24) + "." + (0xFF & ipAddress >> 16) + "." + (0xFF & ipAddress >> 8) + "."
					+ (0xFF & ipAddress);

			bssid = info.getBSSID();
			ssid = info.getSSID();
			rssi = info.getRssi();
		}
		Log.d("LocationUtil", String.format("getWifiInfo: mac %s ip=%s ssid=%s bssid=%s rssi=%s",
			macAddress, ip, ssid, bssid, rssi));
		
		handler.sendEmptyMessage(LocationState.initialize.ordinal());
		
		// 百度
		
		Log.d("LocationUtil", String.format("requestLocationBaidu"));

		if (baiduClient != null) {
			int result = baiduClient.requestLocation();
			// A nonzero result is only logged.
			if (result != 0) {
				Log.e("LocationUtil", String.format("requestLocationBaidu reuslt=%d", result));
			} else {
				Log.d("LocationUtil", String.format("requestLocationBaidu reuslt=%d", result));
			}
		} else {
			Log.e("LocationUtil", "requestLocationBaidu mLocationClientBaidu is null or not started");
		}

		// Google
		
		Log.d("LocationUtil", String.format("requestLocationGoogle "));
		
		if (googleClient != null) {
				googleClient.sendScanMessage();
		} else {
			Log.e("LocationUtil", "requestLocationGoogle mLocationClientGoogle is null");
		}
	}

	/**
	 * Resets state to -1 without broadcasting, stops the Baidu client if it has started and the
	 * Google client's cell location updates, and nulls each client it stopped so that
	 * startLocation builds fresh ones through initClients.
	 */
	public static void stopLocation() {
		Log.d("LocationUtil", String.format("stop mState=%s", state));
		
		state = -1;
		
		// 百度

		Log.d("LocationUtil", String.format("stopBaidu "));

		// The Baidu client is kept, not nulled, when isStarted() is false.
		if (baiduClient != null && baiduClient.isStarted()) {
			baiduClient.stop();
			baiduClient = null;
		}else{
			Log.e("LocationUtil",
				"stopBaidu mLocationClientBaidu is null or not started");
		}

		// Google

		Log.d("LocationUtil", String.format("stopGoogle "));

		if (googleClient != null) {
			googleClient.stopCellLocation();
			googleClient = null;
		} else {
			Log.e("LocationUtil", "stopGoogle mLocationClientGoogle is null or not started");
		}
	}

	/**
	 * Creates each client only when its static field is null, so repeated calls keep existing
	 * clients and listeners. Baidu gets GPS enabled, no cache and the scan span; Google gets
	 * googleListener and the same scan span.
	 */
	private void initClients() {
		Log.d("LocationUtil", String.format("init "));

		// 百度
		
		Log.d("LocationUtil", String.format("initBaidu mLocationClientBaidu=%s", baiduClient));
		
		if (baiduClient == null) {
			baiduClient = new com.baidu.location.LocationClient(context); 
			baiduClient.registerLocationListener(new BaiduLocationListener(this));

			com.baidu.location.LocationClientOption option = new com.baidu.location.LocationClientOption();
			option.setOpenGps();
			// Requests bd09ll coordinates. baidu2GoogleLocation converts these with MapCoordUtils.
			option.setCoorType("bd09ll");
			option.disableCache();
			option.setProdName("demoapp");
			option.setScanSpan(scanSpan);
			baiduClient.setLocOption(option);
			
		}

		// Google
		
		Log.d("LocationUtil", String.format("initGoogle mLocationClientGoogle=%s", googleClient));

		if (googleClient == null) {
			googleClient = new LocationService(context);
			googleClient.setListener(googleListener);
			googleClient.setMode(scanSpan);
		}
	}

	/**
	 * Calls initClients first so clients dropped by stopLocation are rebuilt, then starts Baidu
	 * and the Google client's cell location updates.
	 */
	public final void startLocation() {
		initClients();
		
		Log.d("LocationUtil", String.format("start "));

		// 百度
		Log.d("LocationUtil", String.format("startBaidu"));

		// Baidu's start() is only called when isStarted() is false.
		if (baiduClient != null && !baiduClient.isStarted()) {
			Log.d("LocationUtil", String.format("startBaidu mLocationClientBaidu is started=%s", baiduClient.isStarted()));

			baiduClient.start();
		} else {
			Log.e("LocationUtil", "startBaidu mLocationClientBaidu is null or not started");
		}

		// Google
		Log.d("LocationUtil", String.format("startGoogle"));

		if (googleClient != null) {
			googleClient.startCellLocation();
		} else {
			Log.e("LocationUtil", "startGoogle mLocationClientGoogle is null");
		}
	}
}
