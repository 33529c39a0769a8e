/*
 * Collects the details of a vendor that is not yet listed: name, phone, address, average price, a
 * category from the cached cuisine types, and a map location. A location result is converted to
 * the map library's point type and reverse geocoded, with ClaimVendorAddMapListener receiving the
 * answer. On commit, each field is checked in order. The form is then packed into a ShopDetail
 * with a Place, and the claim screen is opened for it.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.Place;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.DialogUtils;
import com.beldavio.food.manager.image.MapCoordUtils;
import com.beldavio.food.manager.image.StringUtils;
import com.beldavio.food.manager.image.VendorTypeCache;

import java.util.ArrayList;

public class ClaimVendorAddActivity extends Activity implements View.OnClickListener {
	private Button backButton;
	private Button commitButton;
	private TextView titleView;

	EditText nameEdit;
	EditText phoneEdit;
	EditText addressEdit;
	EditText avgEdit;
	TextView categoryView;
	private TextView locationView;
	double latitude;
	double longitude;
	/**
	 * Stays -99 until a category is picked; it is passed to the single-choice dialog as the
	 * selected index.
	 */
	int categoryIndex;
	String categoryId;
	/**
	 * An empty categoryName fails the category check in onClick, even if the category label has
	 * text.
	 */
	String categoryName;

	public ClaimVendorAddActivity() {
		categoryIndex = -99;
		categoryId = "";
		categoryName = "";
	}

	/**
	 * Shows the names of the cached cuisine types with the current index; any exception is only
	 * printed, and no dialog appears.
	 */
	final void showCategoryDialog() {
		try {
			ArrayList types = VendorTypeCache.getInstance(this).cuisineTypes;
			String items[] = VendorTypeCache.toNameArray(types);
			ClaimVendorItemPickListener listener = new ClaimVendorItemPickListener(this, types);
			DialogUtils.showSingleChoiceDialog(this, items, categoryIndex, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "onActivityResult");
		if (resultCode == RESULT_OK) {
			// Only request 108 with data is handled. A missing extra yields 0.0, which the check
			// below treats as no location.
			if (requestCode == 108 && data != null) {
				latitude = data.getDoubleExtra("EXTRA_LAT", 0.0D);
				longitude = data.getDoubleExtra("EXTRA_LON", 0.0D);
				// 0 and 1000 mean that no usable location was picked
				if (latitude != 0.0D && latitude != 1000D && longitude != 0.0D && longitude != 1000D)
					try {
						com.baidu.mapapi.GeoPoint point = MapCoordUtils.toBaiduPoint(latitude, longitude);
						LeheApplication app = (LeheApplication) getApplication();
						// init is called on the class with the application's map manager and the
						// listener before reverseGeocode runs.
						com.baidu.mapapi.MKSearch search = new com.baidu.mapapi.MKSearch();
						com.baidu.mapapi.MKSearch.init(app.mapManager, new ClaimVendorAddMapListener(this));
						search.reverseGeocode(point);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_left) {
			finish();
		} else if (id == R.id.btn_commit) {
			// Each text is checked with punctuation stripped, so input made only of punctuation
			// counts as empty. The order is name, location, address, average, category, phone; the
			// first failure shows its toast and then focuses the field or reopens the category
			// dialog.
			if (TextUtils.isEmpty(StringUtils.stripPunctuation(nameEdit.getText().toString()))) {
				AndroidUtils.showToastResource(this, R.string.claim_vendor_add_name_error);
				nameEdit.requestFocus();
			} else if (latitude == 0.0D || latitude == 1000D || longitude == 0.0D || longitude == 1000D) {
				AndroidUtils.showToastResource(this, R.string.claim_vendor_add_location_info);
			} else if (TextUtils.isEmpty(StringUtils.stripPunctuation(addressEdit.getText().toString()))) {
				AndroidUtils.showToastResource(this, R.string.claim_vendor_add_address_error);
				addressEdit.requestFocus();
			} else if (TextUtils.isEmpty(StringUtils.stripPunctuation(avgEdit.getText().toString()))) {
				AndroidUtils.showToastResource(this, R.string.claim_vendor_add_avg_error);
				avgEdit.requestFocus();
			} else if (TextUtils.isEmpty(StringUtils.stripPunctuation(categoryView.getText().toString()))
					|| TextUtils.isEmpty(categoryName)) {
				AndroidUtils.showToastResource(this, R.string.claim_vendor_add_category_error);
				showCategoryDialog();
			} else if (TextUtils.isEmpty(StringUtils.stripPunctuation(phoneEdit.getText().toString()))) {
				AndroidUtils.showToastResource(this, R.string.claim_vendor_add_phone_error);
				phoneEdit.requestFocus();
			} else {
				// The stored values are only trimmed; the stripped text was used just for the
				// checks above.
				String name = nameEdit.getText().toString().trim();
				String phone = phoneEdit.getText().toString().trim();
				String address = addressEdit.getText().toString().trim();
				String avg = avgEdit.getText().toString().trim();
				// The point is converted and offset-corrected, and its E6 integers are divided by
				// 1E06 to get degrees, e.g. 39916000 becomes 39.916.
				com.baidu.mapapi.GeoPoint point = MapCoordUtils.toBaiduPoint(latitude, longitude);
				point = MapCoordUtils.correctOffset(point);
				Place place = new Place();
				place.setAddress(address);
				place.setLatitude(point.getLatitudeE6() / 1E06);
				place.setLongitude(point.getLongitudeE6() / 1E06);
				// These ShopDetail fields carry form data: cover holds the category name, banner
				// the category id, createTime the phone and hours the average.
				ShopDetail vendor = new ShopDetail();
				vendor.setTitle(name);
				vendor.setSubcategoryId(categoryName);
				vendor.setSubcategoryName(categoryId);
				vendor.setTel(phone);
				vendor.setLocation(place);
				vendor.setAvgPrice(avg);
				// The assembled vendor is handed to the claim screen; nothing is sent from this
				// screen.
				ActivityNavigator.startClaimVendor(this, vendor);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.claim_vendor_add);
		backButton = (Button) findViewById(R.id.btn_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(R.string.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.maintitle);
		titleView.setText(R.string.claim_vendor_add_new_vendor);
		commitButton = (Button) findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.tvName);
		phoneEdit = (EditText) findViewById(R.id.tvPhone);
		addressEdit = (EditText) findViewById(R.id.tvAddress);
		avgEdit = (EditText) findViewById(R.id.tvAvg);
		categoryView = (TextView) findViewById(R.id.tvCategory);
		locationView = (TextView) findViewById(R.id.markLocation);
		// Besides the location label, each form row gets its own click listener, and the category
		// row's listener is ClaimVendorActionClickListener.
		locationView.setOnClickListener(new ClaimVendorMarkLocationListener(this));
		findViewById(R.id.layoutName).setOnClickListener(new ClaimVendorNameFocusListener(this));
		findViewById(R.id.layoutPhone).setOnClickListener(new ClaimVendorPhoneFocusListener(this));
		findViewById(R.id.layoutAddress).setOnClickListener(new ClaimVendorAddressFocusListener(this));
		findViewById(R.id.layoutAvg).setOnClickListener(new ClaimVendorAvgFocusListener(this));
		findViewById(R.id.layoutCategory).setOnClickListener(new ClaimVendorActionClickListener(this));
	}
}
