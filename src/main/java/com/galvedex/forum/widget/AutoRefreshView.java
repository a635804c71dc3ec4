/*
 * Records a child's request to stop interception and, for the rest of that gesture, refuses to
 * intercept at all, passing the request on to its own parent too.
 */
package com.galvedex.forum.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SwipeRefreshLayout that lets a child keep its gesture: a carousel in the list asks its parents
 * not to intercept while it is swiped sideways, which SwipeRefreshLayout itself ignores.
 */
public class AutoRefreshView extends SwipeRefreshLayout {

	private boolean disallowIntercept;

	public AutoRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// super is not called, so ViewGroup keeps calling onInterceptTouchEvent and the stored
		// flag decides there.
		this.disallowIntercept = disallowIntercept;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each gesture starts with the flag cleared, because ACTION_DOWN reaches this method
		// before the child can ask again.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			disallowIntercept = false;
		}
		return !disallowIntercept && super.onInterceptTouchEvent(ev);
	}
}
