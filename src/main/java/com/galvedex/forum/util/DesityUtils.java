/*
 * Converts dp to device pixels using the screen density.
 */
package com.galvedex.forum.util;

import android.content.Context;

public class DesityUtils {

	/** dp to pixels for this screen, rounded. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
