// Stand-in for the update SDK (Umeng): there is no update service, so no update is found.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		Log.d("UmengUpdateAgent", "no update (wifi only: " + updateOnlyWifi + ")");
	}
}
