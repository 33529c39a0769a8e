/*
 * Shows the current shop's menus and lets the user add new ones, then reports back whether
 * anything changed. onCreate takes the shop from LeheApplication.currentUser and fills the
 * adapter. A menu returned under request code 110 is put at the top of the list and written back
 * to both the shop and the adapter, and updateView records the change. Leaving by the back key or
 * through finishWithResult sets RESULT_OK if a menu was added and RESULT_CANCELED otherwise.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.MenuInfo;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.list.adapter.MenuListAdapter;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class MenusActivity extends Activity {
	private MenuListAdapter menuAdapter;
	ShopDetail shopDetail;
	
	private TextView titleView;
	private Button rightButton;
	private Button leftButton;
	
	private ListView listView;
	private ArrayList menus;
	
	/**
	 * Set only through updateView: onCreate passes false and a received menu passes true.
	 * finishWithResult turns it into the result code.
	 */
	private boolean changed;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				MenuInfo menu = (MenuInfo) data.getSerializableExtra("EXTRA_MENUS");
				if (menu != null) {
					if (menus == null) {
						menus = new ArrayList();
					}
					// Index 0 puts the newest menu first. The same list then goes to the shop and
					// to the adapter, so both show the same contents.
					menus.add(0, menu);
					shopDetail.setMenus(menus);
					menuAdapter.setItems(menus);
					menuAdapter.notifyDataSetChanged();
					updateView(true);
				}
			}
		}
	}

	final void finishWithResult() {
		if (changed) {
			setResult(Activity.RESULT_OK);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back goes through finishWithResult, so a back press after adding a menu still reports
		// RESULT_OK.
		finishWithResult();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menus);

		shopDetail = LeheApplication.currentUser;
		// With no logged-in shop the screen closes before any view or adapter is set up.
		if (shopDetail == null) {
			finish();
			return;
		}
		
		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setText(R.string.header_butn_back);
		leftButton.setOnClickListener(new MenusBackClickListener(this));
		
		titleView = (TextView) findViewById(R.id.maintitle);
		titleView.setText(R.string.title_menus);
		
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setText(R.string.header_add_menus);
		rightButton.setOnClickListener(new MenusAddClickListener(this));
		
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		
		listView = (ListView) findViewById(R.id.listView);
		menuAdapter = new MenuListAdapter(this);
		menuAdapter.setVendor(shopDetail);
		listView.setAdapter(menuAdapter);

		menus = shopDetail.getMenus();
		
		// Runs before the items are pushed, so the empty-state views are chosen from menus.
		// Passing false also clears the changed flag.
		updateView(false);
		
		if (menus != null && menus.size() > 0) {
			menuAdapter.setItems(menus);
			menuAdapter.notifyDataSetChanged();
		}
	}
	
	public final void updateView(boolean changed) {
		this.changed = changed;
		View tipView = findViewById(R.id.tip);
		View noMessageView = findViewById(R.id.no_message);
		
		// A null or empty list shows only the no_message view. Any menu hides that view and shows
		// the tip and the list instead.
		if (menus == null || menus.size() <= 0) {
			noMessageView.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			noMessageView.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
	}
}
