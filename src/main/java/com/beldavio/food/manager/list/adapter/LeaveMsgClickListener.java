/*
 * Click callback for a reply row that asks the reply adapter's activity to quote the tapped
 * message.
 */
package com.beldavio.food.manager.list.adapter;

import android.view.View;

import com.beldavio.food.manager.model.Shop;
import com.beldavio.food.manager.activities.AddLeaveMsgActivity;

final class LeaveMsgClickListener implements android.view.View.OnClickListener {

	LeaveMsgClickListener(LeaveMsgReplyAdapter leavemsgreplyadapter, Shop shop) {
		adapter = leavemsgreplyadapter;
		item = shop;
	}

	/**
	 * The activity is cast to AddLeaveMsgActivity, so a click in any other activity throws
	 * ClassCastException.
	 */
	public final void onClick(View view) {
		((AddLeaveMsgActivity) adapter.activity).quoteMessage(item);
	}

	private LeaveMsgReplyAdapter adapter;
	private Shop item;
}
