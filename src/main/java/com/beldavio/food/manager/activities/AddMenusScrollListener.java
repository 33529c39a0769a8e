/*
 * Frees the AddMenusActivity list from being pinned to its bottom once the user starts scrolling
 * it by hand. It does this by reacting to scroll-state changes on the activity's listView field.
 */
package com.beldavio.food.manager.activities;

import android.widget.AbsListView;
import android.widget.ListView;

final class AddMenusScrollListener implements AbsListView.OnScrollListener {

	private AddMenusActivity activity;

	AddMenusScrollListener(AddMenusActivity act) {
		activity = act;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch-scroll and fling both turn off stack-from-bottom and switch to normal transcript
		// mode, so new rows no longer pull the list to its end. The idle state changes nothing.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			activity.listView.setStackFromBottom(false);
			activity.listView
					.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			activity.listView.setStackFromBottom(false);
			activity.listView
					.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			break;
		}
	}
}
