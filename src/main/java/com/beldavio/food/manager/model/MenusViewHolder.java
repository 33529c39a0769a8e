/*
 * Holds the row layout and the tvMenus text view of one menu row, found once by id; a failed
 * lookup is printed and leaves its field null.
 */
package com.beldavio.food.manager.model;

import android.view.View;
import android.widget.TextView;

import com.beldavio.food.manager.R;

public final class MenusViewHolder {
	public View			layoutItem;
	public TextView		menusView;

	public MenusViewHolder(final View target) {
		try {
			layoutItem = target.findViewById(R.id.layout_item);
			menusView = (TextView) target.findViewById(R.id.tvMenus);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
