/*
 * Runs one network location lookup on its own thread. run builds a JSON request from the collected
 * cells, the CDMA tower and the Wi-Fi access points, then posts it through postJson. It parses
 * latitude, longitude, accuracy and address into an android Location and stores it in
 * service.lastLocation, while JSON and I/O failures set service.resultCode instead. In those cases
 * and on success it ends by posting message 4 to service.scanHandler, where CellLocationHandler
 * decides the final result.
 */
package com.beldavio.food.loc;

import android.location.Location;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GoogleLocationRequest extends Thread {

    /**
     * Shared with CellLocationHandler. This thread writes lastLocation and resultCode there and
     * reads buffer and scanHandler from it.
     */
    private LocationService service;

    private CellRecordList cellTowers;
    private CellTower cdmaTower;
    private WifiRecordList wifiTowers;
    private String radioType;

    public GoogleLocationRequest(
            LocationService service,
            CellRecordList activeCellTowers,
            WifiRecordList wifiTowerList,
            CellTower lastCellTower,
            String network) {
        this.service = service;
        this.cellTowers = activeCellTowers;
        this.wifiTowers = wifiTowerList;
        this.cdmaTower = lastCellTower;
        this.radioType = network;
    }

    /**
     * Returns the whole response body as a string, gunzipping it when Content-Encoding contains
     * gzip; any failure, checked or not, propagates to run.
     */
    private String postJson(JSONObject json) throws IOException {
        String result;
        HttpClient client = new DefaultHttpClient();
        try {
            // The system property google.loc.url points the request elsewhere, e.g. at a local replacement.
            HttpPost request = new HttpPost(System.getProperty("google.loc.url", "https://www.google.com/loc/json"));
            request.setEntity(new StringEntity(json.toString()));

            HttpResponse response = client.execute(request);

            InputStream inputStream = response.getEntity().getContent();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len;
            Header header = response.getFirstHeader("Content-Encoding");
            if (header != null) {
                String value = header.getValue().toLowerCase();
                if (value.indexOf("gzip") >= 0) {
                    inputStream = new GZIPInputStream(inputStream);
                }
            }

            // Reads through service.buffer, a byte array held by the service rather than by this
            // request.
            while ((len = inputStream.read(service.buffer)) != -1) {
                baos.write(service.buffer, 0, len);
            }
            byte[] data = baos.toByteArray();
            baos.flush();
            baos.close();
            inputStream.close();
            // Decodes with the platform default charset.
            result = new String(data);
        } catch (Throwable t) {
            // sneakyThrow rethrows the original Throwable unwrapped, so an IOException still lands
            // in run's IOException branch and sets 2002.
            throw sneakyThrow(t);
        } finally {
            // also closes the response stream when reading it failed
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    @Override
    public final void run() {
        long ts = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        // tag becomes the provider name of the result; for example, cells plus Wi-Fi give
        // "google_cells_wifis".
        StringBuffer tag = new StringBuffer("google");

        try {
            json.put("version", "1.1.0");
            json.put("host", "maps.google.com");
            json.put("request_address", true);
            json.put("address_language", "zh_CN");
            Location location = null;
            // A cell list is sent only when it is non-empty.
            if ((cellTowers != null) && (cellTowers.size() > 0)) {
                json.put("radio_type", radioType);
                json.put("cell_towers", cellTowers.toJson());
                tag.append("_cells");
            }
            // A CDMA tower replaces the radio_type and cell_towers set above. CellLocationHandler
            // passes either the list or this tower, never both.
            if (cdmaTower != null) {
                json.put("radio_type", "cdma");
                JSONArray array = new JSONArray();
                array.put(cdmaTower.toJson());
                json.put("cell_towers", array);
                tag.append("_cdma");
            }
            if ((wifiTowers != null) && (wifiTowers.size() > 0)) {
                json.put("wifi_towers", wifiTowers.toJson());
                tag.append("_wifis");
            }

            LocationService.logDebug("google url https://www.google.com/loc/json");
            LocationService.logDebug("google json:" + json.toString());
            String response = postJson(json);
            if (response != null) {
                LocationService.logDebug(tag + " response:" + response);

                JSONObject obj = new JSONObject(response);
                // getJSONObject throws when location is absent, so such a reply ends in the
                // JSONException branch with code 2001 and lastLocation left unchanged.
                JSONObject loc = obj.getJSONObject("location");
                location = new Location(tag.toString());
                if (loc != null) {
                    location.setLatitude(loc.getDouble("latitude"));
                    location.setLongitude(loc.getDouble("longitude"));
                    // Accuracy is read as an int.
                    location.setAccuracy(loc.getInt("accuracy"));
                    location.setTime(System.currentTimeMillis());
                    loc = loc.optJSONObject("address");
                    GoogleAddress address = new GoogleAddress();
                    if (loc != null) {
                        address.setCountry(loc.optString("country"));
                        address.setCountryCode(loc.optString("country_code"));
                        address.setRegion(loc.optString("region"));
                        address.setCity(loc.optString("city"));
                        address.setStreet(loc.optString("street"));
                        address.setStreetNumber(loc.optString("street_number"));
                    }

                    // An address is attached even when the reply has none; its fields then stay
                    // unset.
                    LocationChangedReceiver.attachAddress(location, address);
                }

                // A fix at coordinates that LocationHelper rejects is stored as null, so it is not
                // reported as a location.
                if (LocationHelper.isInvalidLocation(location)) {
                    location = null;
                }
            } else {
                // response=null
                LocationService.logDebug(tag + " response is NULL!");
                LocationService.logDebug(tag + " " + response);
            }
            // Also reached on a null response, which stores null.
            service.lastLocation = location;
            LocationService.logDebug("google cost:" + (System.currentTimeMillis() - ts)
                    + " " + String.valueOf(service.lastLocation));
        } catch (JSONException ex) {
            ex.printStackTrace();
            service.resultCode = 2001;
        } catch (IOException ex) {
            ex.printStackTrace();
            service.resultCode = 2002;
        }

        // Message 4 without obj tells the handler this is the thread's answer, not the timeout. An
        // unchecked exception from parsing skips this send, which leaves the 23 s timeout to
        // finish the round.
        if (service.scanHandler != null) {
            service.scanHandler.sendMessage(
                    service.scanHandler.obtainMessage(4));
        }
    }

    /**
     * Erasure makes the cast unchecked, so any Throwable is thrown without being declared; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
