// Replacement for the network location service the app posts cell towers and Wi-Fi access points to (JSON, protocol
// 1.1.0); it can't be had here. Answers from the table in stubs/server/geolocation.json, served on /loc/json.
package vendorserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Geolocation {
	private static final String[] CELL_KEYS = { "cell_id", "location_area_code", "mobile_country_code", "mobile_network_code" };

	private final JSONObject table;

	Geolocation(Path file) {
		try {
			table = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot load " + file, e);
		}
	}

	/**
	 * The request's first known access point (the app sends them strongest first), else its first known tower (the
	 * serving cell first): {"location":{latitude, longitude, accuracy, address}}, address left out when the table has
	 * none; {} when none is known.
	 */
	synchronized String locate(String body) throws JSONException {
		JSONObject req = new JSONObject(body);
		JSONObject hit = first(req.optJSONArray("wifi_towers"), table.getJSONArray("wifi_towers"), new String[] { "mac_address" });
		if (hit == null)
			hit = first(req.optJSONArray("cell_towers"), table.getJSONArray("cell_towers"), CELL_KEYS);
		if (hit == null)
			return "{}";
		JSONObject loc = new JSONObject().put("latitude", hit.getDouble("latitude")).put("longitude", hit.getDouble("longitude"))
				.put("accuracy", hit.getInt("accuracy"));
		if (req.optBoolean("request_address"))
			loc.put("address", hit.optJSONObject("address")); // none for a place the table knows no address of
		return new JSONObject().put("location", loc).toString();
	}

	private static JSONObject first(JSONArray sent, JSONArray known, String[] keys) throws JSONException {
		for (int i = 0; sent != null && i < sent.length(); i++)
			for (int j = 0; j < known.length(); j++) {
				boolean same = true;
				for (String key : keys)
					same &= sent.getJSONObject(i).optString(key).equalsIgnoreCase(known.getJSONObject(j).optString(key));
				if (same)
					return known.getJSONObject(j);
			}
		return null;
	}
}
