/*
 * Click handler that passes the photo list and order captured at construction to
 * HomeInfoActivity.onPhotoClicked.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.model.Order;

import java.util.ArrayList;

/**
 * Opens the photo viewer for this order's photos, whichever view is tapped.
 */
final class HomeInfoPhotoClickListener implements View.OnClickListener {

	private HomeInfoActivity activity;

	private View view;
	/**
	 * Holds the caller's list object, so entries added to it before a click are passed along.
	 */
	private ArrayList photos;
	private Order info;

	HomeInfoPhotoClickListener(HomeInfoActivity act,
			View v, ArrayList p, Order order) {
		activity = act;
		view = v;
		photos = p;
		info = order;
	}

	@Override
	public final void onClick(View v) {
		HomeInfoActivity.onPhotoClicked(activity, photos, info);
	}
}
