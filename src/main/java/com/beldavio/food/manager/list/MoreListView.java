/*
 * ListView with a tap-to-load-more footer and no pull-to-refresh header. A tap on the footer calls
 * startLoadMore, which sets loadState to 4, shows the footer's loading label and spinner, and
 * notifies the OnLoadMoreListener. The caller then reports the outcome through onLoadMoreComplete
 * for an appended page, or through onRefreshComplete for a reloaded first page. Both completion
 * methods set loadState back to 0. They compare the result size with pageSize to decide whether
 * the footer stays attached, and hasMore records that decision.
 */
package com.beldavio.food.manager.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.views.LoadMoreFooter;

import java.util.Collection;

/**
 * 非下拉刷新
 */
public class MoreListView extends ListView implements AbsListView.OnScrollListener {

    private Context context;
    private LoadMoreFooter footerView;
    private OnLoadMoreListener loadMoreListener;
    /**
     * A result with fewer items than this counts as the last page, and the footer is removed.
     */
    private int pageSize = 10;
    public int loadState = 0;    //加载状态 0：没有加载， 4：正在加载
    /**
     * True while the footer is attached. It becomes false only when a successful result is shorter
     * than pageSize, or is empty on refresh.
     */
    public boolean hasMore = true;


    public MoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        //初始化Footer
        footerView = new LoadMoreFooter(context);
        // The click listener is set on footerLayout rather than on the footer view itself.
        footerView.footerLayout.setOnClickListener(new MoreFooterClickListener(this));

        //恢复到初始化状态
        Log.d("MoreListView", "resetFooter");
        loadState = 0;
        footerView.setVisibility(View.VISIBLE);
        footerView.setFooterText(context.getString(R.string.pull_to_loadmore_more));
        footerView.setLoading(false);
        footerView.setClickable(true);
        // The footer is added in the constructor, so it is in place before any adapter is set.
        addFooterView(footerView);
        hasMore = true;
        // The list registers itself as its own scroll listener, and both of its scroll callbacks
        // below do nothing.
        super.setOnScrollListener(this);
    }

    public final void startLoadMore() {
        Log.d("MoreListView", "onLoadMore");

        Log.d("MoreListView", "prepareForLoadMore");
        loadState = 4;
        // Removing and re-adding the footer keeps it last among the footers and re-attaches it if
        // an earlier last page removed it. hasMore is reset to match.
        removeFooterView(footerView);
        addFooterView(footerView);
        hasMore = true;
        footerView.setVisibility(View.VISIBLE);
        footerView.setFooterText(context.getString(R.string.pull_to_loadmore_moring));
        footerView.setLoading(true);
        // When no listener is set, the footer stays in its loading state until a completion method
        // is called.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Stores the id on the footer and also applies it to footerLayout when that layout exists.
     */
    public final void setFooterBackground(int resId) {
        if (footerView != null) {
            footerView.backgroundResId = resId;
            if (footerView.footerLayout != null) {
                footerView.footerLayout.setBackgroundResource(resId);
            }
        }
    }

    public final void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    /**
     * success means the load succeeded, and data is the page just fetched. Null or fewer than
     * pageSize (10) items marks the last page, so 7 items removes the footer and 10 keeps it. On
     * failure the footer stays so it can be tapped again.
     */
    public final void onLoadMoreComplete(boolean success, Collection data, String message) {
        Log.d("MoreListView", "onLoadMoreComplete");

        loadState = 0;
        footerView.setVisibility(View.VISIBLE);
        footerView.setLoading(false);
        footerView.setClickable(true);
        if (success) {
            if ((data == null)
                    || (data.size() < pageSize)) {
                footerView.setFooterText(context.getString(R.string.pull_to_loadmore_nomore));
                removeFooterView(footerView);
                hasMore = false;
            } else {
                footerView.setFooterText(context.getString(R.string.pull_to_loadmore_more));
                removeFooterView(footerView);
                addFooterView(footerView);
                hasMore = true;
            }
        } else {
            footerView.setFooterText(context.getString(R.string.pull_to_loadmore_more));
            // TextUtils.isEmpty treats null and "" alike, so neither value produces a toast.
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
            removeFooterView(footerView);
            addFooterView(footerView);
            hasMore = true;
        }
    }

    /**
     * Empty body, present only because the list is its own scroll listener.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Completion for a reload of the first page. A null or empty result removes the footer and
     * shows emptyMessage as a toast. A result of 1 to 9 items removes the footer without a toast,
     * and 10 or more keeps it. A failure shows message and keeps the footer. In every case the
     * list then returns to the top.
     */
    public final void onRefreshComplete(boolean success, Collection data, String message, String emptyMessage) {
        Log.d("MoreListView", "onRefreshComplete");
        loadState = 0;
        footerView.setVisibility(View.VISIBLE);
        footerView.setLoading(false);
        footerView.setClickable(true);
        if (success) {
            if ((data == null) || (data.size() == 0)) {
                footerView.setFooterText(context.getString(R.string.pull_to_loadmore_nomore));
                removeFooterView(footerView);
                hasMore = false;
                if (!TextUtils.isEmpty(emptyMessage)) {
                    Toast.makeText(context, emptyMessage, Toast.LENGTH_SHORT).show();
                }
            } else if (data.size() < pageSize) {
                footerView.setFooterText(context.getString(R.string.pull_to_loadmore_nomore));
                removeFooterView(footerView);
                hasMore = false;
            } else {
                footerView.setFooterText(context.getString(R.string.pull_to_loadmore_more));
                removeFooterView(footerView);
                addFooterView(footerView);
                hasMore = true;
            }
        } else {
            footerView.setFooterText(context.getString(R.string.pull_to_loadmore_more));
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
            removeFooterView(footerView);
            addFooterView(footerView);
            hasMore = true;
        }
        setSelection(0);
    }
}
