/*
 * Caches one reply row's layout, title, content, date and avatar views, found by their reply ids,
 * so the row needs no new search when reused. If a lookup throws, its stack trace is printed and
 * the remaining fields stay null.
 */
package com.beldavio.food.manager.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavio.food.manager.R;

public final class ReplyViewHolder {
	public View			layoutItem;
	public TextView		titleView;
	public TextView		contentView;
	public TextView		dateView;
	public ImageView	avatarView;

	public ReplyViewHolder(final View target) {
		try {
			layoutItem = target.findViewById(R.id.layout_item);
			titleView = (TextView) target.findViewById(R.id.reply_title);
			contentView = (TextView) target.findViewById(R.id.reply_content);
			dateView = (TextView) target.findViewById(R.id.reply_date);
			avatarView = (ImageView) target.findViewById(R.id.reply_avatar);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
