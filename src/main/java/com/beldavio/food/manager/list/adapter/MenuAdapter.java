/*
 * Adapter whose items are LinearLayouts that hold menu rows. Each list row rebuilds one of them as
 * a horizontal strip of checked-menu tags, and tapping a tag asks AddMenusActivity to remove that
 * menu by name.
 */
package com.beldavio.food.manager.list.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.activities.AddMenusActivity;

import java.util.ArrayList;

public final class MenuAdapter extends BaseAdapter {

	AddMenusActivity activity;
	private ArrayList items;

	public MenuAdapter(AddMenusActivity addmenusactivity) {
		activity = addmenusactivity;
	}

	public final void clear() {
		if (items != null) {
			// The list is cleared in place before the field is dropped, so the list the caller
			// passed to setItems is emptied as well.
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

	public final View getView(int i, View view, ViewGroup viewgroup) {
		if (items == null)
			return null;
		LinearLayout source = (LinearLayout) items.get(i);
		// A new row is built on every call, so the convertView is never reused.
		LinearLayout row = new LinearLayout(activity);
		for (int j = 0; j < source.getChildCount(); j++) {
			// Each child of the source layout must contain a TextView with id tvName. Its text
			// becomes the tag's label and the name to remove.
			String menuName = ((TextView) source.getChildAt(j).findViewById(
					R.id.tvName)).getText().toString();
			View tagView = activity.getLayoutInflater().inflate(
					R.layout.item_checked_menu, null);
			((TextView) tagView.findViewById(R.id.tvName)).setText(menuName);
			row.addView(tagView);
			tagView.setOnClickListener(new TagClickListener(this, menuName));
		}

		return row;
	}
}
