/*
 * Background half of PageQuery: calls VendorApi.searchVendors and reports the vendor list, or the
 * caught exception, to the owner's listener.
 */
package com.beldavio.food.manager.list.loader;

import android.os.AsyncTask;

import java.util.ArrayList;

final class PageQueryTask extends AsyncTask {

	private Throwable error;
	private PageQuery owner;

	PageQueryTask(PageQuery owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object[] keywords) {
		return query(keywords);
	}

	private ArrayList query(Object[] params) {
		ArrayList vendors = null;
		try {
			int start = Integer.parseInt(params[0].toString());
			// The key is cast, not converted. Params {0, "pizza"} work, a non-String key throws
			// ClassCastException and ends in onError, and a null key passes the cast.
			String key = (String) params[1];
			vendors = owner.dataManager.searchVendors(start, key);
		} catch (Exception e) {
			error = e;
		}
		return vendors;
	}

	@Override
	protected final void onPostExecute(Object result) {
		ArrayList vendors = (ArrayList) result;
		if (error == null) {
			owner.listener.onSuccess(vendors);
		} else {
			owner.listener.onError(error);
		}
	}

}
