/*
 * Binds a list of `MenuInfo` items, given through `setItems`, to rows that show each item's dishes
 * text. The list is package-visible because `MenuDeleteTask` removes deleted items from it, and
 * each row's click listener starts that delete flow through a dialog.
 */
package com.beldavio.food.manager.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.MenuInfo;
import com.beldavio.food.manager.model.MenusViewHolder;
import com.beldavio.food.manager.model.ShopDetail;

import java.util.ArrayList;

/**
 * The Class MenuListAdapter.
 */
public final class MenuListAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * Null until `setItems` is called; `getCount` then reports 0.
	 */
	ArrayList items;
	private ShopDetail vendor;
	private final int layoutId = R.layout.item_menu;

	public MenuListAdapter(Activity activity) {
		this.activity = activity;
	}

	public final void setVendor(ShopDetail vendor) {
		this.vendor = vendor;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items == null ? null : (MenuInfo) items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// With no items, no row view is produced at all.
		if (items == null || items.size() <= 0)
			return null;

		MenuInfo item = (MenuInfo) items.get(position);
		// A null entry returns the recycled view unchanged, which may itself be null.
		if (item == null)
			return convertView;

		try {
			MenusViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(layoutId, null);
				holder = new MenusViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MenusViewHolder) convertView.getTag();
			}
			holder.menusView.setText(item.getDishesText());
			// A new listener is attached on every bind so that a recycled row acts on its current
			// item.
			holder.layoutItem.setOnClickListener(new MenuItemClickListener(
					this, item));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
