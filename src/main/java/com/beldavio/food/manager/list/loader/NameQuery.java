package com.beldavio.food.manager.list.loader;

import android.content.Context;

import com.beldavio.food.manager.list.adapter.LoadCallback;
import com.beldavio.food.manager.network.VendorApi;

/**
 * Queries a paginated list.
 * 
 * The params are a keyword and the start index of the page. A running query
 * is cancelled before a new one starts.
 */
public final class NameQuery extends ListQuery {

	VendorApi dataManager;
	LoadCallback listener;

	private NameQueryTask task;

	public NameQuery(Context context) {
		this.dataManager = VendorApi.getInstance(context);
	}

	/**
	 * cancel(true) stops the previous task's onPostExecute from running, so only the newest query
	 * reaches the listener.
	 */
	private void startTask(Object... params) {
		if (task != null)
			task.cancel(true);

		task = new NameQueryTask(this);
		task.execute(params);
	}

	@Override
	public final void query(LoadCallback callback, Object... params) {
		// The task reads the listener through its owner at delivery time, so it is set before the
		// task starts.
		this.listener = callback;
		startTask(params);
	}

	@Override
	public final void refresh(LoadCallback callback, Object... params) {
		this.listener = callback;
		startTask(params);
	}

}
