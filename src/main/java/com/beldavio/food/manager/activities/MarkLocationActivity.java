/*
 * Map screen for picking a location. It centers on the coordinates from the launch intent or,
 * failing that, on the device's current position, and confirming returns the map center in
 * EXTRA_LAT and EXTRA_LON as degrees. Setup of the shared BMapManager and all view wiring happen
 * in onCreate, and a failure in either step finishes the activity.
 */
package com.beldavio.food.manager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.MapActivity;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.MapEventListener;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.f.Action;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.MapCoordUtils;
import com.beldavio.food.manager.map.LeheMapView;
import com.beldavio.food.manager.map.LocationOverlay;

public class MarkLocationActivity extends MapActivity implements Action {
	private Button cancelButton;
	private Button confirmButton;
	private TextView titleView;
	/**
	 * Set in onCreate; confirmLocation reads its center.
	 */
	LeheMapView mapView = null;
	private com.baidu.mapapi.MapController mapController = null;

	// Returns the map center as the chosen location (coordinates stored in micro-degrees)
	static void confirmLocation(MarkLocationActivity activity) {
		try {
			com.baidu.mapapi.GeoPoint center = activity.mapView.getMapCenter();
			Intent intent = new Intent();
			// Dividing by 1E6 gives degrees: 31230000 becomes 31.23.
			intent.putExtra("EXTRA_LAT", center.getLatitudeE6() / 1E06);
			intent.putExtra("EXTRA_LON", center.getLongitudeE6() / 1E06);
			activity.setResult(RESULT_OK, intent);
			// Errors are only printed, in which case the screen stays open and no result is set.
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void execute() {
		if (LeheApplication.getCurrentGeoPoint() != null) {
			this.mapController.setCenter(LeheApplication.getCurrentGeoPoint());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		try {
			LeheApplication application = (LeheApplication) getApplication();
			// The map manager is created once and kept on the application object; it is started on
			// every creation before initMapActivity, which receives it.
			if (application.mapManager == null) {
				application.mapManager = new com.baidu.mapapi.BMapManager(getApplication());
				application.mapManager.init(application.appKey,
						new MapEventListener());
			}
			application.mapManager.start();
			super.initMapActivity(application.mapManager);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		try {
			this.mapView = (LeheMapView) findViewById(R.id.mapView);
			this.mapController = this.mapView.getController();
			this.mapController.setZoom();
			this.mapView.setListener(this);
			this.mapView.addLocationButton();
			this.mapView.addZoomButtons();
			// The location overlay is added only when a current point exists, inside a block
			// synchronized on the MAP_LOCK string literal.
			if (LeheApplication.getCurrentGeoPoint() != null) {
				try {
					LocationOverlay locationOverlay = new LocationOverlay();
					try {
						synchronized ("MAP_LOCK") {
							this.mapView.getOverlays().add(locationOverlay);
							this.mapView.postInvalidate();
						}
					} catch (Exception e) {
						e.printStackTrace();
						AndroidUtils.logError(e);
					}
				} catch (Exception e) {
					e.printStackTrace();
					AndroidUtils.logError(e);
				}
			}
			com.baidu.mapapi.GeoPoint point = null;
			// Missing extras read as 0.0. Either coordinate being 0.0 or 1000.0 means there is no
			// usable point and the map falls back to execute(); otherwise the pair is converted
			// with MapCoordUtils.toBaiduPoint and centered. Example: (0.0, 121.47) falls back.
			double latitude = getIntent().getDoubleExtra("EXTRA_LAT", 0.0);
			double longitude = getIntent().getDoubleExtra("EXTRA_LON", 0.0);
			if (!(latitude == 1000.0 || longitude == 1000.0
					|| latitude == 0.0 || longitude == 0.0)) {
				point = MapCoordUtils.toBaiduPoint(latitude, longitude);
			}
			if (point == null) {
				execute();
			} else {
				this.mapController.setCenter(point);
			}
			// Cancel finishes through MarkLocationFinishListener, and confirm goes through
			// MarkLocationConfirmListener.
			this.cancelButton = (Button) findViewById(R.id.btn_left);
			this.cancelButton.setVisibility(View.VISIBLE);
			this.cancelButton.setText(R.string.cancel);
			this.cancelButton
					.setOnClickListener(new MarkLocationFinishListener(
							this));
			this.titleView = (TextView) findViewById(R.id.maintitle);
			this.titleView
					.setText(R.string.claim_vendor_add_location_info);
			this.confirmButton = (Button) findViewById(R.id.btn_right);
			this.confirmButton.setVisibility(View.VISIBLE);
			this.confirmButton
					.setText(R.string.claim_vendor_add_new_vendor_comfirm);
			this.confirmButton
					.setOnClickListener(new MarkLocationConfirmListener(
							this));
			((TextView) findViewById(R.id.locationInfo))
					.setText(R.string.location_mark_info);
			findViewById(R.id.maskView).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
