/*
 * Looks up the six views of a comment row by id once, when the holder is built, so a recycled row
 * can be filled again without searching.
 */
package com.beldavio.food.manager.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavio.food.manager.R;

/**
 * Caches the views of one comment row. message is left for the caller to set.
 */
public final class CommentViewHolder {

	public Shop				message;
	public View				layoutItem;
	public TextView			titleView;
	public TextView			contentView;
	public TextView			dateView;
	public TextView			replyView;
	public ImageView		avatarView;

	public CommentViewHolder(final View target) {
		// A lookup that throws, for example a ClassCastException when an id names a view of
		// another type, is caught and printed. That field and every field after it stay null.
		try {
			layoutItem = target.findViewById(R.id.layout_item);
			avatarView = (ImageView) target.findViewById(R.id.avatar);
			titleView = (TextView) target.findViewById(R.id.title);
			contentView = (TextView) target.findViewById(R.id.content);
			dateView = (TextView) target.findViewById(R.id.date);
			replyView = (TextView) target.findViewById(R.id.reply);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
