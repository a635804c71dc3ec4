/*
 * Measures a list to the full height of its items for a scrolling parent, and never takes focus
 * itself.
 */
package com.galvedex.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a scrolling parent: it measures to the full height of its items and
 * does not scroll itself. It takes no focus, so the row that holds it still takes the parent list's click.
 */
public class NestListview extends ListView {

	public NestListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the same unbounded AT_MOST height as NestGridView, so every item is measured and
		// laid out.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
