/*
 * Caches the views of one city list row, found once by id under the given view, so an adapter can
 * refill them on reuse. detail is left null for the caller to set. If a lookup throws, its stack
 * trace is printed and the later fields stay null.
 */
package com.beldavio.food.manager.model;

import android.view.View;
import android.widget.TextView;

import com.beldavio.food.manager.R;

public final class CityItemViewHolder {
	public View			layoutItem;
	public TextView		nameView;
	public TextView		addressView;
	public TextView		distanceView;
	public ShopDetail	detail;

	public CityItemViewHolder(final View target) {
		try {
			layoutItem = target.findViewById(R.id.layout_item);
			nameView = (TextView) target.findViewById(R.id.tv_ct_name);
			distanceView = (TextView) target.findViewById(R.id.tv_ct_distance);
			addressView = (TextView) target.findViewById(R.id.tv_ct_address);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
