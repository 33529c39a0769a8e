/*
 * Receives the result of deleting a menu item. On success it shows a toast, drops the item from
 * the adapter's list, redraws the list and, when the host is a `MenusActivity`, calls its
 * `updateView(true)`; on failure it shows an error toast.
 */
package com.beldavio.food.manager.list.adapter;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.MenuInfo;
import com.beldavio.food.manager.activities.MenusActivity;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;

final class MenuDeleteTask extends ResultCallback {

	private MenuListAdapter owner;
	private MenuInfo item;

	MenuDeleteTask(MenuListAdapter owner, MenuInfo item) {
		super();
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onSuccess(Object result) {
		AndroidUtils.showToastResource(owner.activity, R.string.del_menus_succeed);
		// Removes the first element equal to `item`. The adapter reads this same list, so
		// `notifyDataSetChanged` must follow.
		owner.items.remove(item);
		owner.notifyDataSetChanged();
		if (owner.activity instanceof MenusActivity) {
			((MenusActivity) owner.activity).updateView(true);
		}
	}

	@Override
	public final void onError(Throwable exception) {
		AndroidUtils.showErrorToast(owner.activity, exception, R.string.del_menus_failed);
	}
}
