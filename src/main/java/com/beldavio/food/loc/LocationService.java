/*
 * Starts and stops one cell-and-Wi-Fi location round for the app. startCellLocation turns on cell
 * listening through CellCollector. It also registers a single WifiScanReceiver for both Wi-Fi
 * scan-result and Wi-Fi state broadcasts and creates a new CellLocationHandler. stopCellLocation
 * undoes each of these steps and turns Wi-Fi off only when wifiEnabledByUs is set. The
 * package-visible fields are state shared with the receiver and handler, which both get this
 * instance, and sendScanMessage only works between a start and the next stop.
 */
package com.beldavio.food.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Drives cell and Wi-Fi location. startCellLocation and stopCellLocation work as a pair through
 * roundStep: 0 when stopped, 1 to 4 while started (CellLocationHandler steps a round through them).
 */
public final class LocationService {

	private static final int				STATE_IDLE		= 0;
	private static final int				STATE_WAITING	= 1;
	private static final int				STATE_SCANNING	= 2;
	private static final int				STATE_LOCATED	= 3;
	private static final int				STATE_FAILED	= 4;

	private static final int				MSG_SCAN			= 1;
	private static final int				MSG_TIMEOUT			= 2;
	private static final int				MSG_RESULT			= 3;
	private static final int				MSG_WIFI_ENABLED	= 4;
	private static final int				MSG_ERROR			= 5;

	private static final int				MAX_RESULTS			= 200;
	private static final int				SCAN_INTERVAL_MS	= 1000;
	private static final long				TIMEOUT_MS			= 23000L;
	private static final int				CELL_TIMEOUT_MS		= 8000;

	private final String					provider			= "google";
	private final String					tag					= "LeheLocationService";
	private final Context					context;
	private final BroadcastReceiver			wifiReceiver;
	private static final int				MSG_SCAN_RESULTS	= 2001;
	private static final int				MSG_WIFI_STATE		= 2002;
	private static final int				MSG_TIMEOUT_CHECK	= 2003;

	private static final int				DEFAULT_RADIUS		= 2500;

	int										mode;
	boolean									running				= false;
	private final String					TIMEOUT_KEY			= "timeout";
	LocationCallback						listener;
	Location								lastLocation;
	boolean									wifiEnabledByUs;
	long									lastFixTime;
	long									lastScanTime;
	final CellCollector						cellCollector;
	final WifiScanner						wifiScanner;
	GoogleLocationRequest					locationRequest;
	byte[]									buffer				= new byte[512];
	int										resultCode;
	long									scanStartTime;
	int										roundStep;
	boolean									waitingForWifi		= false;
	CellLocationHandler	scanHandler;

	/**
	 * Builds the receiver, collector and scanner once; the final fields are reused by every later
	 * start and stop round.
	 */
	public LocationService(final Context context) {
		this.context = context;
		wifiReceiver = new WifiScanReceiver(this);
		cellCollector = new CellCollector(this.context);
		wifiScanner = new WifiScanner(this.context);
	}

	// Debug logging used by the other location classes
	static void logDebug(String message) {
		// Static, so classes without an instance can log; it uses the same text as the tag field,
		// so their lines group with this class's own.
		Log.d("LeheLocationService", message);
	}

	public final void sendScanMessage() {
		// scanHandler is null before the first start and after each stop, so calling this then
		// throws NullPointerException.
		scanHandler.sendEmptyMessage(MSG_SCAN);
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}
	
	public final void setListener(LocationCallback listener) {
		this.listener = listener;
	}
	
	public final void startCellLocation() {
		Log.d(tag, "CELL LOCATION START " + roundStep);
		// While a round is active, a repeated start does nothing, so the receiver is never
		// registered twice for one round.
		if (roundStep > 0) {
			return;
		}
		roundStep = 1;
		running = true;
		cellCollector.startListening();
		// Both filters go to the same receiver object, so the single unregisterReceiver call in
		// stopCellLocation removes both registrations.
		this.context.registerReceiver(this.wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		this.context.registerReceiver(this.wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
		// A fresh handler is needed on each start because stopCellLocation drops the previous one.
		this.scanHandler = new CellLocationHandler(this);
		this.waitingForWifi = false;
		
		// Cleared at the start of each round, so the next stop turns Wi-Fi off only if it was
		// marked during this round.
		this.wifiEnabledByUs = false;
	}

	public final void stopCellLocation() {
		Log.d(tag, "CELL LOCATION DESTROY " + roundStep);
		// A stop with no active round returns here; Android throws IllegalArgumentException when a
		// receiver that was never registered is unregistered.
		if (roundStep <= 0) {
			return;
		}
		roundStep = 0;
		cellCollector.stopListening();
		this.context.unregisterReceiver(wifiReceiver);
		scanHandler = null;
		// The flag is cleared before Wi-Fi is turned off, so the next round starts unmarked.
		if (this.wifiEnabledByUs) {
			this.wifiEnabledByUs = false;
			wifiScanner.getWifiManager().setWifiEnabled(false);
		}
	}
}
