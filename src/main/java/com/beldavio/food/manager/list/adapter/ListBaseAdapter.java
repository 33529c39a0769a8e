/*
 * Base adapter that keeps two lists, items, which the list view reads, and originalItems, a
 * snapshot kept in step with it. replaceAll merges new elements into both without duplicates,
 * remove drops an element from both, and clear empties both. Each change notifies the view while
 * notifyEnabled is set, and subclasses supply getView.
 */
package com.beldavio.food.manager.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class ListBaseAdapter extends BaseAdapter implements
		Iterable {

	private Context context;
	private ArrayList originalItems;
	private List items;
	/**
	 * Scratch set reused by mergeInto, whose insertion order sets the merged order.
	 */
	private LinkedHashSet pendingSet = new LinkedHashSet();
	/**
	 * Guards changes to originalItems.
	 */
	private final Object lock = new Object();
	private boolean notifyEnabled = true;

	public ListBaseAdapter(Context context) {
		this.context = context;
		items = new ArrayList();
	}

	public ListBaseAdapter(Context context, Collection collection) {
		this(context);
		items.addAll(collection);
		// The snapshot is a separate ArrayList, so later changes to items do not change it.
		originalItems = new ArrayList(items);
	}

	public final void remove(Object obj) {
		// Does nothing until replaceAll or the collection constructor has created the snapshot;
		// before that the list is empty.
		if (originalItems == null)
			return;
		synchronized (lock) {
			originalItems.remove(obj);
			items.remove(obj);
			if (notifyEnabled)
				super.notifyDataSetChanged();
		}
	}

	public final void clear() {
		if (originalItems != null)
			synchronized (lock) {
				originalItems.clear();
			}
		items.clear();
		notifyIfEnabled();
	}

	private void notifyIfEnabled() {
		if (notifyEnabled)
			super.notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Calling the public notify also turns automatic notification back on.
		notifyEnabled = true;
	}

	// Appends the collection to the list, dropping duplicates and keeping insertion order
	private void mergeInto(List list, Collection collection) {
		pendingSet.clear();
		// For example, list [a, b] and collection [b, c] give [a, b, c]. Elements are matched with
		// equals and hashCode.
		pendingSet.addAll(list);
		pendingSet.addAll(collection);
		list.clear();
		list.addAll(pendingSet);
	}

	public final void replaceAll(Collection collection) {
		if (originalItems != null)
			synchronized (lock) {
				mergeInto(originalItems, collection);
			}
		mergeInto(items, collection);
		// The snapshot is rebuilt from items after the merge, so both lists end with the same
		// elements.
		originalItems = new ArrayList(items);
		notifyIfEnabled();
	}

	public final List getItems() {
		// Callers get a copy, so changing it does not touch the adapter.
		return new ArrayList(items);
	}

	public int getCount() {
		return items.size();
	}

	public View getDropDownView(int i, View view, ViewGroup viewgroup) {
		return getView(i, view, viewgroup);
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public abstract View getView(int i, View view, ViewGroup viewgroup);

	public Iterator iterator() {
		return items.iterator();
	}
}
