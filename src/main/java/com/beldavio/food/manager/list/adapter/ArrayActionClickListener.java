/*
 * View click callback that hands the owning news adapter's activity, a captured list and one order
 * to ActivityNavigator.startPopImage.
 */
package com.beldavio.food.manager.list.adapter;

import android.view.View;

import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.image.ActivityNavigator;

import java.util.ArrayList;

final class ArrayActionClickListener implements
		android.view.View.OnClickListener {

	ArrayActionClickListener(NewsListAdapter listadapter, ArrayList arraylist, Order order) {
		owner = listadapter;
		list = arraylist;
		item = order;
	}

	public final void onClick(View view) {
		// Only the reference to the list is stored, so changes made to it after construction are
		// seen here.
		ActivityNavigator.startPopImage(owner.activity, list, item);
	}

	private ArrayList list;
	private NewsListAdapter owner;
	private Order item;
}
