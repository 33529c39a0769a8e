/*
 * Sets up process-wide state when the app starts. onCreate loads saved login data and reads the
 * package version code and name, an API version string and the debuggable flag. It then records a
 * device UUID, obtains the VendorTypeCache and logs how long all this took. The public statics,
 * such as city, shopList and currentUser, are shared by every screen for the life of the process.
 * getCurrentGeoPoint turns the current location into a Baidu map point, and onTerminate destroys
 * mapManager if one was assigned.
 */
package com.beldavio.food.manager;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.os.Environment;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.beldavio.food.loc.LocationHelper;
import com.beldavio.food.manager.model.Code;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.model.Token;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.AppPreferences;
import com.beldavio.food.manager.image.VendorTypeCache;

import java.io.File;
import java.util.ArrayList;

public class LeheApplication extends Application {
	public static String				deviceUuid;
	public static String				userAgent		= "adr";

	public static int					versionCode		= 0;
	public static String				versionName		= "";
	public static String				apiVersionName	= "";
	public static boolean				isDebuggable	= true;
	public static boolean				forceUpdate		= false;
	public static String				photoDirPath	= "/lehe_yy_s/photo/";
	public static String				deviceId		= "";
	public static boolean				localNetEnabled	= false;
	private static String				cachedText		= "";
	/**
	 * Reads Constants.defaultCity once, when this class loads, so later changes to defaultCity do
	 * not reach city.
	 */
	public static Code	city			= new Code(Constants.defaultCity);
	public static ArrayList				shopList		= new ArrayList();
	public static ShopDetail	currentUser		= null;
	public static Token				cbdDescription	= new Token();
	public static boolean				splashShown		= false;
	public static String getPhotoDirectory() {
		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + photoDirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public BMapManager		mapManager	= null;
	
	public String appKey = "YOUR_BAIDU_MAP_KEY";

	private boolean firstLaunch = true;

	/**
	 * Returns null when LocationHelper judges the current location invalid. Otherwise it
	 * multiplies degrees by 1E6 and truncates them to integer microdegrees, for example latitude
	 * 39.9 gives 39900000. It then converts the WGS84 point to Baidu coordinates.
	 */
	public static GeoPoint getCurrentGeoPoint() {
		GeoPoint result = null;
		Location location = LocationHelper.getCurrentLocation();
		GeoPoint gp = null;
		if (!LocationHelper.isInvalidLocation(location)) {
			gp = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		}
		if (gp != null) {
			result = CoordinateConvert.bundleDecode(CoordinateConvert.fromWgs84ToBaidu(gp));
		}
		return result;
	}

	@Override
	public void onCreate() {
		long startTime = System.currentTimeMillis();
		super.onCreate();
		// One try covers every step, so the first step that throws is logged and the steps after
		// it are skipped, but the application still starts.
		try {
			AppPreferences.loadLoginInfo(this);

			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			apiVersionName = getString(R.string.api_version_name);
			// Tests the FLAG_DEBUGGABLE bit of the application flags; any other bits set there
			// make no difference.
			isDebuggable = (0 != (getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
			deviceUuid = AndroidUtils.getDeviceUuid(this);
			// The local-network preference is read only in debuggable builds. Otherwise localNetEnabled
			// stays false.
			if (isDebuggable) {
				localNetEnabled = AppPreferences.isLocalNetEnabled(this);
			}
			VendorTypeCache.getInstance(this, "first_initial");
		} catch (Exception ex) {
			AndroidUtils.logError(ex);
		}
		AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "LeheApplication onCreate TIMES=" + (System.currentTimeMillis() - startTime));
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		if (mapManager != null) {
			// 注销百度地图定位功能
			mapManager.destroy();
			// Cleared after destroy so a second call finds nothing to release.
			mapManager = null;
		}
		super.onTerminate();
	}
}
