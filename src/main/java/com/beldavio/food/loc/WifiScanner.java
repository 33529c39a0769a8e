/*
 * Reads visible Wi-Fi access points through WifiManager into a WifiRecordList for the location
 * request.
 */
package com.beldavio.food.loc;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class WifiScanner {

    private final String logTag =  "LeheLocationService";
    private WifiManager wifiManager;

    WifiScanner(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    WifiManager getWifiManager() {
        return wifiManager;
    }

    /**
     * Returns an empty list when Wi-Fi is off. Otherwise the connected access point, if it has a
     * BSSID, is added first and scan results equal to it are skipped, so it appears once; the
     * whole list is then sorted, which may move that entry.
     */
    public final WifiRecordList scanWifi() {
        WifiRecordList wifiList = new WifiRecordList();

        if (wifiManager.isWifiEnabled()) {
            WifiRecord conn = null;
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && !TextUtils.isEmpty(info.getBSSID())) {
                conn = new WifiRecord(
                        info.getBSSID(),
                        info.getRssi(),
                        info.getSSID());
                wifiList.add(conn);
            }
            // getScanResults returns the results of the most recent completed scan.
            List<ScanResult> results = wifiManager.getScanResults();
            if (results != null) {
                Log.d(logTag, "WIFI:getScanResults size=" + results.size());
                Iterator<ScanResult> iter = results.listIterator();
                while (iter.hasNext()) {
                    ScanResult item = iter.next();
                    WifiRecord wifi = new WifiRecord(item);
                    // With no connection, conn is null, and every scan result is added.
                    if (!wifi.equals(conn)) {
                        wifiList.add(wifi);
                    }
                }
                Collections.sort(wifiList);
            } else {
                Log.d(logTag, "WIFI:getScanResults=" + "NULL");
            }
        }
        return wifiList;
    }
}
