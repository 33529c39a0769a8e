/*
 * Forwards a click on the map's location button to the Action set through LeheMapView.setListener,
 * and does nothing when none is set.
 */
package com.beldavio.food.manager.map;

import android.view.View;

final class LocationButtonListener implements View.OnClickListener {

	private LeheMapView mapView;
	
	LocationButtonListener(LeheMapView mapView) {
		this.mapView = mapView;
	}
	
	@Override
	public final void onClick(View view) {
		if (mapView.listener != null)
			mapView.listener.execute();
	}
	
}
