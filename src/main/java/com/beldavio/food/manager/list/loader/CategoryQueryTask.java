/*
 * Runs one CategoryQuery fetch off the UI thread. doInBackground calls VendorApi.getActivities,
 * and onPostExecute then passes the list, or the exception it caught, to the owner's current
 * listener.
 */
package com.beldavio.food.manager.list.loader;

import android.os.AsyncTask;

import com.beldavio.food.manager.model.TagList;

import java.util.ArrayList;

final class CategoryQueryTask extends AsyncTask {

	private Throwable error;
	private CategoryQuery owner;

	CategoryQueryTask(CategoryQuery owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object[] keywords) {
		return query(keywords);
	}

	private ArrayList query(Object[] params) {
		TagList activities = null;
		try {
			// Params {"soup", "20"} give keyword "soup" and start 20. A non-numeric start or fewer
			// than two params throws here, and that exception ends up in onError.
			String keyword = params[0].toString();
			int start = Integer.parseInt(params[1].toString());
			activities = owner.dataManager.getActivities(keyword, start);
		} catch (Exception e) {
			error = e;
		}
		return activities;
	}

	@Override
	protected final void onPostExecute(Object result) {
		ArrayList activities = (ArrayList) result;
		if (error == null) {
			owner.listener.onSuccess(activities);
		} else {
			owner.listener.onError(error);
		}
	}

}
