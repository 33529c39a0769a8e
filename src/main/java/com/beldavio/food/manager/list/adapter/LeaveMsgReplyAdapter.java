/*
 * Adapter for the replies under one message, backed by a list passed to setItems and held by
 * reference. Each row reuses a ReplyViewHolder stored in the view's tag, binds title, content,
 * time and avatar, and gets a click listener that passes the row's message to the activity for
 * quoting.
 */
package com.beldavio.food.manager.list.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.ReplyViewHolder;
import com.beldavio.food.manager.model.Shop;
import com.beldavio.food.manager.image.ImageUtils;

import java.util.ArrayList;

public final class LeaveMsgReplyAdapter extends BaseAdapter {

	private final int replyLayoutId;

	Activity activity;
	private ArrayList items;

	public LeaveMsgReplyAdapter(Activity activity) {
		this.replyLayoutId = R.layout.item_leavemsg_reply;
		this.activity = activity;
	}

	public final void setItems(ArrayList arraylist) {
		items = arraylist;
	}

	public final int getCount() {
		// A null list counts as empty, so no rows appear before setItems.
		return items != null ? items.size() : 0;
	}

	public final Object getItem(int i) {
		return items != null ? (Shop) items.get(i) : null;
	}

	public final long getItemId(int i) {
		// Every row reports id 0.
		return 0L;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		// This guard returns before get(i) when there is no list or it has no elements.
		if (items == null || items.size() <= 0)
			return null;
		final Shop item = (Shop) items.get(i);
		// A null entry gives back whatever view was passed in, which may itself be null.
		if (item == null)
			return view;
		try {
			ReplyViewHolder replyviewholder;
			// A recycled view already carries its holder in the tag. A fresh view is inflated and
			// tagged once.
			if (view != null) {
				replyviewholder = (ReplyViewHolder) view.getTag();
			} else {
				view = ((LayoutInflater) activity
						.getSystemService("layout_inflater")).inflate(replyLayoutId, null);
				replyviewholder = new ReplyViewHolder(view);
				view.setTag(replyviewholder);
			}
			replyviewholder.titleView.setText(item.getTitle());
			replyviewholder.contentView.setText(item.getContent());
			replyviewholder.dateView.setText(item.getCommitTime());
			ImageUtils.display(activity, replyviewholder.avatarView,
					item.getAvatar(), R.drawable.customer_head);
			// A new listener is set on each bind so that a recycled row quotes its current
			// message, not an earlier one.
			replyviewholder.layoutItem
					.setOnClickListener(new LeaveMsgClickListener(this, item));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return view;
	}
}
