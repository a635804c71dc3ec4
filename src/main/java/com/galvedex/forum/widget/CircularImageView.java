/*
 * Clips drawing to a circle centred in the padded content area before letting ImageView draw, and
 * reuses one Path field for this.
 */
package com.galvedex.forum.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to the largest circle that fits the view (avatars).
 */
public class CircularImageView extends ImageView {

	private final Path circle = new Path();

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		circle.reset();
		// Example: a 100 by 60 view with no padding gives centre (50, 30) and radius 30.
		circle.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn after onDraw returns.
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
