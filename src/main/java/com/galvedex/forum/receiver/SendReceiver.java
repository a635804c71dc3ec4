/*
 * Forwards a Draft carried by a send_thread broadcast to NewThreadService, keeping the same
 * "draft" extra key.
 */
package com.galvedex.forum.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvedex.forum.service.NewThreadService;
import com.galvedex.forum.vo.Draft;

/**
 * 发送帖子广播
 */
public class SendReceiver extends BroadcastReceiver {

	public static final String SEND_ACTION = "send_thread";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are ignored. Calling equals on the constant keeps a null action from
		// throwing.
		if(SEND_ACTION.equals(action)){
			Draft data = (Draft) intent.getSerializableExtra("draft");
			// A broadcast without a Draft extra starts no service.
			if (data != null) {
				Intent newThreadService = new Intent(context,
						NewThreadService.class);
				newThreadService.putExtra("draft", data);

				context.startService(newThreadService);
			}
		}
	}

}
