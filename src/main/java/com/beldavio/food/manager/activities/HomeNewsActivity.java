/*
 * Shows the shop's news list with pull-to-refresh and load-more, an empty-state panel and a count
 * line, and opens the issue-news screen from the header's right button. onCreate wires the views
 * and a NewsListAdapter that receives the activity, which implements DataCallback, and results
 * come back through onSuccess, onAppend or onFailure. requestNews shows a loading dialog and hands
 * the first shop's id to the adapter. Each batch then goes through bindNews, which keeps the
 * Summary carried by a TagList, so the count line, the adapter filter and the issue screen share
 * it.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.beldavio.food.manager.BaseActivity;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.model.Summary;
import com.beldavio.food.manager.model.TagList;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;
import com.beldavio.food.manager.list.DataCallback;
import com.beldavio.food.manager.list.MoreListView;
import com.beldavio.food.manager.list.RequestType;
import com.beldavio.food.manager.list.adapter.NewsListAdapter;

import java.util.Collection;

public class HomeNewsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DataCallback {
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static HomeNewsActivity instance = null;

    private Button rightButton;

    private TextView titleText;

    private View emptyLayout;

    private TextView noMessageText;
    private TextView noActionText;

    private MoreListView newsListView;

    private ProgressDialogHelper progress;

    NewsListAdapter newsAdapter;

    private ShopDetail account;

    /**
     * Summary taken from the last TagList tag; null until one arrives, and passed as is to the
     * issue-news screen.
     */
    private Summary newsData;

    @Override
    protected final void initLeftButton() {
        super.initLeftButton();

        // title and right button
        titleText = (TextView) findViewById(R.id.maintitle);
        titleText.setText(R.string.slide_news);
        titleText.setVisibility(View.VISIBLE);

        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.header_issue);
        rightButton.setOnClickListener(this);
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode) {
        AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "handleActivityResult");

        // Results other than OK are dropped; only request code 103 reloads the list, and any other
        // code is ignored.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == 103) {
            requestNews();
        }
    }

    @Override
    public final void onFailure(String msg, RequestType tag) {
        progress.dismissProgress();

        // Only a REFRESH failure ends the pull-to-refresh state; every other tag is treated as a
        // failed load-more.
        if (tag == RequestType.REFRESH)
            this.newsListView.onRefreshComplete(false, null, msg, null);
        else
            this.newsListView.onLoadMoreComplete(false, null, msg);
    }

    @Override
    public final void onSuccess(Collection object) {
        progress.dismissProgress();

        // Runs before the empty check, so the list leaves its refresh state even for an empty or
        // null result; the last string is the text for when nothing more can be loaded.
        this.newsListView.onRefreshComplete(true, object, null,
                getString(R.string.pull_to_loadmore_nomore_search));

        // A null or empty result shows the empty panel and hides both the list and the count line;
        // bindNews still runs in both branches, so a TagList tag is kept either way.
        if (object != null && object.size() > 0) {
            this.emptyLayout.setVisibility(View.GONE);
            this.newsListView.setVisibility(View.VISIBLE);

            messageCountText.setVisibility(View.VISIBLE);
            bindNews(object);
        } else {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.newsListView.setVisibility(View.GONE);

            messageCountText.setVisibility(View.GONE);
            bindNews(object);
        }
    }

    public final void requestNews() {
        progress.showProgress(R.string.loading_news);

        // The dialog stays up until onSuccess or onFailure dismisses it.
        newsAdapter.setKeyword(account.getId());
    }

    @Override
    public final void onAppend(Collection object) {
        // Load-more results only end the load-more state; unlike onSuccess, no visibility changes
        // and no dialog is dismissed.
        this.newsListView.onLoadMoreComplete(true, object, null);

        bindNews(object);
}

    /**
     * Assigned at the end of onCreate; the callbacks that use it rely on onCreate having run.
     */
    private TextView messageCountText = null;

    private void bindNews(Collection object) {
        // Only a TagList with a non-null tag changes anything; other collections leave newsData
        // and the count line as they were. For a Summary whose content is 5, the line is the
        // news_count_title text followed by news_count_holder formatted with 5.
        if (object instanceof TagList) {
            TagList list = (TagList) object;
            if (list.getTag() != null) {
                newsData = (Summary) list.getTag();

                messageCountText.setText(getString(R.string.news_count_title)
                        + getString(R.string.news_count_holder, newsData.getContent()));

                newsAdapter.setFilter(newsData);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Passes newsData, which is null if no TagList tag has been bound yet.
        if (id == R.id.btn_right) {
            ActivityNavigator.startIssueNews(this, null, newsData);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        setContentView(R.layout.home_news);

        progress = new ProgressDialogHelper(this);
        // The account is the first entry of the application's shop list.
        account = (ShopDetail) LeheApplication.shopList.get(0);

        initLeftButton();

        newsListView = (MoreListView) findViewById(R.id.listView);
        // Hidden until onSuccess reports a non-empty result.
        newsListView.setVisibility(View.GONE);
        newsListView.setOnItemClickListener(this);

        emptyLayout = findViewById(R.id.layoutMessage);

        noMessageText = (TextView) findViewById(R.id.tvNoMessage);
        noMessageText.setText(R.string.news_no_message);

        noActionText = (TextView) findViewById(R.id.tvNoAction);
        noActionText.setText(R.string.news_no_action);

        newsListView.setOnLoadMoreListener(new HomeNewsRefreshListener(this));

        newsAdapter = new NewsListAdapter(this, this);
        newsListView.setAdapter(newsAdapter);
        newsAdapter.setListView(newsListView);

        messageCountText = (TextView) findViewById(R.id.message_count);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }
}
