/*
 * Keeps the first child, the menu, hidden behind the second child, the content. After
 * FrameLayout's layout it places the menu horizontally according to direction. Closing resets the
 * content's translation and hides the menu.
 */
package com.galvedex.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side menu holder. The first child is the menu, the second the content. The menu starts hidden
 * and CDFanerActivity keeps the holder disabled, so it is only ever closed. Direction 1 keeps the
 * menu on the left, -1 on the right.
 */
public class SlideHolder extends FrameLayout {

	private static final int DIRECTION_RIGHT = -1;

	private int direction = 1;
	private boolean opened;

	public SlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDirection(int direction) {
		this.direction = direction;
		requestLayout();
	}

	public boolean isOpened() {
		return opened;
	}

	public void close() {
		closeImmediately();
	}

	public void closeImmediately() {
		opened = false;
		// Needs at least two children, because getChildAt(1) is the content.
		getChildAt(1).setTranslationX(0);
		getChildAt(0).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(0).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View menu = getChildAt(0);
		// Example: a 1080px-wide holder with no padding and an 800px menu on the right gives x =
		// 280. Any direction other than -1 puts the menu at the left padding.
		int x = direction == DIRECTION_RIGHT ? right - left - getPaddingRight() - menu.getMeasuredWidth() : getPaddingLeft();
		menu.layout(x, menu.getTop(), x + menu.getMeasuredWidth(), menu.getBottom());
	}
}
