package com.beldavio.food.manager.list.adapter;

import android.view.View;

import com.beldavio.food.manager.model.Shop;
import com.beldavio.food.manager.image.ActivityNavigator;

final class LeaveMsgItemClickListener implements android.view.View.OnClickListener {

	LeaveMsgItemClickListener(LeaveMsgListAdapter leavemsglistadapter, Shop shop) {
		adapter = leavemsglistadapter;
		item = shop;
	}

	public final void onClick(View view) {
		// The adapter's vendor is read at click time, so a later setVendor still takes effect.
		ActivityNavigator.startAddLeaveMessage(adapter.activity, adapter.vendor, item);
	}

	private LeaveMsgListAdapter adapter;
	private Shop item;
}
