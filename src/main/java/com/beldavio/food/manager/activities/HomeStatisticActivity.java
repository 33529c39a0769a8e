/*
 * Statistics screen for the current user: onCreate finishes straight away when no user is signed
 * in, otherwise it binds the layout and calls loadStatistic. LoadAnalysisTask runs with the
 * account id and a HomeStatisticCallback, while static helpers that take the activity explicitly
 * either show a refresh button or render statData into a header plus one row per ShopInfo. Row
 * taps open the detail screen or the issue-news screen through the other two static helpers.
 */
package com.beldavio.food.manager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavio.food.manager.BaseActivity;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.RestaurantInfo;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.model.Category;
import com.beldavio.food.manager.model.ShopInfo;
import com.beldavio.food.manager.model.RankViewHolder;
import com.beldavio.food.manager.task.LoadAnalysisTask;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.ProgressDialogHelper;
import com.beldavio.food.manager.image.TextHighlighter;

import java.util.ArrayList;

public class HomeStatisticActivity extends BaseActivity {
	private TextView titleText;

	private Button rightButton;

	ShopDetail account;

	LinearLayout contentLayout;

	View headerLayout;

	View scrollLayout;

	View bottomLayout;

	View refreshButton;

	ProgressDialogHelper progress;

	RestaurantInfo statData;

	boolean loaded = false;

	static void openStatDetail(HomeStatisticActivity activity, ShopInfo item) {
		// Starts StatLeftActivity with the signed-in account id as EXTRA_VID and the item's
		// Category as EXTRA_DETAIL.
		String vid = activity.account.getId();
		Category detail = item.getExtra();
		Intent intent = new Intent(activity, StatLeftActivity.class);
		intent.putExtra("EXTRA_VID", vid);
		intent.putExtra("EXTRA_DETAIL", detail);
		activity.startActivity(intent);
	}

	final void loadStatistic() {
		LoadAnalysisTask loader = new LoadAnalysisTask(this, new HomeStatisticCallback(this));
		// The account id is the task's only argument; account is non-null here because onCreate
		// calls this only after its null check.
		loader.execute(account.getId());
	}

	static void openStatAction(HomeStatisticActivity activity, ShopInfo item) {
		// The item is not used; the issue-news screen opens with both arguments null.
		ActivityNavigator.startIssueNews(activity, null, null);
	}

	/**
	 * Failure view: only the refresh button stays visible, and tapping it goes through
	 * HomeStatisticRefreshListener.
	 */
	static void showRefreshButton(HomeStatisticActivity activity) {
		activity.refreshButton.setVisibility(View.VISIBLE);
		activity.refreshButton.setOnClickListener(new HomeStatisticRefreshListener(activity));
		activity.headerLayout.setVisibility(View.GONE);
		activity.scrollLayout.setVisibility(View.GONE);
	}

	static void showStatistic(HomeStatisticActivity activity) {
		// Does nothing while statData is null, leaving the current views as they are.
		if (activity.statData != null) {
			activity.refreshButton.setVisibility(View.GONE);
			activity.headerLayout.setVisibility(View.VISIBLE);
			activity.scrollLayout.setVisibility(View.VISIBLE);

			TextView rankValueText = (TextView) activity.findViewById(R.id.rankVal);
			TextView rankNameText = (TextView) activity.findViewById(R.id.rankName);
			TextView linkNameText = (TextView) activity.findViewById(R.id.linkName);
			TextView tipsText = (TextView) activity.findViewById(R.id.tips);
			rankValueText.setText(activity.statData.getRankValue());
			rankNameText.setText(activity.statData.getName());
			linkNameText.setText(activity.statData.getLinkName());
			// An empty or null tips string sets bottomLayout to null, and onCreate is the only
			// place that assigns it, so the bottom layout is not shown by this or any later call.
			if (TextUtils.isEmpty(activity.statData.getTips())) {
				// without tips the bottom layout is never shown
				activity.bottomLayout = null;
			} else {
				tipsText.setText(activity.statData.getTips());
			}
			linkNameText.setOnClickListener(new StatisticWebClickListener(activity));

			ArrayList list = activity.statData.getItems();
			// A null or empty item list leaves only the header filled; null entries in the list
			// are skipped.
			if (list != null && list.size() > 0) {
				for (ShopInfo item : (ArrayList<ShopInfo>) list) {
					if (item != null) {
						View itemView = activity.getLayoutInflater().inflate(R.layout.item_stat_content, null);
						RankViewHolder holder = new RankViewHolder(itemView);
						holder.contentView.setText(item.getName());
						holder.rankView.setText(item.getRank());
						holder.nameView.setText(item.getActionName());
						// The item's keywords are highlighted in the green resource color inside
						// the content text.
						TextHighlighter.highlightKeywords(holder.contentView, item.getKeywords(),
								activity.getResources().getColor(R.color.green));
						// The left part of each row opens the detail screen and the right part the
						// action, each through a listener holding that item.
						holder.leftLayout.setOnClickListener(new StatisticItemClickListener(activity, item));
						holder.rightLayout.setOnClickListener(new StatisticItemActionListener(activity, item));
						activity.contentLayout.addView(itemView);
						// Shown and given a slide-in pre-draw listener once per added row, as long
						// as tips were present.
						if (activity.bottomLayout != null) {
							activity.bottomLayout.setVisibility(View.VISIBLE);
							activity.bottomLayout.getViewTreeObserver()
									.addOnPreDrawListener(new StatisticSlideInListener(activity));
						}
					}
				}
			}
		}
	}

	@Override
	protected final void initLeftButton() {
		super.initLeftButton();

		// title and right button
		titleText = (TextView) findViewById(R.id.maintitle);
		titleText.setText(R.string.slide_statistic);
		titleText.setVisibility(View.VISIBLE);

		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_stat);
		account = LeheApplication.currentUser;

		// Without a current user the screen closes, and none of its views or the progress helper
		// are set up.
		if (account == null) {
			finish();
		} else {
			progress = new ProgressDialogHelper(this);

			initLeftButton();

			contentLayout = (LinearLayout) findViewById(R.id.layoutContents);

			refreshButton = findViewById(R.id.butn_refresh);

			headerLayout = findViewById(R.id.layout_header);
			scrollLayout = findViewById(R.id.layout_scroll);
			bottomLayout = findViewById(R.id.layout_bottom);

			loadStatistic();
		}
	}
}
