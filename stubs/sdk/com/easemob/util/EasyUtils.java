// Stand-in for the chat SDK (EaseMob 2.x): whether the app's process is in the foreground.
package com.easemob.util;

import java.util.List;

import android.app.ActivityManager;
import android.content.Context;

public class EasyUtils {
	public static boolean isAppRunningForeground(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
