/*
 * Multi-choice dialog handler that mirrors each tick into the activity's featureSelection array.
 * It treats an entry titled "-1" as a reset: ticking it clears every row and every flag, that row
 * included.
 */
package com.beldavio.food.manager.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.beldavio.food.manager.model.SortableEntry;

import java.util.ArrayList;

/**
 * Index-aligned with vendors, items and the activity's featureSelection, so which must be below
 * items.length.
 */
final class VendorMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
	private VendorInfoEditActivity vendorActivity;
	private ArrayList vendors;
	private String[] items;

	VendorMultiChoiceListener(VendorInfoEditActivity vendorActivity,
			ArrayList vendors, String[] items) {
		this.vendorActivity = vendorActivity;
		this.vendors = vendors;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		boolean checked = isChecked;
		// 选中标题为 "-1" 的项时清除所有选中状态。
		if (((SortableEntry) this.vendors.get(which)).getTitle().trim()
				.equals("-1")) {
			AlertDialog alertDialog = (AlertDialog) dialog;
			ListView listView = alertDialog.getListView();
			// Bounded by items.length, so featureSelection must have at least that many slots.
			// With three items, tapping a "-1" row at index 0 sets rows 0 to 2 unchecked and all
			// three flags false.
			for (int i = 0; i < this.items.length; i++) {
				listView.setItemChecked(i, false);
				this.vendorActivity.featureSelection[i] = false;
			}
			// Forcing false keeps the reset row itself unselected in featureSelection, matching
			// the list where the loop also unchecked it.
			checked = false;
		}
		this.vendorActivity.featureSelection[which] = checked;
	}
}
