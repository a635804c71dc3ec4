// Stand-in for the video recorder SDK (VCamera): device checks from Build.VERSION.
package com.yixia.camera.util;

import android.os.Build;

public class DeviceUtils {
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
