/*
 * Lets the user change a vendor's story. onCreate reads the ShopDetail from the EXTRA_VENDOR
 * extra, wires the cancel and save header buttons to this activity, and fills the text view with
 * any existing story. Cancel closes the screen. Save trims the text, writes it to the vendor and
 * runs the post task, whose result goes to VendorStorySaveCallback.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.task.PostStoryTask;
import com.beldavio.food.manager.image.AndroidUtils;

/**
 * Edits a vendor's story text and saves it with PostStoryTask. The text is stored in the vendor's
 * category field.
 */
public class VendorStoryActivity extends Activity implements View.OnClickListener {
	// 标题
	private TextView titleView;
	// 取消
	private Button cancelButton;
	// 保存
	private Button saveButton;

	/**
	 * The vendor being edited. It is set only in onCreate, and save changes it before posting.
	 */
	private ShopDetail vendor;

	private TextView contentView;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		} else if (v.getId() == R.id.btn_right) {
			// The text is trimmed, so input that is only whitespace is posted as an empty story.
			String content = contentView.getText().toString().trim();
			vendor.setStory(content);
			PostStoryTask task = new PostStoryTask(this,
					new VendorStorySaveCallback(this));
			// The screen stays open after the task starts; this method does not finish it.
			task.execute(vendor);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vendor_story);
		vendor = (ShopDetail) getIntent().getSerializableExtra("EXTRA_VENDOR");
		// With no vendor there is nothing to edit, so the screen closes before any view lookup.
		// The return is needed because finish does not stop onCreate from running on.
		if (vendor == null) {
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mVendor is null.");
			finish();
			return;
		}
		titleView = (TextView) findViewById(R.id.maintitle);
		titleView.setText(R.string.item_story_title);
		titleView.setVisibility(View.VISIBLE);
		saveButton = (Button) findViewById(R.id.btn_right);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText(R.string.set_save);
		saveButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_left);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setText(R.string.cancel);
		cancelButton.setOnClickListener(this);
		contentView = (TextView) findViewById(R.id.content);
		// A null or empty story leaves the view with its layout's default text.
		if (!TextUtils.isEmpty(vendor.getStory())) {
			contentView.setText(vendor.getStory());
		}
	}
}
