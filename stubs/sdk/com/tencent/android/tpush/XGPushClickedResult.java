// Stand-in for the push SDK (XG): a tap on a push notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private final long actionType;
	private final String customContent;

	XGPushClickedResult(long actionType, String customContent) {
		this.actionType = actionType;
		this.customContent = customContent;
	}

	public long getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}
}
