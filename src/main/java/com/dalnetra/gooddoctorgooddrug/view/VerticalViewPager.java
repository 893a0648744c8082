/*
 * Stacks adapter pages vertically, each one padded height tall, and turns pages by moving its own
 * scrollY. watchForDrag starts a drag once the finger passes the touch slop, and each move then
 * scrolls the content. On release, targetPage picks a page and settle animates to it with the
 * Scroller, which settleStep advances once per frame. populate keeps only pages within one of
 * currentItem; the pager adds no children itself and leaves that to the adapter's instantiateItem.
 */
package com.dalnetra.gooddoctorgooddrug.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 纵向翻页的ViewPager：页面上下排列，手指上下拖动翻页
 */
public class VerticalViewPager extends ViewGroup {
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private BasePagerAdapter adapter;
	private OnPageChangeListener listener;
	/** 已创建的页面，按页码保存 */
	private final SparseArray<Object> items = new SparseArray<Object>();
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private int currentItem;
	private int scrollState = SCROLL_STATE_IDLE;
	private boolean dragging;
	/**
	 * The touch slop is measured from this press point, not from lastY.
	 */
	private float downY;
	private float lastY;

	/** 每一帧把回弹动画推进一步，直到停在目标页面 */
	private final Runnable settleStep = new Runnable() {
		@Override
		public void run() {
			// Returns false once the animation is over; the final position is still applied and
			// reported before the state goes idle.
			boolean more = scroller.computeScrollOffset();
			scrollTo(0, scroller.getCurrY());
			pageScrolled();
			if (more && !scroller.isFinished()) {
				postOnAnimation(this);
			} else {
				setScrollState(SCROLL_STATE_IDLE);
			}
		}
	};

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * The old items go back to the old adapter before the swap, then paging restarts at page 0.
	 */
	public void setAdapter(BasePagerAdapter adapter) {
		if (this.adapter != null) {
			for (int i = 0; i < items.size(); i++) {
				this.adapter.destroyItem(this, items.valueAt(i));
			}
			items.clear();
		}
		this.adapter = adapter;
		currentItem = 0;
		scrollTo(0, 0);
		populate();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 保留当前页及其前后两页，其余页面交还适配器销毁
	 */
	private void populate() {
		if (adapter == null) {
			return;
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			if (Math.abs(items.keyAt(i) - currentItem) > 1) {
				adapter.destroyItem(this, items.valueAt(i));
				items.removeAt(i);
			}
		}
		// For four pages with currentItem 3, last is min(3, 4) = 3 and the loop starts at 2, so
		// pages 2 and 3 remain; at currentItem 0 only pages 0 and 1 exist.
		int last = Math.min(adapter.getCount() - 1, currentItem + 1);
		for (int position = Math.max(0, currentItem - 1); position <= last; position++) {
			if (items.get(position) == null) {
				items.put(position, adapter.instantiateItem(this, position));
			}
		}
	}

	private int pageHeight() {
		// This is zero or negative before the first layout, and targetPage and pageScrolled check
		// for that.
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/**
	 * A child that matches no kept item gives -1, and onLayout then places it one page above the
	 * padding.
	 */
	private int positionOf(View child) {
		for (int i = 0; i < items.size(); i++) {
			if (adapter.isViewFromObject(child, items.valueAt(i))) {
				return items.keyAt(i);
			}
		}
		return -1;
	}

	/**
	 * Children are measured EXACTLY to the padded area, so each one is a full pageHeight tall, as
	 * onLayout's arithmetic assumes.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = pageHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int top = getPaddingTop() + positionOf(child) * height;
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		// Scroll snaps to currentItem only when idle, so a layout pass during a drag or settle
		// does not yank the content.
		if (scrollState == SCROLL_STATE_IDLE) {
			scrollTo(0, currentItem * height);
		}
	}

	/**
	 * Sees events before the children get them; once the slop is crossed, returning true takes the
	 * rest of the gesture away from them.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		watchForDrag(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			endDrag();
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no pages the gesture is not consumed, and maxScroll below would otherwise go
		// negative.
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		watchForDrag(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			if (scrollState == SCROLL_STATE_SETTLING) {
				// 回弹中被按住：停在原处继续拖动
				removeCallbacks(settleStep);
				scroller.forceFinished(true);
				// watchForDrag has just set downY to this press, so the drag carries on from the
				// current scroll without a jump.
				startDrag(downY);
			}
		} else if (action == MotionEvent.ACTION_MOVE && dragging) {
			int maxScroll = (adapter.getCount() - 1) * pageHeight();
			// A finger moving up makes lastY - y positive and scrolls toward later pages; the
			// result is clamped to [0, maxScroll], for example 0 to 2400 for four pages of 800.
			scrollTo(0, Math.max(0, Math.min(maxScroll, getScrollY() + (int) (lastY - event.getY()))));
			lastY = event.getY();
			pageScrolled();
		} else if (action == MotionEvent.ACTION_UP) {
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				settle(targetPage(velocityTracker.getYVelocity()));
			}
			endDrag();
		} else if (action == MotionEvent.ACTION_CANCEL) {
			if (dragging) {
				// A cancelled drag has no release velocity, so it settles on the nearest page.
				settle(targetPage(0));
			}
			endDrag();
		}
		return true;
	}

	/**
	 * 松手后要停的页面：快速滑动时翻到下一页或上一页，否则停在最近的一页
	 */
	private int targetPage(float velocityY) {
		// With height 800 and scrollY 1000, page is 1 and offset 0.25. A slow release rounds to
		// page 1, a fast upward fling (negative velocity) goes to page 2, and a fast downward one
		// stays on 1. An offset of 0.5 rounds up.
		int height = pageHeight();
		if (height <= 0) {
			return currentItem;
		}
		int page = getScrollY() / height;
		float offset = (float) (getScrollY() % height) / height;
		int target;
		if (Math.abs(velocityY) > minFlingVelocity) {
			target = velocityY > 0 ? page : page + 1;
		} else {
			target = page + Math.round(offset);
		}
		return Math.max(0, Math.min(adapter.getCount() - 1, target));
	}

	/**
	 * currentItem and the kept pages change before the animation starts, so the target's
	 * neighbours exist while it settles; onPageSelected fires only when the page really changes.
	 */
	private void settle(int page) {
		if (page != currentItem) {
			currentItem = page;
			populate();
			if (listener != null) {
				listener.onPageSelected(page);
			}
		}
		int dy = page * pageHeight() - getScrollY();
		if (dy == 0) {
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		scroller.startScroll(0, getScrollY(), 0, dy);
		postOnAnimation(settleStep);
	}

	private void startDrag(float y) {
		dragging = true;
		lastY = y;
		getParent().requestDisallowInterceptTouchEvent(true);
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	private void endDrag() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * 记录按下的位置和速度，手指移动超过触摸阈值时开始拖动
	 */
	private void watchForDrag(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			lastY = downY;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && Math.abs(event.getY() - downY) > touchSlop) {
			// Starting from the current y rather than downY stops the content from jumping by the
			// slop distance.
			startDrag(event.getY());
		}
	}

	/**
	 * Reports the page index plus the fraction and pixel offset into it: scrollY 1000 at height
	 * 800 gives (1, 0.25, 200).
	 */
	private void pageScrolled() {
		int height = pageHeight();
		if (listener != null && height > 0) {
			int pixels = getScrollY() % height;
			listener.onPageScrolled(getScrollY() / height, (float) pixels / height, pixels);
		}
	}

	private void setScrollState(int state) {
		if (scrollState != state) {
			scrollState = state;
			if (listener != null) {
				listener.onPageScrollStateChanged(state);
			}
		}
	}
}
