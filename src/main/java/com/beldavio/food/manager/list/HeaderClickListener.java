/*
 * Click handler for the RefreshListView header. A tap starts a refresh unless a header refresh or
 * a footer load-more is already running, which keeps the two loads from overlapping.
 */
package com.beldavio.food.manager.list;

import android.view.View;

final class HeaderClickListener implements View.OnClickListener {

    private RefreshListView listView;

    HeaderClickListener(RefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onClick(View view) {
        if ((listView.state != RefreshListView.STATUS_REFRESHING) && (listView.state != RefreshListView.STATUS_REFRESHING_FOOTER)) {
            listView.startRefresh();
        }
    }
}
