package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.image.StringCallback;

/**
 * Stores the chosen start date on the listener's activity and refreshes its date view.
 */
final class IssueNewsStartDateCallback implements StringCallback {

	
	private IssueNewsStartDateListener listener;
	
	IssueNewsStartDateCallback(IssueNewsStartDateListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onResult(String result) {
		listener.activity.startDate = result;
		listener.activity.updateStartDateView();
	}

}
