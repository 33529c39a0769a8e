/*
 * Handles a choice in the category picker dialog by copying the picked SortableEntry's title,
 * subtitle and index into the ClaimVendorAddActivity, then closing the dialog.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

import com.beldavio.food.manager.model.SortableEntry;

import java.util.ArrayList;

final class ClaimVendorItemPickListener implements
		DialogInterface.OnClickListener {

	private ClaimVendorAddActivity activity;
	private ArrayList items;

	ClaimVendorItemPickListener(ClaimVendorAddActivity act, ArrayList list) {
		activity = act;
		items = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try{
		// A negative which means a dialog button, not a list row, so the copy is skipped but the
		// dialog is still dismissed. The view shows the subtitle stored as categoryId.
		if (which >= 0) {
			activity.categoryName = ((SortableEntry) items.get(which))
					.getTitle();
			activity.categoryId = ((SortableEntry) items.get(which))
					.getSubtitle();
			activity.categoryIndex = which;
			activity.categoryView.setText(activity.categoryId);
		}
		dialog.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
