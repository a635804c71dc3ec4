// Stand-in for the push SDK (XG): turns a push broadcast into the matching call on the app's receiver.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_TEXT_MESSAGE = "com.galvedex.forum.push.TEXT_MESSAGE";
	public static final String ACTION_CLICKED = "com.galvedex.forum.push.CLICKED";
	public static final String ACTION_REGISTERED = "com.galvedex.forum.push.REGISTERED";
	public static final String ACTION_SHOWED = "com.galvedex.forum.push.SHOWED";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	/** Action type of a click on the notification itself. */
	public static final long NOTIFACTION_CLICKED_TYPE = 0L;
	/** Error code of a successful operation. */
	public static final int SUCCESS = 0;

	/**
	 * Only these four actions lead to a callback and any other broadcast is dropped; the SDK's
	 * receiver also reports unregister and tag results.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		if (ACTION_TEXT_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_CONTENT), custom));
		} else if (ACTION_CLICKED.equals(action)) {
			onNotifactionClickedResult(context, new XGPushClickedResult(NOTIFACTION_CLICKED_TYPE, custom));
		} else if (ACTION_REGISTERED.equals(action)) {
			// Always reports success with an empty result, where the SDK passes its real error
			// code and a filled result.
			onRegisterResult(context, SUCCESS, new XGPushRegisterResult());
		} else if (ACTION_SHOWED.equals(action)) {
			onNotifactionShowedResult(context, new XGPushShowedResult());
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
