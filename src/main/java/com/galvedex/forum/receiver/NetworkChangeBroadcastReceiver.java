/*
 * Starts ChangeNetworkTypeService for every broadcast it receives. The intent's action and extras
 * are never read, so which events trigger it depends only on how the receiver is registered.
 */
package com.galvedex.forum.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvedex.forum.service.ChangeNetworkTypeService;

/**
 * 网络变化广播
 */
public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, ChangeNetworkTypeService.class);
		context.startService(i);
	}

}
