/*
 * Lists messages for the current user's vendor, taken from LeheApplication.currentUser, in a paged
 * MoreListView backed by LeaveMsgListAdapter. onCreate stores itself in the static instance, sets
 * up the header, starts the first refresh and shows a progress dialog. The adapter reports back
 * through DataCallback: onSuccess ends a refresh, onAppend ends a load-more, and onFailure ends
 * either one depending on the request type. A RESULT_OK for request 106 refreshes the list again.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldavio.food.manager.BaseActivity;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;
import com.beldavio.food.manager.list.DataCallback;
import com.beldavio.food.manager.list.MoreListView;
import com.beldavio.food.manager.list.RequestType;
import com.beldavio.food.manager.list.adapter.LeaveMsgListAdapter;
import com.beldavio.food.manager.model.ShopDetail;

import java.util.Collection;

public class HomeLeaveMsgActivity extends BaseActivity implements DataCallback {
	/**
	 * Holds the most recently created screen, assigned in onCreate.
	 */
	public static HomeLeaveMsgActivity instance = null;

	private MoreListView listView;
	private TextView messageCountView = null;
	private View noMessageLayout;

	LeaveMsgListAdapter listAdapter;
	private ProgressDialogHelper loadingHelper;
	ShopDetail vendor;
	private TextView titleView;
	private Button rightButton;
	private TextView noMessageText;
	private TextView noActionText;

	@Override
	protected final void initLeftButton() {
		super.initLeftButton();

		titleView = (TextView) findViewById(R.id.maintitle);
		titleView.setText(R.string.slide_leavemsg);
		titleView.setVisibility(View.VISIBLE);

		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setText(R.string.header_add_leave_message);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new HomeLeaveMsgClickListener(this));
	}

	/**
	 * Uses messageCountView, which is assigned at the end of onCreate, so this must not be called
	 * before onCreate has finished.
	 */
	public final void showMessageCount(int count) {
		messageCountView.setText(getString(R.string.msg_count1, count));
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode) {
		AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "handleActivityResult");
		if (resultCode != Activity.RESULT_OK)
			return;
		// Only request 106 triggers a refresh; other codes are ignored.
		if (requestCode == 106) {
			listAdapter.refresh(vendor.getId());
		}
	}

	@Override
	public final void onFailure(String message, RequestType type) {
		// A REFRESH failure ends the pull-to-refresh state and any other type ends load-more; the
		// progress dialog is dismissed in both cases.
		if (type == RequestType.REFRESH) {
			listView.onRefreshComplete(false, null, message, null);
		} else {
			listView.onLoadMoreComplete(false, null, message);
		}
		loadingHelper.dismissProgress();
	}

	/**
	 * refresh list success
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public final void onSuccess(Collection data) {
		loadingHelper.dismissProgress();
		// The last argument is the text shown when there is nothing more to load.
		listView.onRefreshComplete(true, data, null,
				getString(R.string.pull_to_loadmore_nomore_search));
		// Null or empty data shows the no-message layout and hides the list and the count.
		if (data == null || data.size() <= 0) {
			noMessageLayout.setVisibility(View.VISIBLE);

			listView.setVisibility(View.GONE);
			messageCountView.setVisibility(View.GONE);
		} else {
			noMessageLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			messageCountView.setVisibility(View.VISIBLE);
		}
	}

	public final void refreshList() {
		listAdapter.refresh(vendor.getId());
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void onAppend(Collection data) {
		// Appended pages go straight to the list without changing any visibility.
		listView.onLoadMoreComplete(true, data, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are routed through handleActivityResult so the base class hook and this screen share
		// the same handling.
		handleActivityResult(requestCode, resultCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_leavemsg);
		instance = this;
		loadingHelper = new ProgressDialogHelper(this);
		// currentUser must be set, because its id is used for the first refresh below.
		vendor = LeheApplication.currentUser;
		initLeftButton();

		listView = (MoreListView) findViewById(R.id.listView);
		listView.setFooterBackground(R.drawable.selector_list_one);
		// The list stays hidden until the first successful refresh shows it.
		listView.setVisibility(View.GONE);

		noMessageLayout = findViewById(R.id.layoutMessage);

		noMessageText = (TextView) findViewById(R.id.tvNoMessage);
		noMessageText.setText(R.string.news_no_message);

		noActionText = (TextView) findViewById(R.id.tvNoAction);
		noActionText.setText(R.string.no_lm_2);

		listView.setOnLoadMoreListener(new HomeLeaveMsgRefreshListener(this));

		listAdapter = new LeaveMsgListAdapter(this, this);
		listView.setAdapter(listAdapter);

		listAdapter.setVendor(vendor);
		listAdapter.setListView(listView);

		listAdapter.refresh(vendor.getId());

		// The dialog opens right after the refresh starts, and both onSuccess and onFailure
		// dismiss it.
		loadingHelper.showProgress(R.string.loading_news);

		messageCountView = (TextView) findViewById(R.id.message_count);
	}
}
