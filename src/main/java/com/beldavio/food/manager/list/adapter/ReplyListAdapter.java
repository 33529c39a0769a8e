/*
 * Base for paged reply lists. It starts from an empty list and sets up a handler for deferred
 * refresh messages, together with a pending flag and a delay value of 500. The list view used for
 * loading more is attached separately through setListView.
 */
package com.beldavio.food.manager.list.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.beldavio.food.manager.list.MoreListView;

import java.util.ArrayList;

public abstract class ReplyListAdapter extends ListBaseAdapter implements
		android.widget.AbsListView.RecyclerListener {

	public ReplyListAdapter(Context context) {
		// Passing an empty collection creates the snapshot list at once, so remove works before
		// the first replaceAll.
		super(context, new ArrayList());
		pendingNotify = false;
		notifyDelay = 500;
		handler = new UpdateHandler(this);
	}

	public abstract View getView(int i, View view, ViewGroup viewgroup);

	public View getDropDownView(int i, View view, ViewGroup viewgroup) {
		return getView(i, view, viewgroup);
	}

	public final void setListView(MoreListView morelistview) {
		listView = morelistview;
	}

	protected MoreListView listView;
	volatile boolean pendingNotify;
	private int notifyDelay;
	Handler handler;
}
