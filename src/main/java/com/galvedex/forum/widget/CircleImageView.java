/*
 * Adds only an inflation constructor to CircularImageView, so any drawing change belongs in that
 * class.
 */
package com.galvedex.forum.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image view used for board logos and group avatars; it draws like CircularImageView.
 */
public class CircleImageView extends CircularImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
