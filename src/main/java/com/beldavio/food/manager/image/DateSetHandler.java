/*
 * Passes a date picked in a DatePickerDialog to a StringCallback as text built by
 * DateUtils.formatDate; with a null callback the date is dropped.
 */
package com.beldavio.food.manager.image;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetHandler implements DatePickerDialog.OnDateSetListener {

	private StringCallback callback;
	
	DateSetHandler(StringCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
		if (callback != null)
			callback.onResult(DateUtils.formatDate(year, monthOfYear, dayOfMonth));
	}
}
