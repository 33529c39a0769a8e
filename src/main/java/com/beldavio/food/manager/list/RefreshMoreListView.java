/*
 * RefreshListView with a tap-to-load-more footer added below the list; the footer starts hidden.
 * startLoadMore sets the shared state to the footer-loading value, shows the footer with its
 * loading label and notifies the OnLoadMoreListener. onLoadMoreComplete sets state to 0 and
 * restores the tap label but leaves the footer visible. The footer and header share state, so each
 * click listener ignores taps while either load runs.
 */
package com.beldavio.food.manager.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.views.LoadMoreFooter;

public class RefreshMoreListView extends RefreshListView implements AbsListView.OnScrollListener {

	private LoadMoreFooter footerView;
	private OnLoadMoreListener loadMoreListener;
	private int pageSize2 = 10;
	

	public RefreshMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}
	
	public RefreshMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooter(context);
	}
	
	/**
	 * 初始化Footer
	 */
	private void initFooter(Context context) {
		footerView = new LoadMoreFooter(context);
	    
	    footerView.setOnClickListener(new FooterClickListener(this));
	    
	    // The line below replaces the header's STATUS_NORMAL with 0. The click listeners treat
	    // both values as idle, since they only check 4 and 6.
	    addFooterView(footerView);
	    
	    //更新Footer default状态
	    state = 0;
	    footerView.setLoading(false);
	    footerView.setClickable(true);
	    footerView.setFooterText(getContext().getString(R.string.pull_to_loadmore_more));
	    footerView.setVisibility(View.GONE);
	    
	    setFooterDividersEnabled(false);
    }
	
	/**
	 * 开始加载更多
	 */
    public final void startLoadMore() {
	    state = STATUS_REFRESHING_FOOTER;
	    footerView.setLoading(true);
	    footerView.setVisibility(View.VISIBLE);
	    footerView.setFooterText(getContext().getString(R.string.pull_to_loadmore_moring));
	    setFooterDividersEnabled(true);
	    //Footer加载监听事件
	    if(loadMoreListener != null) {
	    	loadMoreListener.onLoadMore();
	    }
    }

	/**
	 * 加载更多完成
	 */
    public final void onLoadMoreComplete() {
	    // Sets state to 0, which the click listeners treat as idle since they only check 4 and 6.
	    // The footer stays visible with its tap label, ready for the next page.
	    state = 0;
	    footerView.setLoading(false);
	    footerView.setFooterText(getContext().getString(R.string.pull_to_loadmore_more));
    }

    public final void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
	    this.loadMoreListener = onLoadMoreListener;
    }
}
