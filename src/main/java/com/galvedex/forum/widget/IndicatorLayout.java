/*
 * Draws one dot per page of the attached ViewPager, centred in the view. It redraws when the page
 * changes and remeasures when the adapter's data changes; count is 0 until setViewPage runs.
 */
package com.galvedex.forum.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager: one dot per page, the current page's dot filled.
 */
public class IndicatorLayout extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float spacing;
	private ViewPager viewPager;

	public IndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		spacing = 12 * density;
	}

	/**
	 * The pager must already have an adapter, since an observer is registered on it right away;
	 * data changes call requestLayout because the width depends on the page count.
	 */
	public void setViewPage(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}
		});
		viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				requestLayout();
				invalidate();
			}
		});
		requestLayout();
		invalidate();
	}

	private int count() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example at density 2 with 5 pages: spacing 24 gives width 120 plus padding, and radius 6
		// gives height 12 plus padding.
		int width = (int) (count() * spacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		// Same example in a view 200 wide: x is 40 plus 12, so the dots sit at 52, 76, 100, 124
		// and 148.
		float x = (getWidth() - count * spacing) / 2 + spacing / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == viewPager.getCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
			canvas.drawCircle(x + i * spacing, y, radius, paint);
		}
	}
}
