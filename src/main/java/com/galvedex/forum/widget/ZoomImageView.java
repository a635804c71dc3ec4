/*
 * Keeps one Matrix that maps the drawable onto the view. fit() resets it to a centred whole-image
 * fit and records that scale as the lower limit. Pinches and double taps scale the matrix around a
 * point, and one-finger scrolls translate it. Both of these then go through keepInView, so the
 * image stays placed in the view.
 */
package com.galvedex.forum.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen image view: the image starts fitted to the view, two fingers zoom it (up to four
 * times), one finger moves a zoomed image, a double tap zooms in or back, and a single tap is
 * reported to the SingleTouchListener.
 */
public class ZoomImageView extends ImageView {

	public interface SingleTouchListener {
		void onSingleTouch();
	}

	private static final float MAX_ZOOM = 4f;

	private SingleTouchListener singleTouchListener;
	private final Matrix matrix = new Matrix();
	private final RectF rect = new RectF();
	/**
	 * Scratch array for scale(). The matrix only ever gets uniform scales and translations, so
	 * MSCALE_X is the zoom.
	 */
	private final float[] values = new float[9];
	/**
	 * The scale of the fitted image, which is the lowest zoom; four times it is the highest.
	 */
	private float fitScale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is what lets GestureDetector go on to report taps and
				// scrolls.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (singleTouchListener != null) {
					singleTouchListener.onSingleTouch();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (scale() > fitScale) {
					fit();
				} else {
					zoomBy(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are the previous position minus the current one, so they are
				// negated to move the image with the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				keepInView();
				return true;
			}
		});
	}

	public void setSingleTouchListener(SingleTouchListener singleTouchListener) {
		this.singleTouchListener = singleTouchListener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// fit() needs a laid-out size and skips while the width is 0, so it runs again here once
		// the size is known.
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			// Only scrolls and taps that happen outside a pinch reach the gesture detector, so a
			// pinch never pans the image at the same time.
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private void fit() {
		Drawable drawable = getDrawable();
		// matrix is still null while ImageView's constructor sets an image from the layout.
		if (matrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		fitScale = scale();
		setImageMatrix(matrix);
	}

	private float scale() {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// Example: with fitScale 2.7, scale 9 and factor 1.5 the target is 13.5, which is clamped
		// to 10.8, so f is 1.2.
		float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale() * factor));
		float f = target / scale();
		matrix.postScale(f, f, focusX, focusY);
		keepInView();
	}

	// Centres an image smaller than the view and keeps a larger one's edges at the view's edges.
	private void keepInView() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = offset(rect.left, rect.right, getWidth());
		float dy = offset(rect.top, rect.bottom, getHeight());
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			// Example: in a 1080 view, an image 540 wide with its left edge at 100 gives
			// (1080-540)/2-100 = 170, which moves the edge to 270.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			// For an image larger than the view, a gap at the start is closed first, e.g. a left
			// edge at 40 moves back by 40. Otherwise a gap at the end is closed.
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
