/*
 * Clicking a menu row opens a dialog with a single delete entry at index 0, whose selection
 * `MenuDeleteConfirmListener` handles for this row's item.
 */
package com.beldavio.food.manager.list.adapter;

import android.view.View;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.MenuInfo;
import com.beldavio.food.manager.image.DialogUtils;

final class MenuItemClickListener implements View.OnClickListener {

	private MenuListAdapter owner;
	private MenuInfo item;

	MenuItemClickListener(MenuListAdapter owner, MenuInfo item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		DialogUtils.showItemsDialog(owner.activity, R.string.menus_dialog_title,
				new String[] { owner.activity.getString(R.string.menus_dialog_delete) },
				new MenuDeleteConfirmListener(owner, item));
	}

}
