/*
 * Asks the activity's newsAdapter to fetch more items whenever the list reports a load-more
 * request.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.list.OnLoadMoreListener;

final class HomeNewsRefreshListener implements OnLoadMoreListener {

	private HomeNewsActivity activity;

	HomeNewsRefreshListener(HomeNewsActivity act) {
		activity = act;
	}

	@Override
	public final void onLoadMore() {
		activity.newsAdapter.loadMore();
	}

}
