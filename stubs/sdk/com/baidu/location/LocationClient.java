// Stand-in for the outside location SDK (a device service): only the members this app calls. The client: answers with the device's last known location.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private BDLocation lastFix;

	private final Runnable deliver = new Runnable() {
		public void run() {
			deliver();
		}
	};

	private final Runnable scan = new Runnable() {
		public void run() {
			deliver();
			handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	/** Registers the listener. */
	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	/** Sets the options. */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Start; with a scan span of 1000 ms or more, results then come periodically. */
	public void start() {
		started = true;
		if (option.scanSpan >= 1000)
			handler.postDelayed(scan, option.scanSpan);
	}

	/** Stop; pending results are dropped. */
	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
		handler.removeCallbacks(deliver);
	}

	/** Asks for one result, delivered later on the main thread: 0 when taken, 1 when not started, 2 without a listener. */
	public int requestLocation() {
		if (!started)
			return 1;
		if (listener == null)
			return 2;
		handler.post(deliver);
		return 0;
	}

	/** Whether the client is started. */
	public boolean isStarted() {
		return started;
	}

	private void deliver() {
		if (!started || listener == null)
			return;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		int type = 61;
		Location fix = option.openGps ? lastKnown(manager, LocationManager.GPS_PROVIDER) : null;
		if (fix == null) {
			type = 161;
			fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		}
		BDLocation result;
		if (fix != null) {
			double lat = fix.getLatitude(), lng = fix.getLongitude();
			if ("bd09ll".equals(option.coorType)) {
				GeoPoint point = CoordinateConvert.bundleDecode(CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6))));
				lat = point.getLatitudeE6() / 1E6;
				lng = point.getLongitudeE6() / 1E6;
			}
			result = lastFix = new BDLocation(lat, lng, fix.getAltitude(), fix.getAccuracy(), type);
		} else if (!option.disableCache && lastFix != null) {
			result = new BDLocation(lastFix.getLatitude(), lastFix.getLongitude(), lastFix.getAltitude(), lastFix.getRadius(), 65);
		} else {
			result = new BDLocation(0, 0, 0, 0, 62);
		}
		listener.onReceiveLocation(result);
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager == null ? null : manager.getLastKnownLocation(provider);
		} catch (RuntimeException e) {
			// no permission or no such provider: no fix from it
			return null;
		}
	}
}
