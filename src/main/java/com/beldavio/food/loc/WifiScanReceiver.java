package com.beldavio.food.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

final class WifiScanReceiver extends BroadcastReceiver {
    private LocationService service;

    WifiScanReceiver(LocationService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only acts while a scan round is collecting data (roundStep 2).
        if (service.roundStep == 2) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                long now = System.currentTimeMillis();
                Log.d("LeheLocationService", "WIFI:SCAN COMPLETE IN " + (now - service.lastScanTime));
                if (service.scanHandler != null) {
                    // Removing first leaves a single pending message 3, so the scan result
                    // replaces the 8 s fallback instead of adding to it.
                    service.scanHandler.removeMessages(3);
                    service.scanHandler.sendEmptyMessage(3);
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // waitingForWifi is set by the handler only when it switched Wi-Fi on itself. The scan
                // starts once the adapter reports enabled.
                if (service.waitingForWifi) {
                    if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN) == WifiManager.WIFI_STATE_ENABLED) {
                        WifiManager wifiManager = service.wifiScanner.getWifiManager();
                        boolean scanResult = wifiManager.startScan();
                        service.lastScanTime = System.currentTimeMillis();
                        // Makes message 5 switch Wi-Fi off again after the round.
                        service.wifiEnabledByUs = true;

                        final int duration;
                        if (scanResult) {
                            // scheduled succeed, we can't give result now
                            duration = 8000;
                        } else {
                            // scheduled failed, we can give result now
                            duration = 0;
                        }
                        service.scanHandler.sendEmptyMessageDelayed(3, duration);
                        Log.d("LeheLocationService", "WIFI:ENABLED START SCAN");
                    }
                }
            }
        }
    }
}
