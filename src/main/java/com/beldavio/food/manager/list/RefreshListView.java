/*
 * ListView with a pull-to-refresh header, which is scrolled out of sight by selecting position 1
 * on attach, on setAdapter and after a reset. onTouchEvent records where a drag starts, and while
 * the state is release-to-refresh it stretches the header's top padding to follow the finger.
 * onScroll switches the header between the pull and release prompts and rotates the arrow. When
 * the finger lifts in the release state, startRefresh runs and notifies the OnRefreshListener. The
 * caller ends the cycle with onRefreshComplete. The state field is shared with subclasses and the
 * click listeners, which start nothing while it holds a refreshing value.
 */
package com.beldavio.food.manager.list;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldavio.food.manager.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private LayoutInflater inflater;
    /**
     * Height of the header measured at construction. It sets the pull and release thresholds and
     * is subtracted from the drag distance.
     */
    private int headerHeight;

    /** 正在加载更多 */
    static final int STATUS_REFRESHING_FOOTER = 6;
    /** 正在刷新 */
    static final int STATUS_REFRESHING = 4;
    /** 已离开刷新 */
    private static final int STATUS_RELEASE_TO_REFRESH = 3;
    /** 下拉刷新 */
    private static final int STATUS_PULL_TO_REFRESH = 2;
    /** 没有刷新 */
    private static final int STATUS_NORMAL = 1;
    /** 当前状态 */
    protected int state;

    /** 头布局 */
    private LinearLayout headerView;
    /** 头布局的Padding */
    private int headerPaddingTop;
    /** 刷新标签 */
    private TextView tipText;
    /** 刷新的箭头 */
    private ImageView arrowImage;
    /** 刷新的进度 */
    private ProgressBar progressBar;

    /** 滚动的状态 */
    private int scrollState;
    /**
     * Outside scroll listener. setOnScrollListener stores it here, and both scroll callbacks
     * forward to it.
     */
    private AbsListView.OnScrollListener scrollListener;
    private OnRefreshListener refreshListener;

    /**
     * Y of the last ACTION_DOWN. Each move sample subtracts it to get the drag distance.
     */
    private int touchStartY;
    /** 页面数据显示的数量 */
    private int pageSize = 10;

    /**
     * The arrow turns up on entering the release state and back down on returning to pull.
     * setFillAfter keeps the final angle.
     */
    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;

    private TextView updatedAtText;

	private Context context;


    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
		initHeader(context);
	}


	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}

	/**
	 * 初始化头部信息和几个控件
	 */
	private void initHeader(Context context) {
	    this.context = context;

	    // 初始化向上弹出的动画
		rotateUpAnimation = new RotateAnimation(0.0F, -180.0F,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250L);
		rotateUpAnimation.setFillAfter(true);

        // 初始化向下弹出的动画
		rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(250L);
		rotateDownAnimation.setFillAfter(true);

        // 拿到头部布局
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so it may have no layout params yet. The measurement below
		// falls back to fill-parent width and wrap-content height.
		headerView = (LinearLayout) inflater.inflate(R.layout.listview_header_refresh, null);

        // 初始化刷新标签
		tipText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		// 初始化刷新箭头
		arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		// 初始化刷新进度
		progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		updatedAtText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);

		arrowImage.setMinimumHeight(50);

		// 点击刷新
		headerView.setOnClickListener(new HeaderClickListener(this));
		// 获取头部布局的padding 高度
		headerPaddingTop = headerView.getPaddingTop();
		// 更新刷新状态 1
		state = STATUS_NORMAL;
        // 添加头部
		addHeaderView(headerView);
		// Registered through super because this class's setOnScrollListener only stores an outside
		// listener. The list itself must receive scroll events to drive the header.
		super.setOnScrollListener(this);

		// 测量头部距离
		ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The header has not been laid out yet, so it is measured by hand here to learn its
		// height.
		int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int childHeightMeasureSpec;
		int tempHeight = layoutParams.height;
		// An explicit positive height is measured exactly. Wrap-content and match-parent are
		// negative constants, so they are measured unconstrained and the content sets the height.
		if (tempHeight > 0) {
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		// 测量头部布局的高度
		headerView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		// Fixed from here on. Later padding changes from dragging do not update it.
		headerHeight = headerView.getMeasuredHeight();
	}


    /**
     * 重新设置头部的 Padding 高度
     */
    private void resetHeaderPadding() {
		// Restores only the top padding to its inflated value, which undoes any stretch from
		// dragging. The other three sides keep their current values.
		headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

	/**
	 * 复位头部 view
	 */
	private void resetHeaderView() {
		// Does nothing when the state is already normal, so repeated calls from onScroll have no
		// effect.
		if (state != STATUS_NORMAL) {
			// 更新刷新状态为正常
			state = STATUS_NORMAL;
			// Build.VERSION.SDK is the API level as a string. smoothScrollBy is called by
			// reflection only from level 8 on, and each reflection failure is printed and ignored
			// so the reset still finishes.
			int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			if (sdkVersion >= 8) {
				try {
					Method scrollYMethod = getClass().getMethod("smoothScrollBy", new Class[]{Integer.TYPE, Integer.TYPE});
					// Nudges the list by 1 pixel over 10 ms.
					scrollYMethod.invoke(this, new Object[]{Integer.valueOf(1), Integer.valueOf(10)});
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				}
			}
			resetHeaderPadding();
			tipText.setText(R.string.pull_to_refresh_tap_label);
			arrowImage.setImageResource(R.drawable.listview_header_refresh_arrow);
			arrowImage.clearAnimation();
			// Arrow and spinner are hidden. onScroll shows the arrow again on the next drag at the
			// top.
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

    /**
     * 下拉刷新
     */
	public final void startRefresh() {
		Log.d("RefreshListView", "onRefresh");
		// Returns the header to its normal padding so it shows at natural height while refreshing,
		// and swaps the arrow for the progress bar.
		resetHeaderPadding();
		arrowImage.setVisibility(View.GONE);
		arrowImage.setImageDrawable(null);
		progressBar.setVisibility(View.VISIBLE);
		tipText.setText(R.string.pull_to_refresh_refreshing_label);
		//更新头部状态为正在刷新中
		state = STATUS_REFRESHING;
		invalidateViews();
		// Selecting 0 scrolls the header into view. onRefreshComplete later selects 1 to hide it
		// again.
		setSelection(0);
		// The state is already refreshing when the listener runs, so taps are ignored during the
		// load. A direct call to onRefreshComplete from inside the listener still resets the
		// header.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 刷新完成
	 */
	public final void onRefreshComplete() {
		resetHeaderView();
		// Position 1 is the first row after the header, so this scrolls the header out of view.
		setSelection(1);
	}

	public final void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.refreshListener = onRefreshListener;
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The list starts with the header scrolled out of view.
		setSelection(1);
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 当滚动的状态为正在滚动的时候
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && state != STATUS_REFRESHING) {
			//当焦点在顶部的时候
			if (firstVisibleItem == 0) {
				// The arrow shows whenever the header row is on screen during a touch drag.
				arrowImage.setVisibility(View.VISIBLE);
				// 根据头部位置和当前状态切换提示
				if (((headerView.getBottom() > headerHeight + 20) || (headerView.getTop() >= 0)) && state != STATUS_RELEASE_TO_REFRESH) {
					tipText.setText(R.string.pull_to_refresh_release_label);
					arrowImage.clearAnimation();
					arrowImage.startAnimation(rotateUpAnimation);
					state = STATUS_RELEASE_TO_REFRESH;
				} else if (headerView.getBottom() < headerHeight + 20 && state != STATUS_PULL_TO_REFRESH) {
					tipText.setText(R.string.pull_to_refresh_pull_label);
					if (state != STATUS_NORMAL) {
						arrowImage.clearAnimation();
						arrowImage.startAnimation(rotateDownAnimation);
					}
					state = STATUS_PULL_TO_REFRESH;
				}

			} else {
				// Once the header row scrolls off screen, any pull or release state is dropped.
				arrowImage.setVisibility(View.GONE);
				//复位头部
				resetHeaderView();
			}
		}
		 else if (scrollState == OnScrollListener.SCROLL_STATE_FLING && firstVisibleItem == 0 && state != STATUS_REFRESHING){
			// 当处于惯性滑动状态的时候
			setSelection(1);
		}

		// Forwarded after the header logic, so the outside listener still sees every event.
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

        // 设置滚动的状态
		this.scrollState = scrollState;

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int y = (int) event.getY();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			touchStartY = y;
			break;

		case MotionEvent.ACTION_UP:
			//恢复垂直滚动条
			if (!isVerticalScrollBarEnabled()) {
				// Brings back the scroll bar that ACTION_MOVE hides while the header is stretched.
				setVerticalScrollBarEnabled(true);
			}

			//当列表处于顶部
			if (getFirstVisiblePosition() == 0	&& state != STATUS_REFRESHING && state != STATUS_REFRESHING_FOOTER) {
				//松开时处于释放刷新状态，开始刷新
				if (((headerView.getBottom() > headerHeight) || (headerView.getTop() >= 0))
						&& (state == STATUS_RELEASE_TO_REFRESH)
						&& (state != STATUS_REFRESHING_FOOTER)) {
					// Only lifting the finger in the release state starts a refresh. A header that
					// is merely visible does not.
					startRefresh();
				} else if (headerView.getBottom() < headerHeight	|| headerView.getTop() < 0) {
					// A partly shown header that was not pulled far enough is reset and scrolled
					// out of view.
					resetHeaderView();
					setSelection(1);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			//查看屏幕上的点
			int pointerCount = 1;
			// getPointerCount is looked up by reflection. If the method is missing the count stays
			// 1, and other reflection failures are printed with the count left at 1.
			try {
				Method method = MotionEvent.class.getMethod("getPointerCount");
				pointerCount = (Integer) method.invoke(event);
			} catch (NoSuchMethodException e) {
				pointerCount = 1;
			} catch (IllegalArgumentException e) {
				throw e;
			} catch (IllegalAccessException e) {
				System.err.println("unexpected " + e);
			} catch (InvocationTargetException e) {
				System.err.println("unexpected " + e);
			}

			// Replays each batched historical sample for each pointer. The header changes only in
			// the release state; in any other state the loops have no effect.
			int historySize = event.getHistorySize();
			for (int h = 0; h < historySize; h++) {
				for (int p = 0; p < pointerCount; p++) {
					if (state == STATUS_RELEASE_TO_REFRESH) {
						if (this.isVerticalScrollBarEnabled()) {
							// The scroll bar is hidden while the header stretches and restored on
							// ACTION_UP.
							setVerticalScrollBarEnabled(false);
						}
						int historicalY = 0;
						try {
							// Reads per-pointer history by reflection. If the two-argument
							// overload is missing, it falls back to the single-pointer history.
							Method method = MotionEvent.class.getMethod("getHistoricalY", Integer.TYPE, Integer.TYPE);
							historicalY = ((Float)method.invoke(event, p, h)).intValue();
						} catch (NoSuchMethodException e) {
							historicalY = (int)event.getHistoricalY(h);
						} catch (IllegalArgumentException e) {
							throw e;
						} catch (IllegalAccessException e) {
							System.err.println("unexpected " + e);
						} catch (InvocationTargetException e) {
							System.err.println("unexpected " + e);
						}
                        //调整头部距离
						int topPadding = (int)((historicalY - touchStartY - headerHeight) / 1.7);
						// Top padding is the drag distance minus headerHeight, damped by 1.7. For
						// example, start 100, sample 270 and headerHeight 60 give (270-100-60)/1.7
						// = 64 px. Each sample overwrites the last, so the final sample wins.
						headerView.setPadding(
								headerView.getPaddingLeft(),
								topPadding,
								headerView.getPaddingRight(),
								headerView.getPaddingBottom());
					}
				}
			}
			break;
		}
		// The event always continues to ListView, so normal scrolling and clicks still happen.
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Hides the header behind position 1 whenever an adapter is set.
		setSelection(1);
	}


	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Does not call super. The list stays registered as its own scroll listener and forwards
		// events to this one.
		scrollListener = l;
	}

}
