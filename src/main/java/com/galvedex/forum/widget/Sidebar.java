/*
 * Draws 27 index letters in equal vertical cells and, on touch, maps the finger's height to a
 * letter and scrolls the attached ListView to the matching section. Nothing happens before
 * setListView is called, when the adapter is not a SectionIndexer, or when the adapter has no
 * section for that letter.
 */
package com.galvedex.forum.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Letter index beside a list: touching or sliding over a letter jumps the list to that section
 * of its SectionIndexer adapter ("#" first, as the contact list sorts it).
 */
public class Sidebar extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets a cell of height/27, and its baseline sits above the cell's bottom by
		// half of the space the cell has beyond the text size. Example: an 810px bar with 24px
		// text gives cells of 30 and a first baseline at 27.
		float height = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1) - (height - paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setPressed(true);
			// Example: y 405 on an 810px bar gives 13.5, truncated to 13, which is "M". Drags past
			// either end are clamped to "#" or "Z".
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			jumpTo(LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))]);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void jumpTo(String letter) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			// A list with header or footer views wraps its adapter, so the indexer is the inner
			// adapter.
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		if (sections == null) {
			return;
		}
		for (int i = 0; i < sections.length; i++) {
			if (letter.equals(String.valueOf(sections[i]))) {
				// The section position counts adapter items only, so the list's header rows are
				// added to reach the right list position.
				listView.setSelection(indexer.getPositionForSection(i) + listView.getHeaderViewsCount());
				return;
			}
		}
	}
}
