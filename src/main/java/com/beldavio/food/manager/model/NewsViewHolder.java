/*
 * Looks up the eleven views of a news row by id once, so an adapter can refill recycled rows
 * without searching again. The fields the adapter sets are public. layoutItem and layoutType are
 * private, so code outside this class cannot reach them.
 */
package com.beldavio.food.manager.model;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavio.food.manager.R;

/**
 * Caches the views of one news row. news is not set here; the caller fills it in.
 */
public final class NewsViewHolder {

	private View				layoutItem;
	public TextView				titleView;
	public TextView				contentView;
	public TextView				typeView;
	public TextView				viewCountView;
	public TextView				validityView;
	public TextView				submitTimeView;
	public LinearLayout			photoLayout;
	public MessageSpec	news;
	private View				layoutType;
	public View				validityLayout;
	public View				editButton;
	public NewsViewHolder(final View target) {
		// Lookups run in the order written. If one throws, for example a ClassCastException
		// because an id names a different view type, the exception is printed and that field and
		// every later one stay null.
		try {
			layoutItem = target.findViewById(R.id.layout_item);
			typeView = (TextView) target.findViewById(R.id.news_type);
			validityView = (TextView) target.findViewById(R.id.news_validity);
			titleView = (TextView) target.findViewById(R.id.tvTitle);
			contentView = (TextView) target.findViewById(R.id.tvContent);
			submitTimeView = (TextView) target.findViewById(R.id.news_submit_time);
			viewCountView = (TextView) target.findViewById(R.id.news_viewcount);
			photoLayout = (LinearLayout) target.findViewById(R.id.layoutPhoto);
			layoutType = target.findViewById(R.id.layout_type);
			validityLayout = target.findViewById(R.id.layout_validity);
			editButton = target.findViewById(R.id.butn_edit);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
