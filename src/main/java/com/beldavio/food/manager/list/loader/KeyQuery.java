/*
 * Starts a KeyQueryTask that fetches owner messages for a keyword and a start index, then reports
 * them to the given callback; query and refresh behave identically.
 */
package com.beldavio.food.manager.list.loader;

import android.content.Context;

import com.beldavio.food.manager.list.adapter.LoadCallback;
import com.beldavio.food.manager.network.VendorApi;

/**
 * Queries a paginated list.
 * 
 * The params are a keyword and the start index of the page.
 */
public final class KeyQuery extends ListQuery {

	VendorApi dataManager;
	LoadCallback listener;

	private KeyQueryTask task;

	public KeyQuery(Context context) {
		this.dataManager = VendorApi.getInstance(context);
	}

	/**
	 * A new task is built on every call because an AsyncTask instance can be executed only once,
	 * and the field keeps only the latest one.
	 */
	private void startTask(Object... params) {
		task = new KeyQueryTask(this);
		task.execute(params);
	}

	@Override
	public final void query(LoadCallback callback, Object... params) {
		this.listener = callback;
		startTask(params);
	}

	@Override
	public final void refresh(LoadCallback callback, Object... params) {
		this.listener = callback;
		startTask(params);
	}

}
