/*
 * Background half of KeyQuery: reads the keyword and start index from the params, calls
 * VendorApi.getOwnerMessages, and passes the result or the caught exception to the owner's
 * listener.
 */
package com.beldavio.food.manager.list.loader;

import android.os.AsyncTask;

import java.util.ArrayList;

final class KeyQueryTask extends AsyncTask {

	private Throwable error;
	private KeyQuery owner;

	KeyQueryTask(KeyQuery owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object[] keywords) {
		return query(keywords);
	}

	private ArrayList query(Object[] params) {
		ArrayList messages = null;
		try {
			String keyword = params[0].toString();
			int start = Integer.parseInt(params[1].toString());
			messages = owner.dataManager.getOwnerMessages(keyword, start);
		} catch (Exception e) {
			error = e;
		}
		return messages;
	}

	@Override
	protected final void onPostExecute(Object result) {
		ArrayList messages = (ArrayList) result;
		// error is set only inside the catch, so a null result without an exception still goes to
		// onSuccess.
		if (error == null) {
			owner.listener.onSuccess(messages);
		} else {
			owner.listener.onError(error);
		}
	}

}
