/*
 * Measures a grid to the full height of its rows so that a scrolling parent scrolls it instead.
 */
package com.galvedex.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a scrolling parent: it measures to the full height of its rows and
 * does not scroll itself.
 */
public class NestGridView extends GridView {

	public NestGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits in a MeasureSpec's size bits, and AT_MOST lets GridView count every
		// row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
