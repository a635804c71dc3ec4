/*
 * Turns a downward drag into a growing header once the content child can no longer scroll up, and
 * into a refresh callback past a set distance. onInterceptTouchEvent takes over the gesture once
 * the drag passes the touch slop. onTouchEvent then sizes the header from half the finger's
 * travel, and on release it starts the refresh or drops it. While refreshing is set, every pull is
 * ignored, and only onHeaderRefreshComplete clears it, so the owner must call that when its load
 * ends.
 */
package com.galvedex.forum.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout with a pull-down header: when its content (the layout's own child, e.g. a
 * ScrollView) is at the top, dragging down shows the header, and releasing it far enough calls
 * OnHeaderRefreshListener until onHeaderRefreshComplete.
 */
public class PullToRefreshLinearLayout extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshLinearLayout view);
	}

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private final TextView header;
	private final int touchSlop;
	/**
	 * This is 60dp in pixels. At density 2 it is 120px of header padding, which takes 240px of
	 * finger travel because the pull is half the drag.
	 */
	private final int triggerDistance;
	private CharSequence lastUpdated;
	private boolean refreshing;
	private boolean pulling;
	private float downY;
	private int pull;

	public PullToRefreshLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// The resting padding is a sixth of the trigger, 20px at density 2. The bottom padding
		// keeps this value while the top grows with the pull.
		header.setPadding(0, triggerDistance / 6, 0, triggerDistance / 6);
		header.setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 0 puts the header above the inflated children, which exist only once inflation has
		// finished.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
		this.onHeaderRefreshListener = onHeaderRefreshListener;
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		this.lastUpdated = lastUpdated;
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	private boolean contentAtTop() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// If any child other than the header can still scroll towards its top, the drag
			// belongs to that child.
			if (child != header && ViewCompat.canScrollVertically(child, -1)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!contentAtTop()) {
				// While the content can still scroll, the start point follows the finger, so the
				// pull is measured from where the content reached its top.
				downY = ev.getY();
			} else if (ev.getY() - downY > touchSlop) {
				pulling = true;
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Example: a start of 100 and a finger at 400 give a pull of 150. Moving above the
			// start clamps the pull to 0, which hides the header.
			pull = Math.max(0, (int) ((ev.getY() - downY) / 2));
			header.setVisibility(pull > 0 ? View.VISIBLE : View.GONE);
			header.setPadding(0, pull, 0, header.getPaddingBottom());
			header.setText(label(pull >= triggerDistance ? "松开刷新" : "下拉刷新"));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull >= triggerDistance) {
				refreshing = true;
				// The header stays visible at its resting height while the refresh runs.
				header.setPadding(0, header.getPaddingBottom(), 0, header.getPaddingBottom());
				header.setText(label("正在刷新..."));
				if (onHeaderRefreshListener != null) {
					onHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else {
				header.setVisibility(View.GONE);
			}
			pull = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private CharSequence label(String state) {
		return lastUpdated == null ? state : state + "\n" + lastUpdated;
	}
}
