package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.image.StringCallback;

/**
 * Stores the chosen start date on the page's activity and refreshes its date view.
 */
final class LocationSelectListener implements StringCallback {

	
	private IssueNewsStartDateListener page;
	
	LocationSelectListener(IssueNewsStartDateListener _page) {
		page = _page;
	}
	
	@Override
	public final void onResult(String result) {
		page.activity.startDate = result;
		page.activity.updateStartDateView();
	}

}
