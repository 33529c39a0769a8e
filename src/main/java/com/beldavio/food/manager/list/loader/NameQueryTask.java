/*
 * Background half of NameQuery: calls VendorApi.getPictures with the keyword and start index, then
 * delivers the list, or the exception it caught, through the owner's listener on the UI thread.
 */
package com.beldavio.food.manager.list.loader;

import android.os.AsyncTask;

import java.util.ArrayList;

final class NameQueryTask extends AsyncTask {

	private Throwable error;
	private NameQuery owner;

	NameQueryTask(NameQuery owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object[] keywords) {
		return query(keywords);
	}

	@SuppressWarnings("unchecked")
	private ArrayList query(Object[] params) {
		ArrayList images = null;
		try {
			String keyword = params[0].toString();
			int start = Integer.parseInt(params[1].toString());
			// Any exception, including one from parsing a start such as "abc", leaves images null
			// and is kept in error for onPostExecute.
			images = owner.dataManager.getPictures(keyword, start);
		} catch (Exception e) {
			error = e;
		}
		return images;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result) {
		ArrayList images = (ArrayList) result;
		if (error == null) {
			owner.listener.onSuccess(images);
		} else {
			owner.listener.onError(error);
		}
	}

}
