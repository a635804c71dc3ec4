package com.galvedex.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side menu holder. The first child is the menu, the second the content. While enabled, a
 * sideways drag on the content slides it away to show the menu; a tap on the shifted content or
 * close() slides it back. Direction 1 keeps the menu on the left, -1 on the right.
 */
public class SlideHolder extends FrameLayout {

	private static final int DIRECTION_LEFT = 1;
	private static final int DIRECTION_RIGHT = -1;

	private int direction = DIRECTION_LEFT;
	private boolean opened;
	private final int touchSlop;
	private float downX;
	private float startTranslation;
	private boolean dragging;

	public SlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDirection(int direction) {
		this.direction = direction;
		requestLayout();
	}

	public boolean isOpened() {
		return opened;
	}

	public void close() {
		slideTo(0, true);
	}

	public void closeImmediately() {
		slideTo(0, false);
	}

	private View menu() {
		return getChildAt(0);
	}

	private View content() {
		return getChildAt(1);
	}

	private void slideTo(float translation, boolean animate) {
		opened = translation != 0;
		final View menu = menu();
		View content = content();
		content.animate().cancel();
		if (opened) {
			menu.setVisibility(View.VISIBLE);
		}
		if (animate) {
			content.animate().translationX(translation).setDuration(250).withEndAction(new Runnable() {
				@Override
				public void run() {
					menu.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
				}
			});
		} else {
			content.setTranslationX(translation);
			menu.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		menu().setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View menu = menu();
		int x = direction == DIRECTION_RIGHT ? right - left - getPaddingRight() - menu.getMeasuredWidth() : getPaddingLeft();
		menu.layout(x, menu.getTop(), x + menu.getMeasuredWidth(), menu.getBottom());
	}

	private boolean onContent(MotionEvent ev) {
		View content = content();
		float x = ev.getX() - content.getTranslationX();
		return x >= content.getLeft() && x < content.getRight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() && !opened) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			startTranslation = content().getTranslationX();
			dragging = false;
			// With the menu shown, touches on the content only move or close it.
			return opened && onContent(ev);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && (opened || dx * direction > 0)) {
				dragging = true;
				menu().setVisibility(View.VISIBLE);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int menuWidth = menu().getWidth();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (dragging || Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				menu().setVisibility(View.VISIBLE);
				float translation = startTranslation + ev.getX() - downX;
				content().setTranslationX(direction * Math.max(0, Math.min(menuWidth, translation * direction)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				boolean open = content().getTranslationX() * direction > menuWidth / 2f;
				slideTo(open ? direction * menuWidth : 0, true);
			} else if (opened) {
				close();
			}
			dragging = false;
			return true;
		}
		return opened || isEnabled();
	}
}
