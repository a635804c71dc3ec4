// Stand-in for the pull-to-refresh library: a list view with a pull-down header row that calls OnRefreshListener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends ListView> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T refreshableView;
	private final TextView header;
	private final int triggerDistance;
	private OnRefreshListener onRefreshListener;
	private OnLastItemVisibleListener onLastItemVisibleListener;
	private AbsListView.OnScrollListener onScrollListener;
	private String lastUpdated;
	private boolean refreshing;
	private boolean lastItemVisible;
	private float downY = -1;
	private int pull;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(android.R.id.list);
		// The label sits in a frame, so the header row has no height while the label is gone.
		FrameLayout headerFrame = new FrameLayout(context);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		int padding = triggerDistance / 6;
		header.setPadding(0, padding, 0, padding);
		header.setVisibility(View.GONE);
		headerFrame.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView.addHeaderView(headerFrame, null, false);
		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null) {
					onLastItemVisibleListener.onLastItemVisible();
				}
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
		// Pulling is read through the list's own touch listener, so setting another touch listener
		// on getRefreshableView() turns pulling off; the library reads the gesture in its own
		// layout instead.
		refreshableView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				return onListTouch(ev);
			}
		});
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	public void onRefreshComplete(String lastUpdated) {
		this.lastUpdated = lastUpdated;
		onRefreshComplete();
	}

	private boolean isAtTop() {
		return refreshableView.getFirstVisiblePosition() == 0
				&& (refreshableView.getChildCount() == 0 || refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop());
	}

	private boolean onListTouch(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0 || !isAtTop()) {
				downY = ev.getY();
				break;
			}
			int distance = (int) ((ev.getY() - downY) / 2);
			if (distance > 0) {
				if (pull == 0) {
					// The list lets go of this gesture (no tap, no long press) while the header is pulled.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					refreshableView.onTouchEvent(cancel);
					cancel.recycle();
				}
				pull = distance;
				header.setVisibility(View.VISIBLE);
				// The pull shows as a growing top padding on the header row, where the library
				// scrolls its whole layout to bring its own header view into sight.
				header.setPadding(0, pull, 0, header.getPaddingBottom());
				header.setText(label(pull >= triggerDistance ? "松开刷新" : "下拉刷新"));
				return true;
			}
			if (pull > 0) {
				pull = 0;
				header.setVisibility(View.GONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (pull > 0) {
				boolean trigger = pull >= triggerDistance && ev.getActionMasked() == MotionEvent.ACTION_UP;
				pull = 0;
				if (trigger) {
					refreshing = true;
					header.setPadding(0, header.getPaddingBottom(), 0, header.getPaddingBottom());
					header.setText(label("正在刷新..."));
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				} else {
					header.setVisibility(View.GONE);
				}
				return true;
			}
			break;
		}
		return false;
	}

	private String label(String state) {
		return lastUpdated == null ? state : state + "\n" + lastUpdated;
	}
}
