/*
 * Takes a gesture away from its parents on touch down, gives it back once a drag turns out to be
 * mostly vertical, and reports a tap when the finger lifts without passing the touch slop. super
 * gets every event, so paging still works.
 */
package com.galvedex.forum.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager for a carousel inside a scrolling list: it keeps horizontal swipes from its parents,
 * hands vertical drags back to them, and reports a tap on the current page.
 */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch(int position);
	}

	private OnSingleTouchListener onSingleTouchListener;
	private final int touchSlop;
	private float downX;
	private float downY;
	/**
	 * Set once the finger passes the slop, which fixes the direction for the rest of the gesture
	 * and rules out a tap.
	 */
	private boolean moved;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			moved = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Example with touchSlop 8: dx 3 and dy 10 hands the drag to the parent, while dx 10
			// and dy 3 keeps it here.
			if (!moved && (dx > touchSlop || dy > touchSlop)) {
				moved = true;
				// The first clear direction decides: a vertical drag scrolls the parent.
				if (dy > dx) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && onSingleTouchListener != null && getAdapter() != null && getAdapter().getCount() > 0) {
				onSingleTouchListener.onSingleTouch(getCurrentItem());
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
