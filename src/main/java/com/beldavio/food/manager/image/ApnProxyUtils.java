/*
 * Reads the device's preferred mobile access point and the system default proxy into one reused
 * ApnInfo, and classifies the active network connection. getApnInfo starts both names at N/A, then
 * overwrites them from each row of the preferred-APN query, so the last row wins. It then fills in
 * the proxy host and port. getNetworkType looks only at the currently active network.
 */
package com.beldavio.food.manager.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.text.TextUtils;

public final class ApnProxyUtils {
  private static Uri PREFERRED_APN_URI = Uri.parse(
      "content://telephony/carriers/preferapn");
  /**
   * One shared ApnInfo is reused by every call, and its fields are overwritten each time.
   */
  private static ApnInfo cachedApn;

  private ApnProxyUtils() {
  }

  public static ApnInfo getApnInfo(Context context) {
    ContentResolver resolver = context.getContentResolver();
    Uri contentUri = PREFERRED_APN_URI;
    String[] columns = {"name", "apn", "proxy", "port"};

    if (cachedApn == null) { cachedApn = new ApnInfo(); }
    cachedApn.apnName = "N/A";
    cachedApn.apn = "N/A";
    // A null cursor skips both the loop and the close, leaving both names at N/A.
    Cursor cursor = resolver.query(contentUri, columns, null, null, null);
    while (cursor != null && cursor.moveToNext()) {
      // apnName receives the name column and apn the apn column; a null column becomes an empty
      // string, others are trimmed.
      if (cursor.getString(0) == null) {
        cachedApn.apnName = "";
      } else {
        cachedApn.apnName = cursor.getString(0).trim();
      }
      if (cursor.getString(1) == null) {
        cachedApn.apn = "";
      } else {
        cachedApn.apn = cursor.getString(1).trim();
      }
    }
    if (cursor != null) {
      cursor.close();
    }
    // An absent default proxy gives an empty host, and a non-positive default port becomes 80, so
    // callers always get a positive port number.
    cachedApn.proxyHost = (!TextUtils.isEmpty(Proxy.getDefaultHost()) ? Proxy
        .getDefaultHost() : "");
    cachedApn.proxyPort = (Proxy.getDefaultPort() > 0 ? Proxy
        .getDefaultPort() : 80);
    
    return cachedApn;
  }

  public static NetworkType getNetworkType(Context context) {
    ConnectivityManager connectivity = 
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connectivity.getActiveNetworkInfo();
    if (info != null && info.isAvailable()) {
      // Only TYPE_MOBILE maps to MOBILE. Every other available type is reported as WIFI, and a
      // missing or unavailable network as NOTHING.
      if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
        return NetworkType.MOBILE;
      } else {
        return NetworkType.WIFI;
      }
    } else {
      return NetworkType.NOTHING;
    }
  }
}
