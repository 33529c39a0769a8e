/*
 * Handles a pick in the menu item dialog by running `DeleteDishTask` on the chosen `MenuInfo`,
 * with `MenuDeleteTask` receiving the outcome.
 */
package com.beldavio.food.manager.list.adapter;

import android.content.DialogInterface;

import com.beldavio.food.manager.model.MenuInfo;
import com.beldavio.food.manager.task.DeleteDishTask;

final class MenuDeleteConfirmListener implements DialogInterface.OnClickListener {

	private MenuListAdapter owner;
	private MenuInfo item;

	MenuDeleteConfirmListener(MenuListAdapter owner, MenuInfo item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dialog buttons report negative `which` values, so only a picked list entry starts the
		// delete.
		if (which >= 0) {
			DeleteDishTask task = new DeleteDishTask(owner.activity, new MenuDeleteTask(owner, item));
			task.execute(item);
		}
	}
}
