/*
 * Base for paged list loaders: query and refresh take a callback and loader-specific positional
 * params.
 */
package com.beldavio.food.manager.list.loader;

import com.beldavio.food.manager.list.adapter.LoadCallback;

public abstract class ListQuery {
	public abstract void query(LoadCallback callback, Object... params);

	public abstract void refresh(LoadCallback callback, Object... params);
}
