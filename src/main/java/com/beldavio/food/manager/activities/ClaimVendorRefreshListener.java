/*
 * Load-more callback from the list that forwards to the activity's adapter; the adapter must exist
 * before the list asks for more.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.list.OnLoadMoreListener;

final class ClaimVendorRefreshListener implements OnLoadMoreListener {
	private ClaimVendorChoiceActivity activity;

	ClaimVendorRefreshListener(ClaimVendorChoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadMore() {
		this.activity.adapter.loadMore();
	}
}
