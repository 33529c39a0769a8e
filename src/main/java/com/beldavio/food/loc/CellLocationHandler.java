/*
 * Drives cell-and-Wi-Fi locating rounds, one per message 1, and repeats them when service.mode is
 * positive. Message 1 resets the round data and starts cell polling and a Wi-Fi scan. Message 2
 * merges cell records every 200 ms, and message 3 picks the towers, starts a GoogleLocationRequest
 * thread and arms a 23 s timeout. Message 4 takes the thread's answer or the timeout, sets
 * resultCode and calls service.listener, and message 5 returns to idle, schedules the next round
 * and turns Wi-Fi off if it was switched on for this round. The round state lives in
 * LocationService fields shared with the request thread and WifiScanReceiver.
 */
package com.beldavio.food.loc;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.util.Log;

import com.beldavio.food.manager.model.GeoPoint;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.lhlib.AS;

/**
 * Runs a locating round as a state machine on service.roundStep. 1 is idle, 2 is collecting
 * cells and Wi-Fi, 3 is the server request running, and 4 is result delivered, then back to 1.
 * Each message is ignored outside its own state.
 */
final class CellLocationHandler extends Handler {
    /**
     * Holds the round state (roundStep, lastLocation, resultCode, timers and Wi-Fi flags) that
     * this handler, the request thread and the Wi-Fi receiver all read and write.
     */
    private LocationService service;

    /**
     * Cells merged from each 200 ms poll during step 2; replaced by a new list at every round
     * start.
     */
    private CellRecordList cellTowerList;
    /**
     * The list actually sent with the request: the merged list for GSM, WCDMA and unknown radios,
     * null for CDMA.
     */
    private CellRecordList activeCellTowers;
    /**
     * The single CDMA tower sent instead of a list; null for the other radio types.
     */
    private CellTower lastCellTower;
    private WifiRecordList wifiTowerList;

    public CellLocationHandler(LocationService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        Log.d("LeheLocationService", "HANDLE_MESSAGE:" + message.what + " " + message.obj + " " + service.roundStep);
        // Messages reaching a handler that is no longer service.scanHandler are dropped, so a
        // replaced handler cannot advance the shared round.
        if (service.scanHandler != this) {
            Log.d("LeheLocationService", "looper != this");
            return;
        }
        switch (message.what) {
            case 1: {
                Log.d("LeheLocationService", "CELL LOCATION REQUEST UPDATE");
                if (service.roundStep != 1) {
                    return;
                }
                cellTowerList = new CellRecordList();
                activeCellTowers = null;
                lastCellTower = null;
                // Clears the previous result so that message 4 judges only what this round's
                // request thread stores.
                service.lastLocation = null;
                service.resultCode = 0;
                service.roundStep = 2;

                // startScanAllCells
                service.scanHandler.sendEmptyMessage(2);
                // Asks telephony for fresh cell updates. The scanStartTime taken next is the base
                // for lastFixTime in message 4.
                CellLocation.requestLocationUpdate();
                service.scanStartTime = System.currentTimeMillis();

                // startScan
                service.scanHandler.sendEmptyMessage(1);
                boolean enabled = service.wifiScanner.getWifiManager().isWifiEnabled();
                Log.d("LeheLocationService", "WIFI isWifiEnabled=" + enabled);
                if (enabled) {
                    service.lastScanTime = System.currentTimeMillis();
                    service.waitingForWifi = false;
                    boolean scanResult = service.wifiScanner.getWifiManager().startScan();

                    final int duration;
                    if (scanResult) {
                        // scheduled succeed, we can't give result now
                        duration = 8000;
                    } else {
                        // scheduled failed, we can give result now
                        duration = 0;
                    }
                    // Message 3 ends collection at once when startScan was refused, otherwise
                    // after 8 s at most. WifiScanReceiver removes this message and sends an
                    // immediate message 3 when results arrive.
                    service.scanHandler.sendEmptyMessageDelayed(3, duration);

                } else {
                    // enabled == false
                    if (service.running) {
                        // When not running, or when Wi-Fi can't be switched on, Wi-Fi stays off and the
                        // round continues after 1 s with cells only. Otherwise WifiScanReceiver starts
                        // the scan once Wi-Fi reports enabled.
                        if (service.wifiScanner.getWifiManager().setWifiEnabled(true)) {
                            service.waitingForWifi = true;
                            Log.d("LeheLocationService", "WIFI setWifiEnabled succeed");
                        } else {
                            service.waitingForWifi = false;
                            Log.d("LeheLocationService", "WIFI setWifiEnabled failed");
                            service.scanHandler.sendEmptyMessageDelayed(3, 1000);
                        }
                    } else {
                        service.scanHandler.sendEmptyMessageDelayed(3, 1000);
                        break;
                    }
                }

                break;
            }
            case 2: {
                if (service.roundStep != 2) {
                    break;
                }

                if (cellTowerList != null) {
                    cellTowerList.merge(service.cellCollector.getCellRecords());
                }
                // Polling reschedules itself every 200 ms until message 3 removes it, so cells
                // seen at any point in the collection window are kept.
                sendEmptyMessageDelayed(2, 200);
                break;
            }
            case 3: {
                if (service.roundStep != 2) {
                    break;
                }
                // Stops cell polling before the request is built, so the list no longer changes
                // while the thread reads it.
                removeMessages(2);
                service.roundStep = 3;

                // Radio type sent with a cell list. WCDMA is checked before CDMA, and any other
                // radio is reported as gsm.
                String network = "gsm";
                if (service.cellCollector.isWcdma()) {
                    network = "wcdma";
                } else if (service.cellCollector.isCdma()) {
                    network = "cdma";
                }

                if (service.cellCollector.isCdma()) {
                    Log.d("LeheLocationService", "cellInfoManager.isCdma()");
                    activeCellTowers = null;
                    lastCellTower = service.cellCollector.getCdmaCell();
                } else if (service.cellCollector.isWcdma()) {
                    Log.d("LeheLocationService", "cellInfoManager.isWcdma()");
                    activeCellTowers = cellTowerList;
                    lastCellTower = null;
                } else if (service.cellCollector.isGsm()) {
                    Log.d("LeheLocationService", "cellInfoManager.isGsm()");
                    activeCellTowers = cellTowerList;
                    lastCellTower = null;
                } else {
                    Log.d("LeheLocationService", "cellInfoManager.isUnknown()");
                    activeCellTowers = cellTowerList;
                    lastCellTower = null;
                }

                // Wi-Fi results are read once here, after collection ended, so the request carries
                // whatever the scan produced by this point.
                wifiTowerList = service.wifiScanner.scanWifi();
                service.locationRequest = new GoogleLocationRequest(service, activeCellTowers, wifiTowerList, lastCellTower, network);
                service.locationRequest.start();
                Log.d("LeheLocationService", "sendMessage 4 timeout=23000");
                // The timeout message carries obj "timeout" so that message 4 can tell it from the
                // thread's own message, which has no obj.
                sendMessageDelayed(obtainMessage(4, "timeout"), 23000L);
                break;
            }

            case 4: {
                if (service.roundStep != 3) {
                    break;
                }
                // The thread's message and the timeout race here. Whichever comes first wins; the
                // other finds roundStep 4 and is dropped.
                removeMessages(4);
                service.roundStep = 4;
                // Example: the thread stores a valid fix and posts 4 before the 23 s timer, so
                // resultCode becomes 2000; if the timer fires first, it becomes 2500 even if a
                // location arrives later. A 2001 or 2002 stored by the thread is replaced here.
                if (message.obj != null && message.obj.equals("timeout")) {
                    service.resultCode = 2500;
                } else if (LocationUtil.isValid(service.lastLocation)) {
                    service.resultCode = 2000;
                } else {
                    service.resultCode = 2003;
                }

                Location location = service.lastLocation;
                int resultCode = service.resultCode;

                if (service.listener != null) {
                    LocationCallback callback = service.listener;
                    Location shiftedLocation;
                    if (location != null) {
                        GeoPoint point = new GeoPoint(location.getLatitude(), location.getLongitude());
                        // The listener gets a copy whose coordinates went through applyOffset;
                        // service.lastLocation keeps the values the request returned.
                        GeoPoint shiftedPoint = new AS().applyOffset(point);
                        shiftedLocation = new Location(location);
                        shiftedLocation.setLatitude(shiftedPoint.getLatitude());
                        shiftedLocation.setLongitude(shiftedPoint.getLongitude());
                        AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "isMainland = true use shiftedLocation");
                    } else {
                        shiftedLocation = null;
                    }
                    callback.onLocationResult(shiftedLocation, LocationHelper.TYPE_CURRENT, resultCode);
                }
                // Message 5 is queued after the listener call, so the result is delivered before
                // the next round is scheduled.
                sendEmptyMessage(5);
                long now = System.currentTimeMillis();
                // Elapsed ms since message 1 started collecting; for example, a start at 1000 and
                // delivery at 9500 gives 8500.
                service.lastFixTime = (now - service.scanStartTime);

                LocationService.logDebug("locateCostTime=" + service.lastFixTime);
                break;
            }
            case 5: {
                if (service.roundStep != 4) {
                    break;
                }
                // A timeout still queued is removed so that it cannot reach a later round's step
                // 3.
                removeMessages(4);
                service.roundStep = 1;
                // A positive mode is the delay in ms before the next round. Zero or less leaves
                // the handler idle until another message 1.
                if (service.mode > 0) {
                    sendEmptyMessageDelayed(1, service.mode);
                }

                // disableWifiAfterScan
                Log.d("LeheLocationService", "WIFI:disableWifiAfterScan=" + service.wifiEnabledByUs);
                // Wi-Fi is switched off only when WifiScanReceiver switched it on, and the flag is
                // cleared so the change is undone only once.
                if (service.wifiEnabledByUs) {
                    service.wifiEnabledByUs = false;
                    boolean result = service.wifiScanner.getWifiManager().setWifiEnabled(false);
                    Log.d("LeheLocationService", "WIFI:disableWifiAfterScan result=" + result);
                }
                break;
            }
        }
    }
}
