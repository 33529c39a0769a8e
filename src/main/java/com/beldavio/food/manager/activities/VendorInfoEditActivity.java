/*
 * Edits the ShopDetail passed in the EXTRA_VENDOR extra and hands the result to UpdateVendorTask.
 * onCreate copies the vendor's fields into the form, derives featureSelection from its feature
 * text, and remembers its category and coordinates. onClick opens the category and feature choice
 * dialogs, the photo picker or the location marker, or calls save. save validates the form, writes
 * it back into the same vendor object with converted coordinates and runs the task. The back key
 * goes through confirmDiscard, and onActivityResult resolves picked images for cropping and
 * reverse geocodes a newly marked location.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.DialogUtils;
import com.beldavio.food.manager.image.ImageFileUtil;
import com.beldavio.food.manager.image.MapCoordUtils;
import com.beldavio.food.manager.image.VendorTypeCache;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.model.Place;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.model.SortableEntry;
import com.beldavio.food.manager.task.UpdateVendorTask;

import java.io.File;
import java.util.ArrayList;

public class VendorInfoEditActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
	private Button leftButton;
	private Button rightButton;
	private EditText addressEdit;
	private EditText telEdit;
	private EditText nameEdit;
	TextView categoryView;
	private EditText trafficEdit;
	private EditText avgPriceEdit;
	private EditText openingHoursEdit;
	TextView featureView;
	private LinearLayout categoryMenuLayout;
	private LinearLayout featureMenuLayout;
	private TextView titleView;
	private String photoPath;
	/**
	 * One flag per entry of the cached feature types, in the same order. It is null when that
	 * cache has no list.
	 */
	boolean[] featureSelection;
	/**
	 * Position of the current category in the cuisine type list. The value 0 also means "not
	 * looked up yet"; see onClick.
	 */
	int categoryIndex = 0;
	private ShopDetail vendor;
	/**
	 * These start from the vendor's stored location and are replaced by the extras of a
	 * location-marking result. save converts them before storing.
	 */
	private double latitude;
	private double longitude;
	String originalFeature;
	String originalCategory;
	/**
	 * Captured from the vendor in onCreate. save writes originalCode and originalCategory back as
	 * the subcategory, so they must hold the wanted category by then.
	 */
	String originalCode;

	void save() {
		String vendorName = nameEdit.getText().toString().trim(); // 商店名称
		String tel = telEdit.getText().toString().trim();
		String address = addressEdit.getText().toString().trim();
		String feature = featureView.getText().toString().trim();
		String traffic = trafficEdit.getText().toString().trim();
		String avgPrice = avgPriceEdit.getText().toString().trim();
		String openingHours = openingHoursEdit.getText().toString().trim();

		// Required fields are checked in this order, and only the first empty one is reported,
		// with a toast and focus on its field. The feature text is not checked and may be empty.
		if (TextUtils.isEmpty(vendorName)) {
			AndroidUtils.showToastResource(this, R.string.error_name);
			nameEdit.requestFocus();
		} else if (TextUtils.isEmpty(tel)) {
			AndroidUtils.showToastResource(this, R.string.error_tel);
			telEdit.requestFocus();
		} else if (TextUtils.isEmpty(address)) {
			AndroidUtils.showToastResource(this, R.string.error_address);
			addressEdit.requestFocus();
		} else if (TextUtils.isEmpty(avgPrice)) {
			AndroidUtils.showToastResource(this, R.string.error_avgprice);
			avgPriceEdit.requestFocus();
		} else if (TextUtils.isEmpty(openingHours)) {
			AndroidUtils.showToastResource(this, R.string.error_openinghours);
			openingHoursEdit.requestFocus();
		} else if (TextUtils.isEmpty(traffic)) {
			AndroidUtils.showToastResource(this, R.string.error_traffic);
			trafficEdit.requestFocus();
		} else {
			// The vendor object from the intent is modified in place before the task runs, so it
			// already holds the edited values while the upload is in flight.
			vendor.setTitle(vendorName);
			vendor.setTel(tel);
			vendor.setAddress(address);
			vendor.setFeature(feature);
			vendor.setTraffic(traffic);
			vendor.setSubcategoryId(originalCode);
			vendor.setSubcategoryName(originalCategory);
			vendor.setAvgPrice(avgPrice);
			vendor.setOpeningHours(openingHours);
			// Converts the coordinates through MapCoordUtils, then divides the GeoPoint's
			// micro-degree integers by 1E6 to get degrees; for example, 39915000 becomes 39.915.
			com.baidu.mapapi.GeoPoint point = MapCoordUtils.toBaiduPoint(latitude, longitude);
			point = MapCoordUtils.correctOffset(point);
			Place location = new Place();
			location.setAddress(address);
			location.setLatitude(point.getLatitudeE6() / 1E6);
			location.setLongitude(point.getLongitudeE6() / 1E6);
			vendor.setLocation(location);
			@SuppressWarnings("unchecked")
			UpdateVendorTask task = new UpdateVendorTask(this, new VendorInfoEditCallback(this));
			task.execute(vendor);
		}
	}

	/**
	 * Compares name, tel, address, category, feature and traffic against the vendor, each trimmed
	 * on both sides. The first difference is logged and ends the comparison. Any difference shows
	 * a confirm dialog whose two buttons are handled by the listeners passed in; no difference
	 * finishes at once.
	 */
	void confirmDiscard() {
		boolean needToConfirm = false;
		if (!vendor.getTitle().trim().equals(nameEdit.getText().toString().trim())) {
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mVendor.getName():" + vendor.getTitle());
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mVendorName.getText().toString():" + nameEdit.getText().toString());
			needToConfirm = true;
		} else if (!vendor.getTel().trim().equals(telEdit.getText().toString().trim())) {
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mVendor.getTelPhone():" + vendor.getTel());
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mTel.getText().toString():" + telEdit.getText().toString());
			needToConfirm = true;
		} else if (!vendor.getAddress().trim().equals(addressEdit.getText().toString().trim())) {
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mVendor.getAddress():" + vendor.getAddress());
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mAddress.getText().toString():" + addressEdit.getText().toString());
			needToConfirm = true;
		} else if (!vendor.getSubcategoryName().trim().equals(categoryView.getText().toString().trim())) {
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mVendor.getSubcateName():" + vendor.getSubcategoryName());
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mCategory.getText().toString():" + categoryView.getText().toString());
			needToConfirm = true;
		} else if (!vendor.getFeature().trim().equals(featureView.getText().toString().trim())) {
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mVendor.getFeature():" + vendor.getFeature());
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mFeature.getText().toString():" + featureView.getText().toString());
			needToConfirm = true;
		} else if (!vendor.getTraffic().trim().equals(trafficEdit.getText().toString().trim())) {
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mVendor.getTraffic():" + vendor.getTraffic());
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mTraffic.getText().toString():" + trafficEdit.getText().toString());
			needToConfirm = true;
		}
		if (needToConfirm) {
			DialogUtils.showConfirmDialog(this, R.string.dialog_title_tip, R.string.save_text, R.string.ok, 
					new VendorInfoConfirmListener(this), R.string.cancel, new VendorInfoCancelListener(this));
		} else {
			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not happen and
		// confirmDiscard alone decides whether the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmDiscard();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						try {
							String cropFile = null;
							// A Uri with an authority is looked up in the content resolver, and
							// its file path is taken from the MediaStore DATA column. A Uri
							// without an authority is treated as a plain file path.
							if (!TextUtils.isEmpty(uri.getAuthority())) {
								Cursor cursor = this.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
								if (null == cursor) {
									AndroidUtils.showToastResource(this, R.string.crop_query_failed);
									// This early return also skips super.onActivityResult for this
									// result.
									return;
								}
								try {
									cursor.moveToFirst();
									cropFile = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
								} finally {
									// The cursor is closed in finally even if reading the column
									// throws. The outer catch then reports the failure with the
									// same toast.
									cursor.close();
								}
							} else {
								cropFile = uri.getPath();
							}
							ActivityNavigator.startCropImage(this, 5, cropFile);
						} catch (Exception e) {
							AndroidUtils.logError(e);
							AndroidUtils.showToastResource(this, R.string.crop_query_failed);
						}
					}
				}
			} else if (requestCode == 101) {
				// photoPath was set in onClick when the picker dialog was shown, and the file at
				// that path is what gets cropped.
				ActivityNavigator.startCropImage(this, 5, photoPath);
			} else if (requestCode == 102) {
				String path = data.getStringExtra("EXTRA_CROP_IMAGE");
				Order bucket = new Order();
				bucket.setUrl(path);
				bucket.resetStep();
				bucket.setStatus(Order.STATUS_ACCEPTED);
			} else if (requestCode == 108) {
				if (data != null) {
					latitude = data.getDoubleExtra("EXTRA_LAT", 0);
					longitude = data.getDoubleExtra("EXTRA_LON", 0);
					// If either coordinate equals 0 or 1000, the lookup is skipped. Otherwise the
					// point is reverse geocoded, and the answer goes to VendorInfoEditMapListener,
					// which is registered through MKSearch.init before the request.
					if (latitude != 0 && latitude != 1000 && longitude != 0 && longitude != 1000) {
						try {
							com.baidu.mapapi.GeoPoint point = MapCoordUtils.toBaiduPoint(latitude, longitude);
							LeheApplication app = (LeheApplication) this.getApplication();
							com.baidu.mapapi.MKSearch search = new com.baidu.mapapi.MKSearch();
							com.baidu.mapapi.MKSearch.init(app.mapManager, new VendorInfoEditMapListener(this));
							search.reverseGeocode(point);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_right) {
			save();
		} else if (view.getId() == R.id.categoryMenu) {
			try {
				ArrayList<SortableEntry> types = VendorTypeCache.getInstance(this).cuisineTypes;
				String[] items = VendorTypeCache.toNameArray(types);
				// The saved category is looked up only while categoryIndex is still 0, so later
				// clicks skip the lookup while it stays non-zero. Example: if the vendor's
				// subcategory sits at index 4, the first click finds 4 and passes it to the dialog
				// as the checked item.
				if (categoryIndex == 0 && !TextUtils.isEmpty(vendor.getSubcategoryId())) {
					categoryIndex = VendorTypeCache.indexOf(types, new SortableEntry(vendor.getSubcategoryId(), vendor.getSubcategoryName()));
				}
				VendorChoiceListener listener = new VendorChoiceListener(this, types);
				DialogUtils.showSingleChoiceDialog(this, items, categoryIndex, listener);
			} catch (Exception e) {

				e.printStackTrace();
			}

		} else if (view.getId() == R.id.featureMenu) {
			try {
				ArrayList<SortableEntry> types = VendorTypeCache.getInstance(this).featureTypes;
				String[] items = VendorTypeCache.toNameArray(types);
				// featureSelection is passed through filterSelection against the current types,
				// and the result replaces the field before the dialog receives it.
				featureSelection = VendorTypeCache.filterSelection(types, featureSelection);
				VendorMultiChoiceListener listener = new VendorMultiChoiceListener(this, types, items);
				VendorTagsDialogListener okListener = new VendorTagsDialogListener(this, types);
				DialogUtils.showMultiChoiceDialog(this, items, featureSelection, listener, okListener);
			} catch (Exception e) {

				e.printStackTrace();
			}

		} else if (view.getId() == R.id.ivPhoto) {
			File file = ImageFileUtil.createTempImageFile();
			if (null != file) {
				DialogUtils.showPhotoPickerDialog(this, file, R.string.item_photo_title);
				// photoPath is kept so that the result handler can crop this file after the picker
				// returns.
				photoPath = file.getAbsolutePath();
			} else {
				AndroidUtils.showToastResource(this, R.string.sdcard_not_available);
			}
		} else if (view.getId() == R.id.markLocation) {
			// Passes the current coordinates, which are the vendor's stored ones until a marking
			// result replaces them.
			ActivityNavigator.startMarkLocation(this, latitude, longitude);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.edit_info);
		vendor = (ShopDetail) this.getIntent().getSerializableExtra("EXTRA_VENDOR");
		if (null == vendor) {
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mVendor is null.");
			// finish() does not end onCreate, so the view setup below still runs; the vendor !=
			// null block keeps a null vendor from being read.
			this.finish();
		}
		nameEdit = (EditText) findViewById(R.id.vendor_name); // 商店名称
		categoryView = (TextView) findViewById(R.id.category);
		telEdit = (EditText) findViewById(R.id.tel);
		addressEdit = (EditText) findViewById(R.id.address);
		trafficEdit = (EditText) findViewById(R.id.traffic);
		featureView = (TextView) findViewById(R.id.feature);
		avgPriceEdit = (EditText) findViewById(R.id.avgPrice);
		openingHoursEdit = (EditText) findViewById(R.id.openinghours);
		categoryMenuLayout = (LinearLayout) findViewById(R.id.categoryMenu);
		featureMenuLayout = (LinearLayout) findViewById(R.id.featureMenu);
		categoryMenuLayout.setOnClickListener(this);
		featureMenuLayout.setOnClickListener(this);
		this.findViewById(R.id.markLocation).setOnClickListener(this);
		if (vendor != null) {
			originalFeature = vendor.getFeature();
			originalCategory = vendor.getSubcategoryName();
			originalCode = vendor.getSubcategoryId();
			ArrayList<SortableEntry> types = VendorTypeCache.getInstance(this).featureTypes;
			// The feature text is split on the ideographic comma, and each cached feature type is
			// marked when its title equals one of the parts. Example: text "A、B" with types titled
			// B, C, A gives the selection true, false, true.
			String features = vendor.getFeature().toString();
			String[] featureArray = features.split("、");
			boolean[] selection = null;
			if (null == types) {
				selection = null;
			} else {
				selection = new boolean[types.size()];
				for (int i = 0; i < types.size(); i++) {
					String name = types.get(i).getTitle();
					for (int j = 0; j < featureArray.length; j++) {
						if (name.equals(featureArray[j])) {
							selection[i] = true;
							break;
						}
					}
				}
			}
			featureSelection = selection;

			nameEdit.setText(vendor.getTitle());
			categoryView.setText(vendor.getSubcategoryName());
			telEdit.setText(vendor.getTel());
			featureView.setText(vendor.getFeature());
			trafficEdit.setText(vendor.getTraffic());
			addressEdit.setText(vendor.getAddress());
			openingHoursEdit.setText(vendor.getOpeningHours());
			avgPriceEdit.setText(vendor.getAvgPrice());
			nameEdit.setOnFocusChangeListener(this);// 选中时光标移到最后
			telEdit.setOnFocusChangeListener(this);
			trafficEdit.setOnFocusChangeListener(this);
			addressEdit.setOnFocusChangeListener(this);
			avgPriceEdit.setOnFocusChangeListener(this);
			openingHoursEdit.setOnFocusChangeListener(this);

			// The vendor's location is read without a null check, so any vendor reaching this
			// screen must carry one.
			Place mark = vendor.getLocation();
			latitude = mark.getLatitude();
			longitude = mark.getLongitude();

		}
		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setText(R.string.cancel);
		leftButton.setOnClickListener(new VendorInfoEditClickListener(this));
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.set_save);
		rightButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.maintitle);
		titleView.setText(R.string.title_edit_info);

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Runs only for the edit fields registered in onCreate. On gaining focus, the cursor is
		// placed after the last character, for example at index 3 for "abc". A view that is not an
		// EditText would fail the cast, which is caught and printed.
		if (hasFocus) {
			try {
				EditText editText = (EditText) view;
				int len = editText.getText().toString().length();
				editText.setSelection(len);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
