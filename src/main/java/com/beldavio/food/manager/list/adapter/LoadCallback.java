/*
 * Callback a loader uses to deliver one page of results, or the failure that stopped the load.
 */
package com.beldavio.food.manager.list.adapter;

import java.util.Collection;

public interface LoadCallback {

	public abstract void onSuccess(Collection collection);

	public abstract void onError(Throwable throwable);
}
