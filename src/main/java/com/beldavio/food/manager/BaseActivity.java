/*
 * Base for activities that share a header; each subclass implements handleActivityResult, and
 * initLeftButton sets up the header's left button.
 */
package com.beldavio.food.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public abstract class BaseActivity extends Activity {
	private Button	leftButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public abstract void handleActivityResult(int requestCode, int resultCode);

	/**
	 * Call after the content view is set, because btn_left must be found in the layout for
	 * setVisibility to work.
	 */
	protected void initLeftButton() {
		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setVisibility(View.VISIBLE);
		// A top-level activity gets a back button that finishes it; one hosted in a parent gets a
		// menu button instead.
		if (getParent() == null) {
			leftButton.setText(R.string.header_butn_back);
			leftButton.setOnClickListener(new FinishClickListener(this));
		} else {
			leftButton.setText(R.string.header_menu);
			leftButton.setOnClickListener(new MenuClickListener(this));
		}
	}
}
