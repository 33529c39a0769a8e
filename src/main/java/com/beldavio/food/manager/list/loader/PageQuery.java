/*
 * Starts a PageQueryTask that searches vendors. Unlike the keyword-first loaders, its params are
 * the start index first and then the search key, and query and refresh do the same thing.
 */
package com.beldavio.food.manager.list.loader;

import android.content.Context;

import com.beldavio.food.manager.list.adapter.LoadCallback;
import com.beldavio.food.manager.network.VendorApi;

/**
 * Queries a paginated list.
 * 
 * The params are the start index of the page and a keyword.
 */
public final class PageQuery extends ListQuery {

	VendorApi dataManager;
	LoadCallback listener;

	private PageQueryTask task;

	public PageQuery(Context context) {
		this.dataManager = VendorApi.getInstance(context);
	}

	/**
	 * Each call makes a new task because an AsyncTask runs only once. The task reads the listener
	 * field when it finishes, so it reports to the latest callback.
	 */
	private void startTask(Object... params) {
		task = new PageQueryTask(this);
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
