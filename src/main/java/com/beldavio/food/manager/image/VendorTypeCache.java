/*
 * Keeps one process-wide set of vendor reference data parsed from a single JSON document: cuisine
 * and feature type lists, speaker levels, a service phone and a checksum. getInstance fills empty
 * lists from a file in the app cache directory, falling back to a bundled asset of the same name,
 * then starts a LoadVendorTypeTask when the caller's checksum is new or the file is missing or
 * over a day old. fetchRemote pulls the document from VendorApi, parses it into the same lists and
 * rewrites the cache file. Stream reads and parsing into the buffers hold the lock field's
 * monitor.
 */
package com.beldavio.food.manager.image;

import android.content.Context;
import android.text.TextUtils;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.CategoryInfo;
import com.beldavio.food.manager.model.SortableEntry;
import com.beldavio.food.manager.network.VendorApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorTypeCache {

    private Context context;

    private static VendorTypeCache instance;

    /**
     * Holds the JSON text read from the cache file; fetchRemote replaces it with the downloaded
     * text before writing it back.
     */
    private StringBuffer cacheBuffer = new StringBuffer();

    private StringBuffer assetBuffer = new StringBuffer();

    /**
     * Serves both as the asset name and as the cache file name under getCacheDir.
     */
    private String fileName = "vendor_common_types.txt";

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; a cache file modified within this span counts
     * as current when the checksum is unchanged.
     */
    private Long cacheExpiryMillis = 86400000L;

    /**
     * The public lists are cleared and refilled in place rather than reassigned, so references
     * taken earlier see new data; cuisineTypes and featureTypes hold SortableEntry objects,
     * speakerLevels holds CategoryInfo objects.
     */
    public ArrayList cuisineTypes = new ArrayList();

    public ArrayList featureTypes = new ArrayList();

    public ArrayList speakerLevels = new ArrayList();

    public String commonServicePhone = "";

    /**
     * Checksum of the last parsed document; empty until a parse finds sct_md5, and getInstance
     * compares callers' checksums against it.
     */
    private String sctMd5 = "";

    private VendorApi api;

    private File cacheFile;

    private String lock = "";

    /**
     * The first context passed to getInstance is the one kept for asset and string lookups and
     * handed to VendorApi.
     */
    private VendorTypeCache(Context context) {
        this.context = context;
        api = VendorApi.getInstance(context);
        cacheFile = new File(this.context.getCacheDir().getAbsolutePath() + "/" + fileName);
    }

    /**
     * Returns the first index whose title equals the entry's title, or -1 for a null list, a null
     * entry, an entry with a null title, or no match.
     */
    public static int indexOf(ArrayList array, SortableEntry entry) {
        if (array == null) {
            return -1;
        }
        if (entry != null) {
            for (int i = 0; i < array.size(); i++) {
                SortableEntry candidate = (SortableEntry) array.get(i);
                if (entry.getTitle() != null && entry.getTitle().equals(candidate.getTitle())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static VendorTypeCache getInstance(Context context) {
        return getInstance(context, null);
    }

    public static VendorTypeCache getInstance(Context context, String newMd5) {
        if (instance == null) {
            instance = new VendorTypeCache(context);
        }
        // Reload only when any of the three lists is empty; the asset is read only when readCache
        // returns false because the file is missing, cannot be opened or does not parse
        // completely.
        if (instance.cuisineTypes.size() == 0
                || instance.featureTypes.size() == 0
                || instance.speakerLevels.size() == 0) {
            AndroidUtils.logDebug(instance.getClass().getSimpleName(), "size==0 must initial ");
            if (!instance.readCache()) {
                instance.readAsset();
            }
        } else {
            AndroidUtils.logDebug(instance.getClass().getSimpleName(), "no size zero return directly");
        }
        // Null or empty means not new, the marker "first_initial" means new, and any other value
        // is new only when it differs from sctMd5; a passed "abc" against a stored "abc" is not
        // new.
        boolean isNewMd5 = true;
        if (TextUtils.isEmpty(newMd5)) {
            AndroidUtils.logDebug(instance.getClass().getSimpleName(), "newMd5 isEmpty");
            isNewMd5 = false;
        } else if (newMd5.equals("first_initial")) {
            AndroidUtils.logDebug(instance.getClass().getSimpleName(), "newMd5 first_initial");
        } else {
            isNewMd5 = !newMd5.equals(instance.sctMd5);
            AndroidUtils.logDebug(instance.getClass().getSimpleName(), "newMd5=" + newMd5 + " oldMd5=" + instance.sctMd5 + " isNewMd5=" + isNewMd5);
        }
        // The refresh is skipped only when the checksum is not new and the file exists and is at
        // most a day old; a file modified 25 hours ago is 90,000,000 ms old, over 86,400,000, so
        // the remote load starts.
        if (!isNewMd5
                && instance.cacheFile.exists()
                && System.currentTimeMillis() - instance.cacheFile.lastModified() <= instance.cacheExpiryMillis) {
            AndroidUtils.logDebug(instance.getClass().getSimpleName(), "readCache is up to date");
        } else {
            // 远程取
            AndroidUtils.logDebug(instance.getClass().getSimpleName(), "readCache from remote");
            new LoadVendorTypeTask(instance).execute();
        }
        return instance;
    }

    /**
     * Appends each line plus a newline, so line breaks stripped by readLine come back as single
     * newline characters; on an I/O error the text read so far stays in out.
     */
    private void readStream(InputStream inputStream, StringBuffer out) {
        if (inputStream != null) {
            InputStreamReader inputReader = null;
            BufferedReader bufReader = null;
            if (inputStream != null) {
                try {
                    inputReader = new InputStreamReader(inputStream);
                    bufReader = new BufferedReader(inputReader);
                    String line;
                    while ((line = bufReader.readLine()) != null) {
                        out.append(line + "\n");
                    }
                    bufReader.close();
                    inputReader.close();
                } catch (FileNotFoundException e1) {
                    AndroidUtils.logDebug(getClass().getSimpleName(), "readStream failed1");
                    e1.printStackTrace();
                } catch (IOException e) {
                    AndroidUtils.logDebug(getClass().getSimpleName(), "readStream failed2");
                    e.printStackTrace();
                } finally {
                    if (bufReader != null) {
                        try {
                            bufReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputReader != null) {
                        try {
                            inputReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when the file exists, opens and its whole content parses; a file removed between
     * the exists check and opening lands in the FileNotFoundException branch.
     */
    private boolean readCache() {
        boolean ok = false;
        InputStream inputStream = null;
        try {
            if (cacheFile.exists()) {
                inputStream = new FileInputStream(cacheFile);
                synchronized (lock) {
                    readStream(inputStream, cacheBuffer);
                    ok = parseJson(cacheBuffer);
                }
            }
        } catch (FileNotFoundException e) {
            AndroidUtils.logDebug(getClass().getSimpleName(), "readCache from cache failed");
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AndroidUtils.logDebug(getClass().getSimpleName(), "readCache "+ok);
        return ok;
    }

    /**
     * parse json to objects
     *
     * @param src
     */
    private boolean parseJson(StringBuffer src) {
        // ok starts true and each parser call comes first in its && expression, so every section
        // is still parsed after an earlier one fails, while any failure makes the result false. A
        // missing data object throws JSONException and leaves all lists unchanged.
        boolean ok = true;
        try {
            JSONObject obj = new JSONObject(src.toString());
            obj = obj.getJSONObject("data");
            ok = parseTypes(obj, cuisineTypes, "cuisine_types") && ok;
            ok = parseTypes(obj, featureTypes, "feature_types") && ok;
            ok = parseAttributes(obj, speakerLevels, "speaker_level") && ok;
            ok = parseSctMd5(obj) && ok;
            // optString yields an empty string when cs_phone is absent, triggering the resource
            // fallback; the phone is set even when a list failed to parse.
            commonServicePhone = obj.optString("cs_phone");
            if (TextUtils.isEmpty(commonServicePhone)) {
                commonServicePhone = context.getString(R.string.common_service_phone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    private boolean parseSctMd5(JSONObject json) {
        boolean ok = false;
        if (json != null) {
            try {
                // A missing sct_md5 throws here, leaving the previous checksum in place and
                // returning false.
                sctMd5 = json.getString("sct_md5");
                AndroidUtils.logDebug(getClass().getSimpleName()," sct_md5 "+sctMd5);
                ok = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    private boolean parseAttributes(JSONObject json, ArrayList target, String key) {
        boolean ok = false;
        if (json != null) {
            try {
                // Entries go to a temporary list and replace target only after the whole array
                // parses, so a failure part way keeps target's old contents.
                ArrayList entries = new ArrayList();
                JSONArray array = json.getJSONArray(key);
                for (int i = 0; i < array.length(); i++) {
                    json = array.getJSONObject(i);
                    CategoryInfo category = new CategoryInfo();
                    // Each element's title, tips, key and default fields become name, code, url
                    // and desc; optString gives empty strings for missing fields.
                    category.setName(json.optString("title"));
                    category.setCode(json.optString("tips"));
                    category.setUrl(json.optString("key"));
                    category.setDesc(json.optString("default"));
                    ArrayList items = new ArrayList();
                    // The result is ignored, so a missing or malformed items array leaves this
                    // category with an empty item list.
                    parseTypes(json, items, "items");
                    category.setItems(items);
                    entries.add(category);
                }
                target.clear();
                target.addAll(entries);
                AndroidUtils.logDebug(getClass().getSimpleName(), " parse " + key + " succeed");
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                AndroidUtils.logDebug(getClass().getSimpleName(), " parse " + key + " failed");
            }
        }
        return ok;
    }

    public static String[] toNameArray(ArrayList types) {
        String[] array = null;
        if (types == null) {
            return array;
        }
        array = new String[types.size()];
        for (int i = 0; i < types.size(); i++) {
            // Names come from getSubtitle, which parseType fills from each entry's JSON name
            // field; a null list gives null, not an empty array.
            array[i] = ((SortableEntry) types.get(i)).getSubtitle();
        }
        return array;
    }

    public static boolean[] filterSelection(ArrayList source, boolean[] selected) {
        boolean[] outcome = null;
        if (source == null) {
            return outcome;
        }
        // The result always matches the source length; flags beyond it are dropped and missing
        // ones stay false, so a three-item source with [true] gives [true, false, false].
        outcome = new boolean[source.size()];
        if (selected != null && selected.length > 0) {
            for (int i = 0; i < selected.length && i < source.size(); i++) {
                outcome[i] = selected[i];
            }
        }
        return outcome;
    }

    /**
     * Parses one type entry together with its nested "sub" entries.
     *
     * @param json
     */
    private SortableEntry parseType(JSONObject json) {
        SortableEntry obj = new SortableEntry();
        try {
            // JSON id, code, name and parentid become code, title, subtitle and summary; img
            // becomes rank through optInt, which gives 0 when absent or not numeric.
            obj.setCode(json.optString("id"));
            obj.setTitle(json.getString("code"));
            obj.setSubtitle(json.getString("name"));
            obj.setSummary(json.optString("parentid"));
            obj.setRank(json.optInt("img"));
            // Entries under sub go through this same method, so nesting of any depth becomes a
            // tree of children.
            JSONArray array = json.optJSONArray("sub");
            if (array != null) {
                for (int j = 0; j < array.length(); j++) {
                    JSONObject dict = array.getJSONObject(j);
                    obj.getChildren().add(parseType(dict));
                }
            }
        } catch (JSONException e) {
            // A missing code or name lands here, and the entry is returned with only the fields
            // set before that key and no children.
            e.printStackTrace();
        }
        return obj;
    }

    public static String joinSelected(ArrayList source, boolean[] selected) {
        String outcome = "";
        if (source != null) {
            boolean[] selection = filterSelection(source, selected);
            if (selection.length > 0) {
                StringBuffer sb = new StringBuffer();
                // The first selected entry titled "0" or "-1" ends the loop and its subtitle is
                // returned alone, discarding names gathered before it. With titles a, 0 and b all
                // selected, only the second subtitle comes back; with a and b selected and
                // subtitles A and B, the result is "A,B".
                for (int i = 0; i < selection.length; i++) {
                    if (((SortableEntry) source.get(i)).getTitle().equals("0") && selection[i]) {
                        return ((SortableEntry) source.get(i)).getSubtitle();
                    }
                    if (((SortableEntry) source.get(i)).getTitle().equals("-1") && selection[i]) {
                        return ((SortableEntry) source.get(i)).getSubtitle();
                    }
                    if (selection[i]) {
                        sb.append(",").append(((SortableEntry) source.get(i)).getSubtitle());
                    }
                }
                if (sb.length() > 0) {
                    // substring(1) drops the leading comma added before each name; with nothing
                    // selected the result stays empty.
                    outcome = sb.substring(1);
                }
            }
        }
        return outcome;
    }

    private boolean readAsset() {
        boolean ok = false;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            synchronized (lock) {
                readStream(inputStream, assetBuffer);
                ok = parseJson(assetBuffer);
            }
        } catch (FileNotFoundException e) {
            AndroidUtils.logDebug(getClass().getSimpleName(), "readAsset from asset failed1");
            e.printStackTrace();
        } catch (IOException e) {
            AndroidUtils.logDebug(getClass().getSimpleName(), "readAsset from asset failed2");
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AndroidUtils.logDebug(getClass().getSimpleName(), "readAsset " + ok);
        return ok;
    }

    /**
     * Replaces the target list with the entries of the array under the given key.
     *
     * @param json
     * @param target
     * @param key
     */
    private boolean parseTypes(JSONObject json, ArrayList target, String key) {
        boolean ok = false;
        if (json != null) {
            try {
                ArrayList entries = new ArrayList();
                JSONArray array = json.getJSONArray(key);
                for (int i = 0; i < array.length(); i++) {
                    json = array.getJSONObject(i);
                    entries.add(parseType(json));
                }
                target.clear();
                target.addAll(entries);
                AndroidUtils.logDebug(getClass().getSimpleName(), " parse " + key + " succeed");
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                AndroidUtils.logDebug(getClass().getSimpleName(), " parse " + key + " failed");
            }
        }
        return ok;
    }

    boolean fetchRemote() {
        boolean ok = false;
        try {
            // Any failure from the API call, including a null response given to the StringBuffer
            // constructor, reaches the outer catch and returns false without touching the cache
            // file.
            String json = api.getCommonTypes();
            synchronized (lock) {
                // The buffer is replaced rather than appended to, so the parse sees only the
                // downloaded text.
                cacheBuffer = new StringBuffer(json);
                ok = parseJson(cacheBuffer);
            }
            // The text is saved whether or not parsing succeeded, and the write refreshes the
            // modification time that getInstance compares with cacheExpiryMillis; a write error is
            // logged and leaves the result unchanged.
            String data = cacheBuffer.toString();
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(cacheFile);
                OutputStreamWriter writer = new OutputStreamWriter(outputStream);
                writer.write(data);
                writer.close();
                outputStream.close();
            } catch (IOException e) {
                AndroidUtils.logDebug(getClass().getSimpleName(), "write failed");
                e.printStackTrace();
            }
            AndroidUtils.logDebug(getClass().getSimpleName(), "jsonCache(Remote) " + ok);
        } catch (Exception e) {
            AndroidUtils.logDebug(getClass().getSimpleName(), "jsonCache(Remote) failed");
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }
}
