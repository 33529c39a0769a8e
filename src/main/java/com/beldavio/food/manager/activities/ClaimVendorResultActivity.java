/*
 * Shows the result of a vendor claim. onCreate reads a serialized ShopDetail from the intent, sets
 * the header to a back button and a claim-succeeded title, and shows the vendor's signup message.
 * Pressing back sets RESULT_OK, opens the main screen and finishes.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.model.ShopDetail;

public class ClaimVendorResultActivity extends Activity implements
		View.OnClickListener {
	private ShopDetail vendor;
	private TextView resultMessageView;

	// Layout views
	private Button leftButton;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Callers must pass a ShopDetail under EXTRA_VENDOR, because its signup message is read at
		// the end of onCreate.
		vendor = (ShopDetail) intent.getSerializableExtra("EXTRA_VENDOR");
		setContentView(R.layout.claim_vendor_succeed);

		// 返回
		leftButton = (Button) findViewById(R.id.btn_left);

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setText(R.string.back);
		leftButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.maintitle);
		titleView.setText(R.string.claim_succeed);

		resultMessageView = (TextView) findViewById(R.id.resultmsg);
		resultMessageView.setText(vendor.getSignupMessage());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			// RESULT_OK is set before the main screen is started and this screen finishes.
			setResult(RESULT_OK);
			ActivityNavigator.startMain(this);
			finish();
		}
	}
}
