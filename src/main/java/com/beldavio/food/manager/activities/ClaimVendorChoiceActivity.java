/*
 * Lets the user find the vendor to claim, either near the current location or by keyword, in a
 * list that loads more items on demand, and opens the claim screen for a chosen vendor. A
 * LocationChangedReceiver built with this activity is registered for location and address change
 * actions, and onLocationChanged and onLocationDescChanged take in the new location and address
 * text. The adapter gets this activity as its DataCallback, so onSuccess, onAppend and onFailure
 * update the list. isLocationFree works as a busy flag: showLoadingState clears it, and
 * hideLoadingState or a location update sets it again. searchMode picks the progress text and the
 * empty-list message.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldavio.food.loc.LocationChangedReceiver;
import com.beldavio.food.loc.LocationHelper;
import com.beldavio.food.loc.LocationUtil;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.CityItemViewHolder;
import com.beldavio.food.manager.dialog.MessageDialog;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.DialogUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;
import com.beldavio.food.manager.image.VendorTypeCache;
import com.beldavio.food.manager.list.DataCallback;
import com.beldavio.food.manager.list.MoreListView;
import com.beldavio.food.manager.list.RequestType;
import com.beldavio.food.manager.list.adapter.VendorListAdapter;

import java.util.Collection;

public class ClaimVendorChoiceActivity extends Activity implements View.OnClickListener, View.OnKeyListener,
		AdapterView.OnItemClickListener, DataCallback {

	VendorListAdapter adapter;
	private Button backButton;
	private Button searchButton;
	private LocationChangedReceiver locationReceiver;
	private static boolean isFirstLoad = true;
	private ProgressDialogHelper listLoader;
	private TextView titleView;
	private TextView emptyView;
	private MoreListView listView;
	private LocationUtil locationManager;
	private EditText searchEdit;
	private TextView locationNameView;
	/**
	 * True while no location or list request is pending; nearby and keyword requests are ignored
	 * while it is false.
	 */
	private boolean isLocationFree = true;
	/**
	 * 0 for nearby results, 1 for keyword search.
	 */
	private int searchMode = 0;
	private TextView locateButton;

	/**
	 * searchMode is set before showLoadingState because the progress text depends on it.
	 */
	private void locateCurrent() {
		if (isLocationFree) {
			searchMode = 0;
			showLoadingState();
			LocationUtil.requestLocation();
		}
	}

	private void showLoadingState() {
		isLocationFree = false;
		// The list and the empty view both stay hidden until onSuccess decides which one to show.
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		if (searchMode == 0) {
			listLoader.showProgress(R.string.vendor_nearby);
			locationNameView.setText(R.string.location_locating);
		} else {
			listLoader.showProgress(R.string.vendor_search);
		}
	}

	private void hideLoadingState() {
		isLocationFree = true;
		listLoader.dismissProgress();
	}

	public final void onLocationChanged(Location location) {
		AndroidUtils.logDebug("LocationUtil", "ShakeActivity onLocationChanged "
				+ LocationHelper.describeLocation(location));
		AndroidUtils.logDebug("LocationUtil", "ShakeActivity onLocationChanged mIsLocationFree="
				+ isLocationFree);
		// The busy flag is cleared even for a non-null location, where the progress stays up; the
		// location only clears the adapter's keyword.
		isLocationFree = true;
		if (location != null) {
			adapter.setKeyword("");
		} else {
			hideLoadingState();
		}
	}

	public final void onLocationDescChanged(String addressDesc) {
		AndroidUtils.logDebug("LocationUtil", "ShakeActivity onLocationDescChanged " + addressDesc);
		// An empty description keeps the current text, such as the locating message.
		if (!TextUtils.isEmpty(addressDesc)) {
			locationNameView.setText(addressDesc);
		}
	}

	@Override
	public final void onFailure(String error, RequestType type) {
		hideLoadingState();
		// A failed refresh and a failed page load report to different list callbacks; the progress
		// is hidden either way.
		if (type == RequestType.REFRESH)
			listView.onRefreshComplete(false, null, error, null);
		else
			listView.onLoadMoreComplete(false, null, error);
	}

	@Override
	public final void onSuccess(Collection list) {
		hideLoadingState();
		listView.onRefreshComplete(true, list, null, null);
		// A null or empty result hides the list and shows a message with the common service phone,
		// worded for nearby or search mode.
		if (list == null || list.size() <= 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			if (searchMode == 0)
				emptyView.setText(getString(R.string.claim_nearby_vendors_zero,
						VendorTypeCache.getInstance(this).commonServicePhone));
			else
				emptyView.setText(getString(R.string.claim_search_vendors_zero,
						VendorTypeCache.getInstance(this).commonServicePhone));
		} else {
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onAppend(Collection list) {
		hideLoadingState();
		listView.onLoadMoreComplete(true, list, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AndroidUtils.logDebug("LEHE_FOOD_MANAGER",
				String.format("SelectVendorActivity resultCode=%s requestCode=%s", resultCode, requestCode));
		// Any successful result from a started screen also closes this chooser, and the superclass
		// is called in every case.
		if (resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_left) {
			// Opens the main screen before finishing instead of just going back.
			ActivityNavigator.startMain(this);
			finish();
		} else if (id == R.id.butnSearch) {
			String keyword = searchEdit.getText().toString();
			if (TextUtils.isEmpty(keyword)) {
				AndroidUtils.showToastResource(this, R.string.please_input_search_content);
				return;
			}
			// A search made while a request is pending is ignored without a message.
			if (isLocationFree) {
				searchMode = 1;
				showLoadingState();
				adapter.setKeyword(keyword);
			}
		} else if (id == R.id.move_current) {
			// Clears the search box before starting a nearby lookup.
			searchEdit.setText("");
			locateCurrent();
		} else if (id == R.id.btn_right){
			ActivityNavigator.startClaimVendorAdd(this);
		}else if (id == R.id.butnAddVendor) {
			DialogUtils.showConfirmDialog(this, R.string.dialog_title_tip,
					R.string.add_vendor_alert, R.string.ok,
					new ClaimVendorActionListener(this), R.string.cancel);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.claim_vendor_choice);
		listLoader = new ProgressDialogHelper(this);
		backButton = (Button) findViewById(R.id.btn_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(R.string.header_home);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.maintitle);
		titleView.setText(R.string.select_rl_canting);
		emptyView = (TextView) findViewById(R.id.search_zero);
		listView = (MoreListView) findViewById(R.id.listView);
		listView.setVisibility(View.GONE);
		listView.setFooterBackground(R.drawable.selector_list_down);
		listView.setOnLoadMoreListener(new ClaimVendorRefreshListener(this));
		listView.setOnItemClickListener(this);
		adapter = new VendorListAdapter(this, this);
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		searchEdit = (EditText) findViewById(R.id.et_ct_name);
		searchButton = (Button) findViewById(R.id.butnSearch);
		searchButton.setOnClickListener(this);
		findViewById(R.id.butnAddVendor).setOnClickListener(this);
		locationNameView = (TextView) findViewById(R.id.tv_vendor_name_location);
		locateButton = (TextView) findViewById(R.id.move_current);
		locateButton.setOnClickListener(this);
		// The receiver is registered for both actions before location starts. requestLocation runs
		// here and again inside locateCurrent.
		locationReceiver = new LocationChangedReceiver(this);
		locationReceiver.registerAction(LocationChangedReceiver.ACTION_LOCATION_CHANGED);
		locationReceiver.registerAction(LocationChangedReceiver.ACTION_LOCATION_DESC_CHANGED);
		locationManager = LocationUtil.getInstance(this);
		locationManager.startLocation();
		LocationUtil.requestLocation();
		LocationHelper.currentSource = LocationHelper.TYPE_CURRENT;
		locateCurrent();
	}

	@Override
	protected void onDestroy() {
		// The receiver is nulled after unregistering so it is not unregistered twice; location
		// then stops and any progress dialog is dismissed.
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
		LocationUtil.stopLocation();
		listLoader.dismissProgress();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View convertView, int position, long id) {
		// Only rows tagged with a CityItemViewHolder that holds a detail respond. Check status 1
		// opens a dialog, 0 opens the claim screen, and any other value does nothing.
		if (convertView.getTag() instanceof CityItemViewHolder) {
			CityItemViewHolder holder = (CityItemViewHolder) convertView.getTag();
			if (holder.detail != null) {
				if (holder.detail.getCheckStatus() == 1) {
					MessageDialog dialog = new MessageDialog(this);
					dialog.setTitle(R.string.claim_choice_checked);
					dialog.updateConfirmButton();
					dialog.updateCancelButton();
					// The positive button gets the dismiss-click listener and the negative button
					// the confirm listener, wired exactly this way.
					dialog.setPositiveListener(new ClaimVendorDismissClickListener(this, dialog));
					dialog.setNegativeListener(new ClaimVendorConfirmListener(this, dialog));
					dialog.setOnDismissListener(new ClaimVendorDismissListener(this));
					dialog.show();
				} else if (holder.detail.getCheckStatus() == 0) {
					ActivityNavigator.startClaimVendor(this, holder.detail);
				}
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false lets the key event go on to other handlers.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Other keys are ignored here.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
