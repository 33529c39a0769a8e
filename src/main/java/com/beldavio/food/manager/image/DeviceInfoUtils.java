/*
 * Builds a multi-line diagnostic text for the device. It contains one line of build properties,
 * one line of application values held in static LeheApplication fields, the cell description from
 * CellCollector, and the active network info wrapped in brackets. Each section is assembled in its
 * own StringBuilder and appended in that order.
 */
package com.beldavio.food.manager.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.beldavio.food.loc.CellCollector;
import com.beldavio.food.manager.LeheApplication;

public final class DeviceInfoUtils {
  private static String TAG = "StatisticsUtils";

  public static String buildDiagnosticInfo(Context context) {
    CellCollector collector = new CellCollector(context);
    StringBuilder info = new StringBuilder();
    StringBuilder build = new StringBuilder("Build");
    build.append("  Model=").append(Build.MODEL);
    build.append("  Device=").append(Build.DEVICE);
    build.append("  Product=").append(Build.PRODUCT);
    // Build.VERSION.SDK is the API level as a string.
    build.append("  Sdk=").append(Build.VERSION.SDK);
    build.append("  Release=").append(Build.VERSION.RELEASE).append("\n");
    info.append(build.toString());

    StringBuilder appInfo = new StringBuilder("Appication");
    appInfo.append("  UUID=").append(LeheApplication.deviceUuid);
    appInfo.append("  UA=").append(LeheApplication.userAgent);
    appInfo.append("  V_NAME=").append(LeheApplication.versionName);
    appInfo.append("  V_CODE=").append(LeheApplication.versionCode);
    appInfo.append("  A_NAME=").append(LeheApplication.apiVersionName);
    // city may be null; then the CITY entry is left out.
    if (LeheApplication.city != null) {
      appInfo.append("  CITY=").append(LeheApplication.city.getCode());
    }
    appInfo.append("  NUM=").append(LeheApplication.deviceId).append("\n");
    info.append(appInfo.toString());

    // The collector's describe() output is appended as-is, with no label or newline added here.
    info.append(collector.describe());

    StringBuilder networkInfo = new StringBuilder("ActiveNetworkInfo");
    ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    networkInfo.append("[").append("\n");
    // Appending a null NetworkInfo writes the text null, so the section still appears when no
    // network is active.
    networkInfo.append(ni);
    networkInfo.append("]").append("\n");
    info.append(networkInfo.toString());

    return info.toString();
  }

}
