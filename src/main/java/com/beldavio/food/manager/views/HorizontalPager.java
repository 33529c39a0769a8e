/*
 * Lays its children in a row, child i at i times the view width, and shows page n by scrolling to
 * n times the width. onInterceptTouchEvent decides when to take a gesture from the children, and
 * onTouchEvent drags the scroll offset within the pages. On release, scrollToPage starts a
 * Scroller animation that computeScroll plays frame by frame. When it ends, targetPage becomes
 * currentPage and the listener is told, so currentPage changes only then or through a non-animated
 * setCurrentPage.
 */
package com.beldavio.food.manager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pager that lays its children side by side, each one page wide, and shows one page by its
 * horizontal scroll offset. A swipe or fling moves to the neighbouring page.
 */
public class HorizontalPager extends ViewGroup {
	private static final int FLING_VELOCITY = 1000; // px/s，超过则翻到相邻页
	public boolean nestedScroll = false; // 位于纵向滚动视图内：横向拖动开始后不让父视图抢走手势
	public boolean pagingEnabled = true; // 为false时不响应滑动翻页
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private PageChangeListener pageChangeListener;
	private int currentPage = 0;
	private int targetPage = -1; // -1表示没有待滚动的目标页
	/**
	 * Shared by both touch methods: set once a horizontal drag starts, cleared on release or
	 * cancel.
	 */
	private boolean dragging;
	private float downX;
	private float downY;
	private float lastX;
	private int touchSlop;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public final void setPageChangeListener(PageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Clamped to the pages present. Animated, the listener hears of the page when the scroll ends;
	 * without animation the page is only jumped to.
	 */
	public final void setCurrentPage(int page, boolean animate) {
		// With 3 children, page 7 gives 2; with no children the upper bound is -1 and the max
		// turns it into 0.
		int toPage = Math.max(0, Math.min(page, getChildCount() - 1));
		if (animate) {
			scrollToPage(toPage);
		} else {
			// Stops any running animation and clears its target, so that animation's end cannot
			// overwrite currentPage or call the listener.
			scroller.abortAnimation();
			targetPage = -1;
			currentPage = toPage;
			scrollTo(toPage * getWidth(), 0);
		}
	}

	private void scrollToPage(int page) {
		targetPage = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = targetPage * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels, so a 720 px move takes 720 ms. A zero
		// distance still finishes through computeScroll, which then sets the page without calling
		// the listener.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame scrolls and posts another invalidate so
		// computeScroll is called again.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (targetPage != -1) {
			boolean changed = targetPage != currentPage;
			currentPage = targetPage;
			targetPage = -1;
			if (changed && pageChangeListener != null) {
				pageChangeListener.onPageChanged(currentPage);
			}
		}
	}

	// 每页与本视图同宽；高度取最高的一页
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// EXACTLY makes every child exactly one page wide; the height spec passes through
		// unchanged.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Snaps only when no animation runs, so a relayout during a scroll doesn't cut it short;
		// after a width change the same page is shown at its new offset.
		if (scroller.isFinished()) {
			scrollTo(currentPage * width, 0);
		}
	}

	/**
	 * Takes the gesture from the children once it travels more than the touch slop, and more
	 * across than down.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pagingEnabled) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			// A press during an animation takes the gesture at once, so the user can catch a
			// moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// With a slop of 16, dx 20 and dy 10 start a drag; dx 20 and dy 25 leave the gesture
			// to the children.
			if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Returning true takes the rest of the gesture from the children and routes it to
		// onTouchEvent.
		return dragging;
	}

	private void startDrag(float x) {
		dragging = true;
		lastX = x;
		if (nestedScroll && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pagingEnabled) {
			return false;
		}
		// Obtained on the first event of a gesture and released in endDrag on release or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = lastX = x;
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance is tested here, without the vertical comparison done in
			// onInterceptTouchEvent.
			if (!dragging && Math.abs(x - downX) > touchSlop) {
				startDrag(x);
			}
			if (dragging) {
				// The drag stops at the first page's left edge and the last page's right edge.
				int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
				// Moving the finger left raises the offset. With 3 pages 720 wide, maxX is 1440,
				// so offset 1400 with a 60 px move left gives 1460, clamped to 1440.
				int newX = (int) Math.max(0, Math.min(maxX, getScrollX() + lastX - x));
				scrollTo(newX, 0);
				lastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Units of 1000 give pixels per second, the unit of FLING_VELOCITY.
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) velocityTracker.getXVelocity();
				// A positive velocity means the finger moved right, which shows the previous page;
				// a fling past either end falls through to the snap.
				if (velocity > FLING_VELOCITY && currentPage > 0) {
					scrollToPage(currentPage - 1);
				} else if (velocity < -FLING_VELOCITY && currentPage < getChildCount() - 1) {
					scrollToPage(currentPage + 1);
				} else {
					// 停到中线所在的页
					scrollToPage((getScrollX() + getWidth() / 2) / getWidth());
				}
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// A cancelled drag animates back to the page it started from.
				scrollToPage(currentPage);
			}
			endDrag();
			break;
		}
		return true;
	}

	private void endDrag() {
		dragging = false;
		velocityTracker.recycle();
		velocityTracker = null;
	}
}
