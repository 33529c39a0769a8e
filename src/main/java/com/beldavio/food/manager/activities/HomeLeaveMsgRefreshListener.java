/*
 * Asks the activity's listAdapter to fetch more items whenever the list reports a load-more
 * request.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.list.OnLoadMoreListener;

final class HomeLeaveMsgRefreshListener implements OnLoadMoreListener {

	private HomeLeaveMsgActivity activity;

	HomeLeaveMsgRefreshListener(HomeLeaveMsgActivity act) {
		activity = act;
	}

	@Override
	public final void onLoadMore() {
		activity.listAdapter.loadMore();
	}

}
