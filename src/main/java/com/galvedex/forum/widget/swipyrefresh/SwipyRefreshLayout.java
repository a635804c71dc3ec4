/*
 * Adds a bottom pull to SwipeRefreshLayout. The layout's own pull down is forwarded as TOP, while
 * this class intercepts an upward drag at the content's end and reports BOTTOM on a long enough
 * release. A bottom pull starts only when direction is BOTTOM or BOTH and the layout is enabled
 * and not already refreshing. The caller must therefore end each refresh with setRefreshing(false)
 * before another can start.
 */
package com.galvedex.forum.widget.swipyrefresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that can also refresh from the bottom: a pull down at the top of the content
 * reports TOP (SwipeRefreshLayout's own gesture), a pull up at its end reports BOTTOM.
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

	public interface OnRefreshListener {
		void onRefresh(SwipyRefreshLayoutDirection direction);
	}

	private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
	private OnRefreshListener onRefreshListener;
	private final int touchSlop;
	private final int triggerDistance;
	private float downY;
	private boolean pullingUp;

	public SwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This is 64dp in pixels. At density 3, a release must be more than 192px above the start
		// point.
		triggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(SwipyRefreshLayoutDirection.TOP);
				}
			}
		});
	}

	public void setDirection(SwipyRefreshLayoutDirection direction) {
		this.direction = direction;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public boolean canChildScrollUp() {
		// With BOTTOM only, the top pull never starts.
		return direction == SwipyRefreshLayoutDirection.BOTTOM || super.canChildScrollUp();
	}

	private boolean bottomEnabled() {
		return direction != SwipyRefreshLayoutDirection.TOP && isEnabled() && !isRefreshing();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (bottomEnabled()) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				pullingUp = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// The pull is measured from where the content (the last child; the spinner is the
				// first) reached its end.
				if (ViewCompat.canScrollVertically(getChildAt(getChildCount() - 1), 1)) {
					// While the content can still scroll further down, the start point moves with
					// the finger, so only travel past the end counts.
					downY = ev.getY();
				} else if (downY - ev.getY() > touchSlop) {
					pullingUp = true;
				}
				break;
			}
			if (pullingUp) {
				// Once the layout is pulling up, the rest of the gesture goes to onTouchEvent
				// instead of the child.
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullingUp) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		// Moves are consumed with no visual feedback; only the release decides.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			pullingUp = false;
			// CANCEL never refreshes. Example at density 3: a start of 900 and a release at 650
			// give 250, which is more than 192, so the layout refreshes.
			if (action == MotionEvent.ACTION_UP && downY - ev.getY() > triggerDistance) {
				setRefreshing(true);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
				}
			}
		}
		return true;
	}
}
