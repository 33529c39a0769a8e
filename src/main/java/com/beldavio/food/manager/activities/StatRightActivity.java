/*
 * Renders the analysis loaded for one vendor and type. onCreate reads both extras and finishes at
 * once if either is empty. Otherwise it binds the views and starts LoadCategoryAnalysisTask with
 * callback. fillContent then fills the title, description and tips from menu, highlights its
 * keywords in green and appends one row per vendor to contentLayout.
 */
package com.beldavio.food.manager.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavio.food.manager.BaseActivity;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.TextHighlighter;
import com.beldavio.food.manager.model.Menu;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.task.LoadCategoryAnalysisTask;
import com.beldavio.food.manager.task.ResultCallback;

import java.util.ArrayList;

public class StatRightActivity extends BaseActivity {
	private Button rightButton;
	TextView mainTitle;
	Menu menu;
	TextView tipsView;
	LinearLayout contentLayout;
	TextView contentView;
	private String vendorId;
	private String type;

	// Fills the header texts and one row per vendor; closes the screen when there are no vendors
	static void fillContent(StatRightActivity activity) {
		// menu is read without a null check, so it must be assigned before this runs. The view
		// fields are bound in onCreate only when both extras are present.
		activity.contentView.setText(activity.menu.getDescription());
		activity.tipsView.setText(activity.menu.getTips());
		activity.mainTitle.setText(activity.menu.getName());
		TextHighlighter.highlightKeywords(activity.contentView, activity.menu.getKeywords(),
				activity.getResources().getColor(R.color.green));
		ArrayList list = activity.menu.getVendors();
		if (list != null && list.size() > 0) {
			// Rows are drawn in list order. Position i also counts null entries, so isFirst and
			// isLast refer to list slots rather than to drawn rows.
			for (int i = 0; i < list.size(); i++) {
				ShopDetail vendor = (ShopDetail) list.get(i);
				if (vendor != null) {
					View itemView = activity.getLayoutInflater().inflate(R.layout.item_stat_right, null);
					View itemLayout = itemView.findViewById(R.id.layout_item);
					TextView rankView = (TextView) itemView.findViewById(R.id.rank);
					TextView nameView = (TextView) itemView.findViewById(R.id.name);
					TextView addressView = (TextView) itemView.findViewById(R.id.address);
					// An empty rank hides its view instead of showing blank text. A missing
					// location or an empty address likewise hides the address line.
					if (TextUtils.isEmpty(vendor.getRank())) {
						rankView.setVisibility(View.GONE);
					} else {
						rankView.setText(vendor.getRank());
					}
					nameView.setText(vendor.getTitle());
					if (vendor.getLocation() != null && !TextUtils.isEmpty(vendor.getLocation().getAddress())) {
						addressView.setText(vendor.getLocation().getAddress());
					} else {
						addressView.setVisibility(View.GONE);
					}
					boolean isFirst = i == 0;
					boolean isLast = i == list.size() - 1;
					// Picks the row background from its position: a single entry gets the one-item
					// drawable, index 0 the top one and the last index the bottom one. Example:
					// with three vendors, rows 0 and 2 get top and bottom, and row 1 keeps the
					// layout's own background.
					if (isFirst && isLast) {
						itemLayout.setBackgroundResource(R.drawable.selector_list_one);
					} else if (isFirst) {
						itemLayout.setBackgroundResource(R.drawable.selector_list_top);
					} else if (isLast) {
						itemLayout.setBackgroundResource(R.drawable.selector_list_down);
					}
					activity.contentLayout.addView(itemView);
				}
			}
		} else {
			activity.finish();
		}
	}

	@Override
	protected final void initLeftButton() {
		super.initLeftButton();
		mainTitle = (TextView) findViewById(R.id.maintitle);
		mainTitle.setVisibility(View.VISIBLE);
		rightButton = (Button) findViewById(R.id.btn_right);
		// INVISIBLE hides the right button but keeps its space in the header.
		rightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stat_right);
		vendorId = this.getIntent().getStringExtra("EXTRA_VID");
		type = this.getIntent().getStringExtra("EXTRA_TYPE");
		if (!TextUtils.isEmpty(vendorId) && !TextUtils.isEmpty(type)) {
			initLeftButton();
			contentLayout = (LinearLayout) findViewById(R.id.layoutContents);
			contentView = (TextView) findViewById(R.id.content);
			tipsView = (TextView) findViewById(R.id.tips);
			// callback is a field initializer, so it is already built at construction, before
			// onCreate reaches this call.
			new LoadCategoryAnalysisTask(this, callback).execute(vendorId, type);
		} else {
			finish();
		}
	}

	private ResultCallback callback = new StatRightCallback(this);

}
