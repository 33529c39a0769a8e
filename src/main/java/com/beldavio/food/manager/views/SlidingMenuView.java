/*
 * Horizontal pager that lays its children side by side and moves between them by scrolling.
 * onInterceptTouchEvent claims a gesture once it travels horizontally past twice the system slop;
 * onTouchEvent then drags the content and, on release, either flings to a neighbouring page or
 * snaps to the nearest one. scrollToPage starts a Scroller animation and records targetPage;
 * computeScroll advances it each frame and, when it finishes, commits currentPage and turns child
 * drawing caches back off. onLayout supplies contentWidth, which scrollToPage needs to stop the
 * last page at the right edge.
 */
package com.beldavio.food.manager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.AndroidUtils;

public class SlidingMenuView extends ViewGroup {
	private static String TAG = "SlidingMenuView";
	private int startPage = 0;
	private int targetPage = -1; // -1表示没有待滚动的目标页
	private int scrollState = 0; // 标识当前滚动状态(0,1)
	/**
	 * While true, both touch handlers return false, so this view neither takes nor scrolls
	 * touches.
	 */
	private boolean locked = true;
	private int contentWidth = 0; // 所有items的总宽
	private Scroller scroller = new Scroller(getContext());
	private int currentPage = startPage; // 当前页号
	private float lastTouchX; // 上一次的X坐标
	private float lastTouchY; // 上一次的Y坐标
	private int touchSlop; // 判定为滚动的最小距离，取自ViewConfiguration
	private boolean pressed; // 手指是否已按下
	private boolean interceptDisabled; // 为true时拦截并消费所有触摸事件，但不滚动
	private VelocityTracker velocityTracker; // 滚动控件的速度跟踪器

	public SlidingMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
	}

	/**
	 * Child drawing caches are turned on while a scroll runs and turned off once it settles.
	 */
	private void enableChildDrawingCache() {
		int childrenCount = this.getChildCount();

		for (int i = 0; i < childrenCount; ++i) {
			this.getChildAt(i).setDrawingCacheEnabled(true);
		}

	}

	private void disableChildDrawingCache() {
		int childrenCount = this.getChildCount();

		for (int i = 0; i < childrenCount; ++i) {
			this.getChildAt(i).setDrawingCacheEnabled(false);
		}

	}

	// 获取当前页
	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Clamps the page to the child range, sums the widths of the children before it to get the
	 * target x, and animates at 2 ms per pixel; with a first child 200 wide, a view 480 wide and
	 * content 680 wide, page 1 from x 0 gives a distance of min(200, 200) = 200 over 400 ms.
	 */
	public final void scrollToPage(int value) {
		this.enableChildDrawingCache();
		// 边界检查
		int toPage = Math.max(0, Math.min(value, this.getChildCount() - 1));
		boolean differentPage = toPage != currentPage;
		targetPage = toPage;
		View focusedChild = this.getFocusedChild();
		// Focus is cleared only when leaving the page that holds it.
		if (focusedChild != null && differentPage && focusedChild == this.getChildAt(currentPage)) {
			focusedChild.clearFocus();
		}

		int newX = 0;
		for (int i = 0; i < toPage; i++) {
			View child = getChildAt(i);
			newX += child.getWidth();
		}

		// Capping at contentWidth minus the view width keeps the last page flush with the right
		// edge instead of scrolling past the content.
		int scrollDistance = Math.min(contentWidth - this.getWidth(), newX) - getScrollX();
		scroller.startScroll(this.getScrollX(), 0, scrollDistance, 0, Math.abs(scrollDistance) * 2);
		invalidate();
	}

	// 请求下一个动画帧
	@Override
	public void computeScroll(){
		// 处于滚动状态
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
		}
		else if (targetPage != -1) {
			// Once the animation ends, the pending page is committed, clamped to the current child
			// count, and the -1 sentinel is restored so this runs only once.
			currentPage = Math.max(0, Math.min(targetPage, getChildCount() - 1));
			targetPage = -1;
			// 关闭child的cache
			disableChildDrawingCache();
		}
	}

	// 绘制子视图后按滚动偏移平移画布
	@Override
	protected void dispatchDraw(Canvas canvas) {
		int newX = this.getScrollX();
		super.dispatchDraw(canvas);
		canvas.translate((float) newX, 0.0F);
	}

	@Override
	public boolean dispatchUnhandledMove(View view, int direction) {
		boolean result = true;
		// When arrow-key focus cannot move further, it turns a page; on the first or last page it
		// falls back to the default handling.
		if (direction == View.FOCUS_LEFT) {
			if (this.currentPage > 0) {
				scrollToPage(this.currentPage - 1);
				return result;
			}
		} else if (direction == View.FOCUS_RIGHT) {
			if (this.currentPage < this.getChildCount() - 1) {
				scrollToPage(this.currentPage + 1);
				return result;
			}
		}
		result = super.dispatchUnhandledMove(view, direction);
		return result;
	}

	// 使所有子视图可获得焦点并可点击
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setFocusable(true);
			child.setClickable(true);
		}
	}

	// 拦截用户的点击事件，主要过程在ACTION_MOVE内实现
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean canIntercept = true;
		if (locked)
			return false;
		if (interceptDisabled) {
			return true;
		} else {
			int action = ev.getAction();
			// Once a drag has started, every further move is claimed at once.
			if (action == MotionEvent.ACTION_MOVE && scrollState != 0) {
				return true;
			} else {
				float x = ev.getX();
				float y = ev.getY();

				switch (action) {
				case MotionEvent.ACTION_MOVE:
					int dx = (int) Math.abs(x - this.lastTouchX);
					int dy = (int) Math.abs(y - this.lastTouchY);
					int touchSlop = this.touchSlop;
					// 判定是否滑动的标志取决于系统预设的最小滑动距离
					boolean xMoved = dx > touchSlop * 2;
					boolean yMoved = dy > touchSlop * 2;

					// Only horizontal travel starts a drag; vertical travel past the threshold
					// just cancels a pending long press on the current page. With a slop of 8,
					// more than 16 px is needed.
					if (xMoved || yMoved) {
						if (xMoved) {
							this.scrollState = 1;
							this.enableChildDrawingCache();
						}

						if (this.pressed) {
							this.pressed = false;
							this.getChildAt(currentPage).cancelLongPress();
						}
					}
					break;
				case MotionEvent.ACTION_DOWN:
					// 记录触点的x,y坐标
					this.lastTouchX = x;
					this.lastTouchY = y;
					pressed = true;
					// 跟随scroller状态，若scroller还处于滚动状态，则scrollState也为1
					scrollState = scroller.isFinished() ? 0 : 1;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					disableChildDrawingCache();
					this.scrollState = 0;
					pressed = false;
				}

				// Intercepts only while a drag is in progress or the scroller is still moving.
				if (scrollState == 0) {
					canIntercept = false;
				}
				return canIntercept;
			}
		}
	}

	//  所有的组件添加完成后，进行布局
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places visible children left to right from x 0 at their measured sizes, with GONE
		// children taking no space; the total becomes contentWidth.
		int count = this.getChildCount();
		int left = 0;

		for (int i = 0; i < count; ++i) {
			View child = this.getChildAt(i);
			// 忽略隐藏的组件
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		contentWidth = left;
	}

	// 测量容器大小，主要用于内部组件的调整
	@Override
	protected void onMeasure(int spec_width, int spec_height) {
		// super only sets this view's own size; the two named children are then measured
		// explicitly, the tab at exactly its layout-param width and the body with the parent's
		// specs. Both ids must exist, since findViewById returns null otherwise.
		super.onMeasure(spec_width, spec_height);
		// 按布局参数重新测量left_sliding_tab和sliding_body
		View sizeview = this.findViewById(R.id.left_sliding_tab);
		int width = sizeview.getLayoutParams().width;
		width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		sizeview.measure(width, spec_height);
		AndroidUtils.logDebug("LEHE_FOOD_MANAGER", String.format("left_sliding_tab width=%d v1.getLayoutParams().width=%d", sizeview.getWidth(), sizeview.getLayoutParams().width));
		sizeview = this.findViewById(R.id.sliding_body);
		sizeview.measure(spec_width, spec_height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (locked) {
			return false;
		} else if (!this.interceptDisabled) {
			// The tracker is created lazily on the first handled event and released after a drag
			// ends with a release.
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(ev);
			int action = ev.getAction();
			float touchX = ev.getX();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				if (this.scrollState == 1) {
					// deltaX is positive when the finger moves left, which scrolls the content
					// toward later pages.
					int deltaX = (int)(lastTouchX - touchX);
					lastTouchX = touchX;
					if (deltaX < 0) {
						if (getScrollX() > 0) {
							// Leftward scrolling stops at scroll x 0.
							scrollBy(Math.max(-getScrollX(), deltaX), 0);
						}
					} 
					else if (deltaX > 0) {
						View lastView = getChildAt(getChildCount() - 1);
						// Scrolling stops when the last child's right edge reaches the view's
						// right edge; with right 680, scroll 150 and width 480, 50 px are left, so
						// a delta of 80 scrolls only 50.
						int availableToScroll = lastView.getRight() - getScrollX() - getWidth();
						if (availableToScroll > 0) {
							scrollBy(Math.min(availableToScroll, deltaX), 0);
						}
					}
				}
				break;
			case MotionEvent.ACTION_DOWN:
				// 判断是否在滚动，若滚动则强制停止
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				lastTouchX = touchX;
				break;
			case MotionEvent.ACTION_CANCEL:
				this.scrollState = 0;
				break;
			case MotionEvent.ACTION_UP:
				// 手指离开屏幕的最后坐标判定
				if (this.scrollState == 1) {
					final int SLIDE_LIMIT = 2000;
					final VelocityTracker velocityTracker = this.velocityTracker;
					// Velocity is in pixels per second; a rightward fling above 2000 goes back a
					// page and a leftward one below -2000 goes forward, each only if such a page
					// exists.
					velocityTracker.computeCurrentVelocity(1000);
					int xVelocity = (int)velocityTracker.getXVelocity();
					if (xVelocity > SLIDE_LIMIT && currentPage > 0) {
						this.scrollToPage(currentPage - 1);
					}
					else if(xVelocity < -SLIDE_LIMIT && currentPage < getChildCount() - 1) {
						this.scrollToPage(currentPage + 1);
					}
					else {
						// Otherwise picks the first page whose child's middle the scroll offset
						// has not passed; with a first child 200 wide, a scroll of 90 (under 100)
						// gives page 0 and a scroll of 150 gives page 1. Running past the last
						// child yields the child count, which scrollToPage clamps.
						int totalWidths = 0;
						int l = 0;
						int size = this.getChildCount();
						int toPage = 0;
						int bodyArea = getScrollX();

						for (int i = 0; i < size; i++) {
							View view = this.getChildAt(i);
							int totalTmp = totalWidths + view.getWidth() / 2;
							int lTmp = i == 0 ? view.getWidth() : this.getChildAt(i - 1).getWidth();
							l -= lTmp;
							if (bodyArea > l && bodyArea < totalTmp) {
								break;
							}
							toPage++;
							totalWidths += view.getWidth();
						}

						this.scrollToPage(toPage);
					}

					if (this.velocityTracker != null) {
						this.velocityTracker.recycle();
						this.velocityTracker = null;
					}
				}
				// A release always ends the drag, even when no page change was started.
				this.scrollState = 0;
				break;
			}

			return true;
		} else {
			return true;
		}
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		// A redraw is requested after every scroll step, including the steps driven by
		// computeScroll.
		this.postInvalidate();
	}
}
