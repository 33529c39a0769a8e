/*
 * Click handler for the RefreshMoreListView footer. A tap starts a load-more only while the list
 * is neither refreshing its header nor already loading more, so taps made during either load are
 * ignored.
 */
package com.beldavio.food.manager.list;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {

    private RefreshMoreListView listView;

    FooterClickListener(RefreshMoreListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onClick(View view) {
        if ((listView.state != RefreshListView.STATUS_REFRESHING_FOOTER) && (listView.state != RefreshListView.STATUS_REFRESHING)) {
            listView.startLoadMore();
        }
    }
}
