// Stand-in for the share and sign-in SDK (Umeng): its log helper, handed on to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
