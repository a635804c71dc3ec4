package com.galvedex.forum.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The feeds' paging rests on the list's layout: position n is adapter item n-1 (FocusFragment,
 * ThreadListActivity, PersonalFollowActivity) and their footer sits one before the last visible
 * row when the end is reached; a pull at the top refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	@Test
	public void headerOffsetFooterTestAndPullRefresh() {
		Context context = RuntimeEnvironment.getApplication();
		PullToRefreshListView view = new PullToRefreshListView(context, null);
		ListView list = view.getRefreshableView();
		View footer = new TextView(context);
		list.addFooterView(footer);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		final boolean[] refreshed = { false };
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshed[0] = true;
			}
		});
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);

		assertEquals("a", list.getItemAtPosition(1));
		assertEquals(list.getLastVisiblePosition() - 1, list.getPositionForView(footer));

		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 150, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 300, 0));
		assertTrue(refreshed[0]);
	}
}
