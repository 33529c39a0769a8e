/*
 * Load-more hook for VendorPicsActivity's list that asks the activity's adapter for the next
 * batch. The adapter must be set before it fires.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.list.OnLoadMoreListener;

final class VendorPicsListCallback implements OnLoadMoreListener {
    private VendorPicsActivity activity;

    VendorPicsListCallback(VendorPicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadMore() {
        this.activity.adapter.loadMore();
    }
}
