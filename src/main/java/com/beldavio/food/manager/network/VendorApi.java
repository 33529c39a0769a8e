/*
 * Wraps the vendor-side server calls: each public method starts from the shared list from
 * getCommonParams, adds an "m" parameter naming the server method plus its own fields, and sends
 * it with requestGet, requestPost or, for images, a multipart POST built by hand. Replies are
 * parsed as JSON and read under "data", usually from a sub-object keyed by the same "m" value. One
 * instance is cached in a static field and bound to the application context. Most methods turn any
 * failure, including missing keys, into RequestException, while several list loops log and skip a
 * single bad entry so the rest of the page still loads.
 */
package com.beldavio.food.manager.network;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.beldavio.food.loc.LocationHelper;
import com.beldavio.food.manager.model.CategoryInfo;
import com.beldavio.food.manager.model.MenuInfo;
import com.beldavio.food.manager.model.ItemGroup;
import com.beldavio.food.manager.model.Shop;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.model.Summary;
import com.beldavio.food.manager.model.Menu;
import com.beldavio.food.manager.model.MessageSpec;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.model.RestaurantInfo;
import com.beldavio.food.manager.model.StatusResult;
import com.beldavio.food.manager.model.TagList;
import com.beldavio.food.manager.model.UpdateInfo;
import com.beldavio.food.manager.image.JsonParser;
import com.beldavio.food.manager.image.UploadStatusRenderer;
import com.beldavio.food.manager.image.AndroidUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton client that inherits request building, sending and error parsing from ApiClient and
 * keeps the context in the field it inherits.
 */
public final class VendorApi extends ApiClient {
	/**
	 * Created lazily by the first getInstance call and reused for every later call.
	 */
	private static VendorApi instance = null;

	private VendorApi(Context context) {
		this.context = context;
	}

	public static VendorApi getInstance(Context context) {
		// Only the first caller's context is used, and its application context is stored, so the
		// cached instance holds the long-lived context rather than whatever short-lived one that
		// caller passed; later contexts are ignored.
		if (instance == null)
			instance = new VendorApi(context.getApplicationContext());
		return instance;
	}

	/**
	 * Fetches one page of at most 10 vendors matching the keyword; page goes out as "p" unchanged.
	 */
	public ArrayList searchVendors(int page, String keyword) throws RequestException {
		ArrayList vendors = new ArrayList();
		try {
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "vendor_search"));
			params.add(new BasicNameValuePair("keyword", keyword));
			Location location = LocationHelper
					.getBestLocation();
			// Coordinates are sent only when LocationHelper reports a usable fix, so without one
			// the server gets a search with no position.
			if (!LocationHelper
					.isInvalidLocation(location)) {
				params.add(new BasicNameValuePair("lat", String
						.valueOf(location.getLatitude())));
				params.add(new BasicNameValuePair("lon", String
						.valueOf(location.getLongitude())));
			}
			params.add(new BasicNameValuePair("pagesize",
					String.valueOf(10)));
			params.add(new BasicNameValuePair("p", String.valueOf(page)));
			String html = requestGet(params);
			// A reply with no "data" object or no "vendors" array raises a NullPointerException
			// here, which the outer catch turns into RequestException.
			JSONArray jsonItems = new JSONObject(html)
					.optJSONObject("data").optJSONArray("vendors");
			// A vendor that fails to parse is logged and skipped, so the list can be shorter than
			// the page size without the call failing.
			for (int i = 0; i < jsonItems.length(); i++) {
				try {
					vendors.add(JsonParser
							.parseVendor(jsonItems.optJSONObject(i)));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Every failure is wrapped, including a RequestException already thrown by requestGet,
			// which ends up nested one level deeper.
			throw new RequestException(ex);
		}
		return vendors;
	}

	/**
	 * Uploads a local image for a vendor as a multipart POST: the text form parts go first, then
	 * the photo part header, then the raw file bytes, then the closing footer; returns null once
	 * the reply has been checked.
	 */
	public String uploadImageFile(int imgType, String vendorId,
			String filePath) throws RequestException {
		StringBuilder postData = buildCommonMultipart();
		postData.append(buildFormPart("m", "vendor_upload"));
		postData.append(buildFormPart("category", String.valueOf(imgType)));
		postData.append(buildFormPart("vid", vendorId));
		HttpURLConnection connection = null;
		OutputStream outputStream = null;
		String end = "\r\n";
		String twoHyphens = "--";
		try {
			URL url = new URL(getApiUrl());
			connection = openMultipartConnection(url);
			outputStream = connection.getOutputStream();
			// getBytes uses the platform default charset, so non-ASCII field values are encoded
			// with it.
			outputStream.write(postData.toString().getBytes());
			String footer = "\r\n-----------7d4a6d158c9--\r\n";
			byte[] footerBytes = footer.getBytes();
			StringBuilder photoContent = new StringBuilder();
			File imgFile = new File(filePath);
			// The photo part opens with "--" plus the shared boundary, which is how a multipart
			// body separates its parts.
			photoContent.append(twoHyphens + BOUNDARY + end);
			photoContent.append("Content-Disposition: form-data;name=\""
					+ "photo" + "\";filename=\"" + imgFile.getName() + "\""
					+ end);
			photoContent.append("Content-Type: image/jpeg" + end + end);
			outputStream.write(photoContent.toString().getBytes());
			// A missing or unreadable file raises an IOException here, which is reported as
			// RequestException; the finally below closes the file even if writing to the socket
			// fails partway.
			DataInputStream dataInputStream = new DataInputStream(
					new FileInputStream(imgFile));
			int bufRead = 0;
			byte[] bufPhoto = new byte[1024];
			try {
				// Copies the file in 1024-byte chunks, writing only the bytesRead count each time
				// so the last, partial chunk adds no padding.
				while ((bufRead = dataInputStream.read(bufPhoto)) != -1) {
					outputStream.write(bufPhoto, 0, bufRead);
				}
			} finally {
				dataInputStream.close();
			}
			// The footer closes the multipart body and must come after the last file byte.
			outputStream.write(footerBytes);
			outputStream.flush();
			// The output stream is closed before the reply is read, because getInputStream waits
			// for the request body to be complete.
			outputStream.close();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream()));
			String inputLine;
			StringBuffer responseBuffer = new StringBuffer();
			while ((inputLine = reader.readLine()) != null) {
				responseBuffer.append(inputLine);
			}
			reader.close();
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER",
					"http response:" + responseBuffer.toString());
			// An error reply becomes a ServerErrorException carrying the code from parseErrorCode,
			// wrapped in RequestException for the caller.
			if (!isErrorResponse(responseBuffer.toString())) {
				// getJSONObject, unlike the opt variants, throws JSONException when "data" is
				// absent, and that is caught below and reported as RequestException.
				JSONObject jsonData = new JSONObject(
						responseBuffer.toString()).getJSONObject("data");
				// only checks that the upload result is present
				jsonData.getJSONObject("vendor_upload");
				return null;
			} else {
				ServerErrorException errException = new ServerErrorException();
				errException
						.setErrorCode(parseErrorCode(responseBuffer.toString()));
				throw new RequestException(errException);
			}
		} catch (IOException ex) {
			throw new RequestException("uploadImage!!", ex);
		} catch (JSONException e) {
			throw new RequestException("uploadImage!!", e);
		} finally {
			// Runs on success, error reply and exception alike, so the connection is always
			// released.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Sends every editable vendor field in one GET and returns true whenever requestGet does not
	 * throw; the reply body is not read.
	 */
	public boolean updateVendor(ShopDetail vendor) throws RequestException {
		ArrayList params = getCommonParams();
		params.add(new BasicNameValuePair("m", "vendor_update"));
		params.add(new BasicNameValuePair("vid", vendor.getId()));
		params.add(new BasicNameValuePair("name", vendor.getTitle()));
		params.add(new BasicNameValuePair("subcate_code", vendor.getSubcategoryId()));
		params.add(new BasicNameValuePair("tel", vendor.getTel()));
		params.add(new BasicNameValuePair("address", vendor.getAddress()));
		params.add(new BasicNameValuePair("feature", vendor.getFeature()));
		params.add(new BasicNameValuePair("traffic", vendor.getTraffic()));
		params.add(new BasicNameValuePair("avg_price", vendor.getAvgPrice()));
		params.add(new BasicNameValuePair("onbusiness", vendor.getOpeningHours()));
		// vendor.getLocation() must be non-null, and nothing here catches the exception that a
		// null location would cause.
		params.add(new BasicNameValuePair("lat", String.valueOf(vendor
				.getLocation().getLatitude())));
		params.add(new BasicNameValuePair("lon", String.valueOf(vendor
				.getLocation().getLongitude())));
		requestGet(params);
		return true;
	}

	/**
	 * Uploads order.getUrl() as a local image file and returns the serial number the server
	 * assigns to it.
	 */
	public String uploadImage(int imgType, Order order, String vendorId)
			throws RequestException {
		StringBuilder postData = buildCommonMultipart();
		// Type 4 uses the sign-up upload method and sends no category; every other type uses
		// vendor_upload with the type as category.
		if (imgType == 4) {
			postData.append(buildFormPart("m", "vendor_signup_upload"));
			postData.append(buildFormPart("act", "1"));
			postData.append(buildFormPart("vid", vendorId));
		} else {
			postData.append(buildFormPart("m", "vendor_upload"));
			postData.append(buildFormPart("vid", vendorId));
			postData.append(buildFormPart("act", "1"));
			postData.append(buildFormPart("category", String.valueOf(imgType)));
		}

		// Type 3 also sends the dish name and price, so a type 3 call produces m=vendor_upload,
		// vid, act=1, category=3, dish and price.
		if (imgType == 3) {
			postData.append(buildFormPart("dish", order.getDishName()));
			postData.append(buildFormPart("price", order.getPrice()));
		}
		HttpURLConnection connection = null;
		OutputStream outputStream = null;
		String end = "\r\n";
		String twoHyphens = "--";
		try {
			URL url = new URL(getApiUrl());
			connection = openMultipartConnection(url);
			outputStream = connection.getOutputStream();
			outputStream.write(postData.toString().getBytes());
			String footer = "\r\n-----------7d4a6d158c9--\r\n";
			byte[] footerBytes = footer.getBytes();
			StringBuilder photoContent = new StringBuilder();
			File imgFile = new File(order.getUrl());
			photoContent.append(twoHyphens + BOUNDARY + end);
			photoContent.append("Content-Disposition: form-data;name=\""
					+ "photo" + "\";filename=\"" + imgFile.getName() + "\""
					+ end);
			photoContent.append("Content-Type: image/jpeg" + end + end);
			outputStream.write(photoContent.toString().getBytes());
			DataInputStream dataInputStream = new DataInputStream(
					new FileInputStream(imgFile));
			int bufRead = 0;
			byte[] bufPhoto = new byte[1024];
			try {
				while ((bufRead = dataInputStream.read(bufPhoto)) != -1) {
					outputStream.write(bufPhoto, 0, bufRead);
				}
			} finally {
				dataInputStream.close();
			}
			outputStream.write(footerBytes);
			outputStream.flush();
			outputStream.close();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream()));
			String inputLine;
			StringBuffer responseBuffer = new StringBuffer();
			while ((inputLine = reader.readLine()) != null) {
				responseBuffer.append(inputLine);
			}
			reader.close();
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER",
					"http response:" + responseBuffer.toString());
			if (!isErrorResponse(responseBuffer.toString())) {
				JSONObject jsonData = new JSONObject(
						responseBuffer.toString()).optJSONObject("data");
				// Reads "sn" from the sub-object that matches the "m" value sent above; optString
				// yields an empty string when "sn" is absent.
				if (imgType == 4)
					return jsonData.optJSONObject("vendor_signup_upload")
							.optString("sn");
				return jsonData.optJSONObject("vendor_upload").optString("sn");
			} else {
				ServerErrorException errException = new ServerErrorException();
				errException
						.setErrorCode(parseErrorCode(responseBuffer.toString()));
				throw new RequestException(errException);
			}
		} catch (IOException ex) {
			throw new RequestException("uploadImage!!", ex);
		} catch (JSONException e) {
			throw new RequestException("uploadImage!!", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Loads one page of 10 activities with act=0 and category=1, and returns them in a TagList
	 * whose tag holds a coupon summary.
	 */
	public TagList getActivities(String vendorId, int start)
			throws RequestException {
		TagList activities = new TagList();
		try {
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "vendor_activity"));
			params.add(new BasicNameValuePair("vid", vendorId));
			params.add(new BasicNameValuePair("act", "0"));
			params.add(new BasicNameValuePair("category", String.valueOf(1)));
			params.add(new BasicNameValuePair("pagesize", String.valueOf(10)));
			params.add(new BasicNameValuePair("p", String.valueOf(start)));
			String html = requestGet(params);
			JSONObject obj = new JSONObject(html).optJSONObject("data");
			Summary summary = new Summary();
			// The summary always gets total_coupon as its content; its title and total are filled
			// only when the optional "balance" object (desc, times) is present.
			String total_coupon = obj.optString("total_coupon");
			JSONObject balance = obj.optJSONObject("balance");
			if (balance != null) {
				summary.setTitle(balance.optString("desc"));
				summary.setTotal(balance.optInt("times"));
			}
			summary.setContent(total_coupon);
			activities.setTag(summary);
			JSONArray jsonItems = obj.optJSONArray("activity");
			for (int j = 0; j < jsonItems.length(); j++) {
				try {
					JSONObject jsonItem = jsonItems.optJSONObject(j);
					// Null array slots and entries the parser rejects are skipped, and any other
					// parse error is only logged, so one bad activity never fails the page.
					if (jsonItem == null)
						continue;
					// \u89e3\u6790\u5238\u7c7b\u6d3b\u52a8
					MessageSpec activity = JsonParser.parseCoupon(jsonItem);
					if (activity == null)
						continue;
					activities.add(activity);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return activities;
		} catch (RequestException ex) {
			throw new RequestException(ex);
		} catch (Exception e) {
			throw new RequestException(e);
		}
	}

	/**
	 * Sends act=2 with category=1 for the given activity id and returns the raw reply without
	 * checking it.
	 */
	public String updateActivity(String vendorId, MessageSpec activity)
			throws RequestException {
		try {
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "vendor_activity"));
			params.add(new BasicNameValuePair("id", activity.getId()));
			params.add(new BasicNameValuePair("vid", vendorId));
			params.add(new BasicNameValuePair("act", "2"));
			params.add(new BasicNameValuePair("category", String.valueOf(1)));
			return requestGet(params);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestException(e);
		}
	}

	/**
	 * Creates or edits a coupon activity; action goes out as "act", and on success returns the
	 * server's result code and message.
	 */
	public StatusResult submitActivity(String action, String vendorId,
			MessageSpec activity, ArrayList tags) throws RequestException {
		try {
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "vendor_activity"));
			params.add(new BasicNameValuePair("vid", vendorId));
			params.add(new BasicNameValuePair("act", action));
			// Only action "3" sends the activity id, so the other actions carry no id.
			if ("3".equals(action)) {
				params.add(new BasicNameValuePair("id", String.valueOf(activity
						.getId())));
			}
			// When broadcast is "1", tags must be non-empty; each CategoryInfo becomes url=extra
			// and entries are joined with ";", so tags (a,1) and (b,2) give "a=1;b=2".
			if ("1".equals(activity.getBroadcast())) {
				if (tags != null && tags.size() != 0) {
					StringBuffer tagBuffer = new StringBuffer();
					for (Iterator iter = tags.iterator(); iter.hasNext();) {
						CategoryInfo item = (CategoryInfo) iter.next();
						if (tagBuffer.length() > 0) {
							tagBuffer.append(";");
						}
						tagBuffer.append(item.getUrl()).append("=")
								.append(item.getExtra());
					}
					params.add(new BasicNameValuePair("boardcast_params", tagBuffer
							.toString()));
				} else {
					// This exception is caught by the outer catch below and reaches the caller
					// wrapped inside another RequestException.
					throw new RequestException("arguments invalid");
				}
			}
			// The activity status is sent as "category", and start and end times are added only
			// when that status is 1.
			params.add(new BasicNameValuePair("category", String.valueOf(activity
					.getStatus())));
			params.add(new BasicNameValuePair("boardcast", String.valueOf(activity
					.getBroadcast())));
			params.add(new BasicNameValuePair("coupontype", String
					.valueOf(activity.getChannel())));
			params.add(new BasicNameValuePair("pictures_sn",
					UploadStatusRenderer.joinPhotoNames(activity.getAttachments())));
			if (activity.getStatus() == 1) {
				params.add(new BasicNameValuePair("btime", activity.getStartTime()));
				params.add(new BasicNameValuePair("etime", activity.getEndTime()));
			}
			params.add(new BasicNameValuePair("title", activity.getTitle()));
			params.add(new BasicNameValuePair("content", activity.getContent()));
			String html = requestGet(params);
			JSONObject obj = new JSONObject(html).optJSONObject("data")
					.optJSONObject("vendor_activity");
			StatusResult result = new StatusResult();
			// getInt makes "result" required, so a reply without it fails the call, while a
			// missing "msg" just gives an empty string.
			result.setStatus(obj.getInt("result"));
			result.setMessage(obj.optString("msg"));
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestException(e);
		}
	}

	/**
	 * Logs in and returns an ItemGroup whose id is the phone argument, whose name holds the
	 * session token, and whose items are the vendors the account can manage.
	 */
	public ItemGroup login(String phone, String password, boolean force)
			throws RequestException {
		try {
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "vendor_login"));
			// With force set, only auto=1 is sent and phone and password are left out, but phone
			// is still used as the account id below.
			if (force) {
				params.add(new BasicNameValuePair("auto", "1"));
			} else {
				params.add(new BasicNameValuePair("phone", phone));
				params.add(new BasicNameValuePair("password", password));
			}
			String html = requestPost(params);
			JSONObject obj = new JSONObject(html).optJSONObject("data")
					.optJSONObject("vendor_login");
			ItemGroup account = new ItemGroup();
			account.setId(phone);
			// getString makes the token required, so a reply without it ends in RequestException.
			account.setName(obj.getString("token"));
			JSONArray jsonItems = obj.optJSONArray("vendors");
			// The item list stays unset when the reply has no "vendors" array, and unlike
			// searchVendors one vendor that fails to parse fails the whole login.
			if (jsonItems != null) {
				ArrayList items = new ArrayList();
				for (int i = 0; i < jsonItems.length(); i++) {
					items.add(JsonParser.parseVendor(jsonItems.optJSONObject(i)));
				}
				account.setItems(items);
			}
			return account;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestException(e);
		}
	}

	/**
	 * Returns the per-category analysis parsed by parseSearchResult, or null when the reply has no
	 * "data" object.
	 */
	public Menu getAnalysisByCategory(String vendorId, String category)
			throws RequestException {
		ArrayList params = getCommonParams();
		params.add(new BasicNameValuePair("m", "vendor_analysis"));
		params.add(new BasicNameValuePair("vid", vendorId));
		params.add(new BasicNameValuePair("category", category));
		Menu menu = null;
		try {
			String html = requestGet(params);
			JSONObject obj = new JSONObject(html).optJSONObject("data");
			if (obj != null) {
				menu = JsonParser.parseSearchResult(obj
						.optJSONObject("vendor_analysis"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RequestException(ex);
		}
		return menu;
	}

	/**
	 * Calls the same analysis method with category "0" and parses the result with parseCategory
	 * into a RestaurantInfo, or returns null when "data" is absent.
	 */
	public RestaurantInfo getAnalysis(String vendorId) throws RequestException {
		ArrayList params = getCommonParams();
		params.add(new BasicNameValuePair("m", "vendor_analysis"));
		params.add(new BasicNameValuePair("vid", vendorId));
		params.add(new BasicNameValuePair("category", "0"));
		RestaurantInfo restaurantInfo = null;
		try {
			String html = requestGet(params);
			JSONObject obj = new JSONObject(html).optJSONObject("data");
			if (obj != null) {
				restaurantInfo = JsonParser
						.parseCategory(obj.optJSONObject("vendor_analysis"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RequestException(ex);
		}
		return restaurantInfo;
	}

	/**
	 * Asks the server for a text description of the coordinates and never returns an empty string.
	 */
	public String getLocationDesc(Location location) throws RequestException {
		String strDesc = "";
		try {
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "getlocation"));
			params.add(new BasicNameValuePair("getdesc", "1"));
			params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
			params.add(new BasicNameValuePair("lon", String.valueOf(lon)));
			String html = requestGet(params);
			JSONObject jsonLoc = new JSONObject(html).optJSONObject("data")
					.optJSONObject("location");
			if (jsonLoc != null) {
				// getString throws when "desc" is missing; an absent "location" object leaves
				// strDesc empty, so the check below rejects it.
				strDesc = jsonLoc.getString("desc");
			}
			if (TextUtils.isEmpty(strDesc)) {
				// Thrown inside the try, so the caller receives it wrapped in RequestException.
				throw new ServerErrorException("api get location desc is empty");
			}
			return strDesc;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestException(e);
		}
	}

	/**
	 * Loads one page of vendor pictures, 12 per page, skipping null or unparseable entries.
	 */
	public ArrayList getPictures(String vendorId, int start)
			throws RequestException {
		ArrayList pictures = new ArrayList();
		try {
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "vendor_pictures"));
			params.add(new BasicNameValuePair("vid", vendorId));
			params.add(new BasicNameValuePair("pagesize", String
					.valueOf(12)));
			params.add(new BasicNameValuePair("p", String.valueOf(start)));
			String html = requestGet(params);
			JSONObject obj = new JSONObject(html).optJSONObject("data");
			JSONArray jsonItems = obj.optJSONArray("vendor_pictures");
			for (int j = 0; j < jsonItems.length(); j++) {
				try {
					JSONObject jsonItem = jsonItems.optJSONObject(j);
					if (jsonItem == null)
						continue;
					Order item = JsonParser
							.parsePicture(jsonItem);
					if (item == null)
						continue;
					pictures.add(item);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return pictures;
		} catch (RequestException ex) {
			throw new RequestException(ex);
		} catch (Exception e) {
			throw new RequestException(e);
		}
	}

	/**
	 * Fetches a single vendor's full details; a missing "data" object ends in RequestException.
	 */
	public ShopDetail getVendorDetail(String vendorId)
			throws RequestException {
		try {
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "vendor_detail"));
			params.add(new BasicNameValuePair("vid", vendorId));
			String html = requestGet(params);
			JSONObject obj = new JSONObject(html).optJSONObject("data");
			return JsonParser.parseVendor(obj
					.optJSONObject("vendor_detail"));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestException(e);
		}
	}

	/**
	 * Posts user feedback and returns true whenever requestGet does not throw.
	 */
	public boolean sendAdvice(String content, String client) throws RequestException {
		ArrayList params = getCommonParams();
		params.add(new BasicNameValuePair("m", "advice"));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("client", client));
		requestGet(params);
		return true;
	}

	/**
	 * Fetches messages near the current location, adding coordinates only when the fix is usable.
	 */
	public ArrayList getCrashMessages() throws RequestException {
		ArrayList messages = new ArrayList();
		try {
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "crash_msg"));
			Location loc = LocationHelper.getBestLocation();
			if (!LocationHelper.isInvalidLocation(loc)) {
				params.add(new BasicNameValuePair("lat", String.valueOf(loc
						.getLatitude())));
				params.add(new BasicNameValuePair("lon", String.valueOf(loc
						.getLongitude())));
			}
			String html = requestGet(params);
			// Uses the strict getters throughout, so any missing key or bad entry fails the whole
			// call instead of skipping that entry.
			JSONObject obj = new JSONObject(html).getJSONObject("data");
			JSONObject msgItem = obj.getJSONObject("crash_msg");
			JSONArray msgs = msgItem.getJSONArray("msg");
			for (int j = 0; j < msgs.length(); j++) {
				messages.add(JsonParser.parseItem(msgs
						.getJSONObject(j)));
			}
			return messages;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestException(e);
		}
	}

	/**
	 * Returns the raw reply for typeid -1 unparsed, leaving the parsing to the caller.
	 */
	public String getCommonTypes() throws RequestException {
		ArrayList params = getCommonParams();
		params.add(new BasicNameValuePair("m", "vendor_common_types"));
		params.add(new BasicNameValuePair("typeid", String.valueOf(-1)));
		String html = requestGet(params);
		return html;
	}

	/**
	 * Adds dishes (act=1) and returns the new "id" read directly from "data", or an empty string
	 * if it is missing.
	 */
	public String addDish(MenuInfo menu) throws RequestException {
		ArrayList params = getCommonParams();
		params.add(new BasicNameValuePair("m", "vendor_menu"));
		params.add(new BasicNameValuePair("act", "1"));
		params.add(new BasicNameValuePair("vid", menu.getVendorId()));
		params.add(new BasicNameValuePair("dishes", menu.getDishes()));
		String html = requestGet(params);
		// Request failures still throw, but a reply that cannot be parsed, including one with no
		// "data" object, returns null instead.
		try {
			JSONObject obj = new JSONObject(html).optJSONObject("data");
			return obj.optString("id");
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes the menu entry whose id is sent as "mid" (act=2) and returns the raw reply.
	 */
	public String deleteDish(MenuInfo menu) throws RequestException {
		ArrayList params = getCommonParams();
		params.add(new BasicNameValuePair("m", "vendor_menu"));
		params.add(new BasicNameValuePair("act", "2"));
		params.add(new BasicNameValuePair("vid", menu.getVendorId()));
		params.add(new BasicNameValuePair("mid", menu.getId()));
		String html = requestGet(params);
		return html;
	}

	/**
	 * Fetches release info for the "owner" app; the UpdateInfo created above is replaced by the
	 * parsed one.
	 */
	public UpdateInfo getReleaseInfo() throws RequestException {
		UpdateInfo version = new UpdateInfo();
		try {
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "release_info"));
			params.add(new BasicNameValuePair("appname", "owner"));
			String html = requestGet(params);
			JSONObject jsonData = new JSONObject(html).optJSONObject("data");
			version = JsonParser.parseVersion(jsonData);
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestException(e);
		}
	}

	/**
	 * Loads a whole message thread (type 2) in one request by asking for page 0 with a page size
	 * of 99999.
	 */
	public ArrayList getMessagesBySubject(String vendorId, String subjectId)
			throws RequestException {
		ArrayList messages = new ArrayList();
		try {
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "vendor_owner_msg"));
			params.add(new BasicNameValuePair("vid", vendorId));
			params.add(new BasicNameValuePair("type", String.valueOf(2)));
			params.add(new BasicNameValuePair("subject_id", subjectId));
			params.add(new BasicNameValuePair("pagesize", String.valueOf(99999)));
			params.add(new BasicNameValuePair("p", String.valueOf(0)));
			String html = requestGet(params);
			JSONObject obj = new JSONObject(html).optJSONObject("data");
			JSONArray jsonComments = obj.optJSONArray("vendor_owner_msg");
			for (int i = 0; i < jsonComments.length(); i++) {
				try {
					Shop comment = JsonParser.parseComment(jsonComments
							.optJSONObject(i));
					if (comment != null)
						messages.add(comment);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return messages;
		} catch (RequestException ex) {
			throw new RequestException(ex);
		} catch (Exception e) {
			throw new RequestException(e);
		}
	}

	/**
	 * Loads one page of 10 top-level messages (type 1); comments that fail to parse are skipped.
	 */
	public ArrayList getOwnerMessages(String vendorId, int page)
			throws RequestException {
		ArrayList messages = new ArrayList();
		try {
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "vendor_owner_msg"));
			params.add(new BasicNameValuePair("vid", vendorId));
			params.add(new BasicNameValuePair("type", String.valueOf(1)));
			params.add(new BasicNameValuePair("pagesize", String.valueOf(10)));
			params.add(new BasicNameValuePair("p", String.valueOf(page)));
			String html = requestGet(params);
			JSONObject obj = new JSONObject(html).optJSONObject("data");
			JSONArray jsonComments = obj.optJSONArray("vendor_owner_msg");
			for (int i = 0; i < jsonComments.length(); i++) {
				try {
					Shop comment = JsonParser.parseComment(jsonComments
							.optJSONObject(i));
					if (comment != null) {
						// msg_sum sits at the "data" level, so the same total is copied onto every
						// comment in the page.
						comment.setMessageCount(obj.optInt("msg_sum"));
						messages.add(comment);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return messages;
		} catch (RequestException ex) {
			throw new RequestException(ex);
		} catch (Exception e) {
			throw new RequestException(e);
		}
	}

	/**
	 * Posts a reply (act=1), sending reply_to and subject_id only when they are non-empty, and
	 * returns the raw reply.
	 */
	public String replyMessage(Shop message) throws RequestException {
		try {
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "vendor_owner_msg"));
			if (!TextUtils.isEmpty(message.getReplyToId()))
				params.add(new BasicNameValuePair("reply_to", message.getReplyToId()));
			if (!TextUtils.isEmpty(message.getSubjectId()))
				params.add(new BasicNameValuePair("subject_id", message.getSubjectId()));
			params.add(new BasicNameValuePair("content", message.getContent()));
			params.add(new BasicNameValuePair("act", "1"));
			params.add(new BasicNameValuePair("vid", message.getVendorId()));
			String html = requestGet(params);
			return html;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestException(e);
		}
	}

	/**
	 * Registers an account; returns the server's account_id, which is an empty string when absent.
	 */
	public String signUp(String phone, String vendorTel,
			ShopDetail vendor, String pictureSns, String password)
			throws RequestException {
		try {
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "vendor_signup"));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("vendor_tel", vendorTel));
			params.add(new BasicNameValuePair("password", password));
			// A vendor that already has an id is referenced by vid alone; otherwise its full
			// details and location are sent so the server can create it.
			if (!TextUtils.isEmpty(vendor.getId())) {
				params.add(new BasicNameValuePair("vid", vendor.getId()));
			} else {
				params.add(new BasicNameValuePair("name", vendor.getTitle()));
				params.add(new BasicNameValuePair("subcate_id", vendor
						.getSubcategoryId()));
				params.add(new BasicNameValuePair("address", vendor
						.getAddress()));
				params.add(new BasicNameValuePair("price", vendor.getAvgPrice()));
				params.add(new BasicNameValuePair("onbusiness", vendor
						.getOpeningHours()));
				params.add(new BasicNameValuePair("traffic", vendor
						.getTraffic()));
				params.add(new BasicNameValuePair("feature", vendor.getFeature()));

				params.add(new BasicNameValuePair("lat", String.valueOf(vendor
						.getLocation().getLatitude())));
				params.add(new BasicNameValuePair("lon", String.valueOf(vendor
						.getLocation().getLongitude())));
			}
			params.add(new BasicNameValuePair("pictures_sn", pictureSns));
			String html = requestPost(params);
			JSONObject obj = new JSONObject(html).optJSONObject("data")
					.optJSONObject("vendor_signup");
			String accountId = obj.optString("account_id");
			String msg = obj.optString("message");
			// A non-empty server message is stored on the passed vendor object, which the caller
			// can read after the call.
			if (msg != null && msg.length() > 0)
				vendor.setSignupMessage(msg);
			return accountId;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestException(e);
		}
	}

	/**
	 * Changes the password with a POST and returns the new "token", which is an empty string if
	 * the reply has none.
	 */
	public String changePassword(String oldPassword, String password)
			throws RequestException {
		try {
			ArrayList params = getCommonParams();
			params.add(new BasicNameValuePair("m", "vendor_password"));
			params.add(new BasicNameValuePair("oldpassword", oldPassword));
			params.add(new BasicNameValuePair("password", password));
			String html = requestPost(params);

			JSONObject obj = new JSONObject(html).optJSONObject("data")
					.optJSONObject("vendor_password");
			String token = obj.optString("token");
			return token;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestException(e);
		}
	}

	/**
	 * Saves the vendor's story (act=3), sending sid only when a story id exists, and returns true
	 * unless requestGet throws.
	 */
	public boolean postStory(ShopDetail vendor) throws RequestException {
		ArrayList params = getCommonParams();
		params.add(new BasicNameValuePair("m", "vendor_story"));
		params.add(new BasicNameValuePair("act", "3"));
		params.add(new BasicNameValuePair("content", vendor
				.getStory()));
		params.add(new BasicNameValuePair("vid", vendor.getId()));
		if (!TextUtils.isEmpty(vendor.getStoryId()))
			params.add(new BasicNameValuePair("sid", vendor.getStoryId()));
		requestGet(params);
		return true;
	}
}
