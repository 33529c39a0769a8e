package com.beldavio.food.manager.list.adapter;

import android.view.View;

import com.beldavio.food.manager.model.Order;

import java.util.ArrayList;

/**
 * Forwards the clicked order, with a copy of the owner's current items, to showPictures.
 */
final class ListClickListener implements android.view.View.OnClickListener {

	ListClickListener(BucketListAdapter bucketlistadapter, Order order) {
		owner = bucketlistadapter;
		item = order;
	}

	public final void onClick(View view) {
		owner.showPictures((ArrayList) owner.getItems(),
				item);
	}

	private BucketListAdapter owner;
	private Order item;
}
