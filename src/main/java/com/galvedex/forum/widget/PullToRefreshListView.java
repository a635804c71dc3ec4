/*
 * Supplies the handmark PullToRefreshBase with a ListView that appends one 1px unselectable row as
 * its last footer the first time an adapter is set.
 */
package com.galvedex.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh list. The pull header is the list's one header row, so list position n is
 * adapter item n-1. One more row follows the callers' own footer: their scroll-end test expects
 * that footer one position before the last visible one.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new InternalListView(context, attrs);
	}

	private static class InternalListView extends ListView {

		/**
		 * Prevents a second end row when setAdapter is called again.
		 */
		private boolean endRowAdded;

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			// Added here, after the footers that callers add before setAdapter.
			if (!endRowAdded) {
				View endRow = new View(getContext());
				endRow.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1));
				// Passing null data and false makes the row unselectable. Example: ten items, one
				// header and one caller footer give 13 positions, with the end row at 12 and that
				// footer at 11.
				addFooterView(endRow, null, false);
				endRowAdded = true;
			}
			super.setAdapter(adapter);
		}
	}
}
