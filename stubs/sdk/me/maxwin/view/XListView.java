// Stand-in for XListView: a ListView with a pull-down refresh header and a load-more footer, reported through IXListViewListener.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;

public class XListView extends PLA_AbsListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final TextView footer;
	private final FrameLayout footerFrame;
	private final int triggerDistance;
	private IXListViewListener listener;
	private boolean pullLoadEnable;
	private boolean footerAdded;
	private boolean refreshing;
	private boolean loading;
	private float downY = -1;
	// > 0 while the header is pulled down, < 0 while the list is pulled up at its end.
	private int pull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The pull that triggers refresh or load is 60 dp, and moves count half, so at density 2
		// that is 120 px of pull from 240 px of finger travel; the library uses the header's own
		// height for refresh, 50 px for load more and a 1.8 drag ratio.
		triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
		header = label(context);
		addHeaderView(frame(context, header), null, false);
		footer = label(context);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerFrame = frame(context, footer);
	}

	private TextView label(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, triggerDistance / 6, 0, triggerDistance / 6);
		label.setVisibility(View.GONE);
		return label;
	}

	// A frame around the label, so the row has no height while the label is gone.
	private FrameLayout frame(Context context, View child) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(child, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return frame;
	}

	/**
	 * There is no setPullRefreshEnable here, so pulling the header down at the top always
	 * refreshes; the library lets this be turned off.
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setText("加载更多");
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			addFooterView(footerFrame, null, false);
			footerAdded = true;
		}
		super.setAdapter(adapter);
	}

	/**
	 * Hides the header at once, where the library scrolls it back with an animation and acts only
	 * while a refresh is running.
	 */
	public void stopRefresh() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("加载更多");
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean atBottom() {
		return getLastVisiblePosition() == getCount() - 1
				&& (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			boolean top = atTop();
			boolean bottom = atBottom();
			if (downY < 0 || !(top || bottom)) {
				downY = ev.getY();
				break;
			}
			int distance = (int) ((ev.getY() - downY) / 2);
			if (top && distance > 0 && !refreshing) {
				if (pull <= 0) {
					// The list lets go of this gesture (no tap, no long press) while the header is pulled.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				pull = distance;
				header.setVisibility(View.VISIBLE);
				header.setPadding(0, pull, 0, header.getPaddingBottom());
				header.setText(pull >= triggerDistance ? "松开刷新" : "下拉刷新");
				return true;
			}
			if (bottom && distance < 0 && pullLoadEnable && !loading) {
				pull = distance;
				footer.setText(-pull >= triggerDistance ? "松开加载更多" : "加载更多");
			} else if (pull > 0) {
				pull = 0;
				header.setVisibility(View.GONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			int released = pull;
			pull = 0;
			downY = -1;
			if (released > 0) {
				if (up && released >= triggerDistance) {
					refreshing = true;
					header.setPadding(0, header.getPaddingBottom(), 0, header.getPaddingBottom());
					header.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					header.setVisibility(View.GONE);
				}
				return true;
			}
			if (released < 0) {
				footer.setText("加载更多");
				if (up && -released >= triggerDistance) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
