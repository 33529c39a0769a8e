/*
 * Click handler for the MoreListView footer. It logs each tap and starts a load-more unless
 * loadState is 4, the value MoreListView holds while a load is running.
 */
package com.beldavio.food.manager.list;

import android.util.Log;
import android.view.View;

final class MoreFooterClickListener implements View.OnClickListener {

    private MoreListView listView;

    MoreFooterClickListener(MoreListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onClick(View view) {
        Log.d("MoreListView", "onClick");
        if (listView.loadState != 4) {
            listView.startLoadMore();
        }
    }
}
