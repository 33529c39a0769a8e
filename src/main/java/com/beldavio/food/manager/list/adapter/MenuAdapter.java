package com.beldavio.food.manager.list.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.activities.AddMenusActivity;

import java.util.ArrayList;

/**
 * Each item is a LinearLayout of menu rows, shown as tags that remove their menu when tapped.
 */
public final class MenuAdapter extends BaseAdapter {

	AddMenusActivity activity;
	private ArrayList items;

	public MenuAdapter(AddMenusActivity addmenusactivity) {
		activity = addmenusactivity;
	}

	public final void clear() {
		// Empties the list given to setItems itself, then drops it, so getCount returns 0.
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	public final void setItems(ArrayList arraylist) {
		items = arraylist;
	}

	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	public final Object getItem(int i) {
		return items == null ? null : (View) items.get(i);
	}

	public final long getItemId(int i) {
		return 0L;
	}

	/**
	 * Builds a new row on every call and ignores the recycled view.
	 */
	public final View getView(int i, View view, ViewGroup viewgroup) {
		if (items == null)
			return null;
		LinearLayout linearlayout = (LinearLayout) items.get(i);
		LinearLayout linearlayout1 = new LinearLayout(activity);
		for (int j = 0; j < linearlayout.getChildCount(); j++) {
			// Every child of the source layout must contain a TextView with id tvName.
			String s = ((TextView) linearlayout.getChildAt(j).findViewById(
					R.id.tvName)).getText().toString();
			View view1 = activity.getLayoutInflater().inflate(
					R.layout.item_checked_menu, null);
			((TextView) view1.findViewById(R.id.tvName)).setText(s);
			linearlayout1.addView(view1);
			view1.setOnClickListener(new TagClickListener(this, s));
		}

		return linearlayout1;
	}
}
