package com.beldavio.food.manager.activities;

/**
 * Implements com.baidu.mapapi.MKSearchListener and keeps the activity. It adds no methods of its own.
 */
final class VendorInfoEditMapListener implements com.baidu.mapapi.MKSearchListener {

	private VendorInfoEditActivity activity;

	VendorInfoEditMapListener(VendorInfoEditActivity act) {
		activity = act;
	}
}
