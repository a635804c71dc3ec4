/*
 * Places one child per adapter item from left to right, scrolls the row with scrollTo, and
 * rebuilds every child whenever the adapter reports a change. onLayout records contentWidth, which
 * clamp uses to keep every scroll between 0 and contentWidth minus the view width. A drag starts
 * only after horizontal movement passes the slop, so taps still reach the children.
 */
package com.galvedex.forum.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * One row of adapter views laid side by side (short lists such as liker avatars or chosen
 * pictures); a sideways drag scrolls the row. Children keep their own clicks.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final int touchSlop;
	private float lastX;
	private boolean dragging;
	/**
	 * Total width of the laid-out children plus both paddings, set in onLayout; it is 0 until the
	 * first layout.
	 */
	private int contentWidth;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is detached first so its later changes no longer rebuild this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollTo(0, 0);
		fill();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// This works because fill adds exactly one child per adapter item in order, so a position
		// is also a child index.
		View child = getChildAt(position);
		if (child != null) {
			scrollTo(clamp(child.getLeft() - getPaddingLeft()), 0);
		}
	}

	// Rebuilds the children from the adapter, handing the old ones back as convert views.
	private void fill() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Old children are passed back by position, and any beyond the new count are dropped.
			View child = adapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Width is UNSPECIFIED so each child takes its natural width, and height is capped at
			// the available height minus padding. Example: children 40 and 56 high with padding 4
			// and 4 give the row 64 before resolveSize.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		contentWidth = x + getPaddingRight();
		// Re-clamps after the content changes, so a row that shrank cannot stay scrolled past its
		// end.
		scrollTo(clamp(getScrollX()), 0);
	}

	private int clamp(int scrollX) {
		// Example: contentWidth 500 and width 320 allow 0 to 180; content narrower than the view
		// gives a negative limit, which max pins to 0.
		return Math.max(0, Math.min(scrollX, contentWidth - getWidth()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - lastX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			// Returning true on down keeps the following events coming here when no child took the
			// touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - lastX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				// A finger moving 20 pixels left makes lastX minus x equal 20 and adds 20 to
				// scrollX, so the content follows the finger.
				scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
				lastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
