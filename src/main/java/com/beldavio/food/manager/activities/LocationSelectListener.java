package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.image.StringCallback;

/**
 * Stores the chosen location on the page's activity and refreshes that activity.
 */
final class LocationSelectListener implements StringCallback {

	
	private IssueNewsStartDateListener page;
	
	LocationSelectListener(IssueNewsStartDateListener _page) {
		page = _page;
	}
	
	@Override
	public final void onResult(String result) {
		page.activity.location = result;
		page.activity.refresh();
	}

}
