/*
 * Calls the map controller's zoomOut on each click of the zoom-out button and discards any
 * exception it throws.
 */
package com.beldavio.food.manager.map;

import android.view.View;

final class ZoomOutListener implements View.OnClickListener {

	private LeheMapView mapView;

	ZoomOutListener(LeheMapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void onClick(View view) {
		try {
			mapView.getController().zoomOut();
		} catch (Exception e) {

		}
	}

}
