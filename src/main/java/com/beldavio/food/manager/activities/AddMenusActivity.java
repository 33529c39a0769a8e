/*
 * Screen for choosing up to ten dish names for a vendor. Names come from buttons in a two-column
 * grid of the vendor's dishes or from text typed into an input under the list. selectedMenus holds
 * the choice: every change rebuilds the chip rows shown in the list from it and restyles the
 * matching grid button. Listener and callback objects drive the screen through addMenus,
 * saveMenus, removeMenu and finishWithResult. Saving sends the comma-joined names through
 * AddDishTask, and finishWithResult returns the menus field to the caller when it is set.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.MenuInfo;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.list.adapter.MenuAdapter;
import com.beldavio.food.manager.task.AddDishTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddMenusActivity extends Activity {

	private Button btnBack;
	private TextView titleView;
	private Button btnOk;

	private LinearLayout dishContainer = null;
	private ScrollView scrollView = null;
	private LinearLayout inputLayout = null;
	private View emptyView;
	private View tipView;
	ListView listView;
	EditText inputEdit = null;
	/**
	 * Chosen names in the order added. addMenusFromText caps them at ten and never adds a name
	 * twice.
	 */
	List selectedMenus = new ArrayList();
	
	/**
	 * Each character is its own separator, because the string is placed inside a regex character
	 * class. ASCII and full-width comma, period and semicolon, space and newline all split, and
	 * '.' is literal there.
	 */
	String SEPARATORS = ",，.。;； \n";
	
	private List vendorDishes = null;
	
	private MenuAdapter adapter;
	MenuInfo menus;
	ShopDetail vendor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_menus);
		
		this.btnBack = (Button)findViewById(R.id.btn_left);
		this.btnBack.setText(R.string.header_butn_back);
		this.btnBack.setOnClickListener(new AddMenusCloseListener(this));
		
		this.titleView = (TextView)findViewById(R.id.maintitle);
		this.titleView.setText(R.string.title_add_menus);
		
		this.btnOk = (Button)findViewById(R.id.btn_right);
		this.btnOk.setText(R.string.header_ok);
		this.btnOk.setOnClickListener(new AddMenusActionListener(this));
		
		this.btnBack.setVisibility(View.VISIBLE);
		this.btnOk.setVisibility(View.VISIBLE);
		this.titleView.setVisibility(View.VISIBLE);
		
		this.dishContainer = (LinearLayout)findViewById(R.id.layoutDishs);
		this.scrollView = (ScrollView)findViewById(R.id.layoutScroll);
		// The input row is inflated on its own and added as the list footer before setAdapter, so
		// it always sits after the chip rows.
		this.inputLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.com_menus_input, null);
		this.inputEdit = (EditText)this.inputLayout.findViewById(R.id.content);
		
		this.emptyView = this.findViewById(R.id.layoutEmpty);
		this.tipView = this.findViewById(R.id.layoutTip);
		
		this.listView = (ListView)this.findViewById(R.id.listView);
		this.adapter = new MenuAdapter(this);
		this.listView.addFooterView(this.inputLayout);
		this.listView.setAdapter(adapter);
		
		this.emptyView.setOnClickListener(new AddMenusEmptyFocusListener(this));
		this.tipView.setOnClickListener(new AddMenusTipFocusListener(this));

		listView.setOnScrollListener(new AddMenusScrollListener(this));
		
		ViewGroup.LayoutParams params = this.scrollView.getLayoutParams();
		// The dish grid's scroll area is fixed at half the display height, for example 400 px on
		// an 800 px display.
		params.height = this.getWindowManager().getDefaultDisplay().getHeight() / 2;
		this.scrollView.setLayoutParams(params);
		
		this.inputEdit.setOnKeyListener(new AddMenusKeyListener(this));
		this.inputEdit.addTextChangedListener(new AddMenusTextWatcher(this));
		
		this.vendor = (ShopDetail)this.getIntent().getSerializableExtra("EXTRA_VENDOR");
		if(this.vendor != null){
			this.vendorDishes = vendor.getDishes();
			if(this.vendorDishes != null && this.vendorDishes.size() > 0){
				View dishView = null;
				TextView nameView = null;
				// Dishes fill rows two at a time. An even index inflates a new row and uses its
				// first name view; an odd index uses that row's second. A row is added after its
				// second dish or after the last dish, so with three dishes the second row shows
				// only tvName1.
				for(int index = 0; index < this.vendorDishes.size(); index++){
					String dish = (String)this.vendorDishes.get(index);
					if(index % 2 == 0){
						dishView = getLayoutInflater().inflate(R.layout.item_dish1, null);
						nameView = (TextView)dishView.findViewById(R.id.tvName1);
					}else{
						nameView = (TextView)dishView.findViewById(R.id.tvName2);
					}
					nameView.setText(dish);
					nameView.setVisibility(View.VISIBLE);
					View.OnClickListener clickListener = new AddMenusDishClickListener(this, dish);
					nameView.setOnClickListener(clickListener );
					if(index % 2 == 1 || index == this.vendorDishes.size() - 1){
						this.dishContainer.addView(dishView);
					}
				}
			}
		}
	}

	// Helpers called by the listeners and callbacks of this screen.
	static void addMenus(AddMenusActivity activity, String text, boolean isContinuousInput){
		activity.addMenusFromText(text, isContinuousInput);
	}

	/**
	 * RESULT_OK is always set. The intent carries EXTRA_MENUS only when both vendor and menus are
	 * non-null; otherwise the result has no data.
	 */
	static void finishWithResult(AddMenusActivity activity){
		Intent intent = null;
		if(activity.vendor != null && activity.menus != null){
			intent = new Intent();
			intent.putExtra("EXTRA_MENUS", activity.menus);
		}
		activity.setResult(RESULT_OK, intent);
		activity.finish();
	}

	static void saveMenus(AddMenusActivity activity){
		if(activity.vendor == null){
			return;
		}
		// Text still in the input is parsed in continuous mode first. Typed but unconfirmed names
		// are then saved too, and the input is cleared.
		activity.addMenusFromText(activity.inputEdit.getText().toString(), true);
		if(activity.selectedMenus != null && activity.selectedMenus.size() > 0){
			String joined = null;
			// Joins in selection order with commas, for example [rice, soup, tea] gives
			// "rice,soup,tea".
			for (Iterator iterator = activity.selectedMenus.iterator(); iterator.hasNext();) {
				String menu = (String) iterator.next();
				if(TextUtils.isEmpty(joined)){
					joined = menu;
					continue;
				}
				joined = joined + "," + menu;
			}
			if(TextUtils.isEmpty(joined)){
				AndroidUtils.logDebug("SAMPLE_APP", "menus is null.");
			}else{
				MenuInfo menuInfo = new MenuInfo();
				menuInfo.setVendorId(activity.vendor.getId());
				menuInfo.setDishes(joined);
				// The callback is given the same MenuInfo that the task sends.
				new AddDishTask(activity, new AddMenusCallback(activity, menuInfo)).execute(menuInfo);
			}
		}else{
			AndroidUtils.logDebug("SAMPLE_APP", "mMenusStringList is null.");
		}
	}
	
	/**
	 * Continuous mode only adds names and clears the input. Otherwise a name already selected is
	 * removed, so passing the same dish name twice toggles it.
	 */
	private void addMenusFromText(String text, boolean isContinuousInput){
		if(TextUtils.isEmpty(text)){
			return;
		}
		String[] menus = text.split("["+this.SEPARATORS+"]");
		// Text made only of separators splits to an empty array. It returns here, so the input is
		// not cleared.
		if(menus == null || menus.length <= 0){
			return;
		}
		if(isContinuousInput){
			this.inputEdit.setText("");
		}

		for(String menu : menus){
			// Adjacent separators produce empty pieces, which are skipped.
			if(TextUtils.isEmpty(menu)){
				continue;
			}
			if(this.selectedMenus.contains(menu)){
				if(!isContinuousInput){
					this.removeMenu(menu);
				}
			}else{
				// Once ten names are held, each further new name shows the limit toast and is
				// dropped. Later names in the same text are still checked one by one.
				if(this.selectedMenus.size() >= 10){
					AndroidUtils.showToastResource(this, R.string.add_menus_error_max);
				}else{
					this.selectedMenus.add(menu);
					// Stacking from the bottom with always-scroll keeps the newest chip row and
					// the footer input in view.
					listView.setStackFromBottom(true);
					listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					this.rebuildMenuRows();
					this.highlightMenu(menu, R.drawable.butn2_dishes);
				}
			}
		}
	}
	
	/**
	 * Rebuilds every chip row from selectedMenus on each change, so a removal reflows the
	 * remaining chips. Each row is a new LinearLayout, filled until the next chip would be wider
	 * than the space left.
	 */
	private void rebuildMenuRows(){
		this.adapter.clear();
		ArrayList rowList = new ArrayList();
		for (Iterator iterator = this.selectedMenus.iterator(); iterator.hasNext();) {
			String menu = (String) iterator.next();
			View rowView = this.getLayoutInflater().inflate(R.layout.item_checked_menu, null);
			TextView nameView = (TextView) rowView.findViewById(R.id.tvName);
			nameView.setText(menu);
			LinearLayout rowLayout = null;
			if (this.fitsInRow(rowList, rowView)) {
				rowLayout = new LinearLayout(this);
				rowList.add(rowLayout);
			}
			else {
				rowLayout = (LinearLayout) rowList.get(rowList.size() - 1);
			}
			rowLayout.addView(rowView);
		}
		this.adapter.setItems(rowList);
		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * Expects each dishContainer child to be a LinearLayout holding only TextViews, as built in
	 * onCreate. Only the first view whose text equals the name is restyled, and an unknown name
	 * changes nothing.
	 */
	private void highlightMenu(String menu, int res){
		for (int i = 0; i < dishContainer.getChildCount(); i++) {
			LinearLayout rowLayout = (LinearLayout)dishContainer.getChildAt(i);
			for (int j = 0; j < rowLayout.getChildCount(); j++) {
				TextView textview = (TextView) rowLayout.getChildAt(j);
				if (textview.getText().toString().equals(menu)) {
					textview.setBackgroundResource(res);
					return;
				}
			}
		}
	}
	
	/**
	 * Returns true when the chip must start a new row: either there are no rows yet, or the last
	 * row's measured widths plus this chip exceed the list width. For example, 200 + 150 + 160 =
	 * 510 > 480. Before the list is laid out its width is 0, so each chip after the first gets its
	 * own row.
	 */
	private boolean fitsInRow(ArrayList rowList, View rowView) {
		if (rowList.size() <= 0) {
			return true;
		}
		else {
			int rowWidth = 0;
			LinearLayout rowLayout = (LinearLayout) rowList.get(rowList.size() - 1);
			rowView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			for (int index = 0; index < rowLayout.getChildCount(); index++) {
				View child = rowLayout.getChildAt(index);
				child.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				rowWidth += child.getMeasuredWidth();
			}
	
			if (rowWidth + rowView.getMeasuredWidth() > listView.getWidth()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An empty or null name removes the last selected name, and a name not in the list does
	 * nothing. The removed dish's grid button gets the menus_dish background back.
	 */
	public final void removeMenu(String menu){
		int count = this.selectedMenus.size();
		if(count <= 0){
			return;
		}
		int index = -1;
		if(TextUtils.isEmpty(menu)){
			index = this.selectedMenus.size() - 1;
		}else{
			index = this.selectedMenus.indexOf(menu);
		}
		if (index >= 0) {
			String item = (String) selectedMenus.get(index);
			selectedMenus.remove(index);
			rebuildMenuRows();
			this.highlightMenu(item, R.drawable.menus_dish);
		}
	}
}
