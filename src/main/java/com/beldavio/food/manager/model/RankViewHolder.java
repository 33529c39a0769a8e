/*
 * Caches the views of a ranking row by id: left and right layout blocks plus the content, rank and
 * name text views. A lookup that throws is printed, leaving that field and the later ones null.
 */
package com.beldavio.food.manager.model;

import android.view.View;
import android.widget.TextView;

import com.beldavio.food.manager.R;

public final class RankViewHolder {

	private View		layoutItem;
	public View		leftLayout;
	public View		rightLayout;
	public TextView		contentView;
	public TextView		rankView;
	public TextView		nameView;

	public RankViewHolder(final View target) {
		try {
			layoutItem = target.findViewById(R.id.layout_item);
			leftLayout = target.findViewById(R.id.layout_left);
			rightLayout = target.findViewById(R.id.layout_right);
			contentView = (TextView) target.findViewById(R.id.content);
			rankView = (TextView) target.findViewById(R.id.rank);
			nameView = (TextView) target.findViewById(R.id.name);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
