// Stand-in for the push SDK (XG): registers this install; pushes arrive as the broadcasts XGPushBaseReceiver handles.
package com.tencent.android.tpush;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class XGPushManager {
	private static final String PREFS = "xgpush";

	public static void registerPush(Context context, XGIOperateCallback callback) {
		registerPush(context, null, callback);
	}

	/** Answers with this install's device token, made once and kept; the account is kept beside it. */
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
		}
		prefs.edit().putString("token", token).putString("account", account).commit();
		if (XGPushConfig.debug) {
			Log.d("XGPush", "registered " + token + " account " + account);
		}
		callback.onSuccess(token, 0);
	}
}
