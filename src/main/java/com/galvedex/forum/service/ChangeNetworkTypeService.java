/*
 * Runs once per start. When the network is up and a user is logged in, it hands every draft
 * returned by Draft.getNeedSendDrafts back to the service that matches its thread type, then
 * stops.
 */
package com.galvedex.forum.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.Draft;

/**
 * 网络变化时启动：网络恢复后，把当前用户发送中的草稿重新交给发帖服务。
 */
public class ChangeNetworkTypeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Needs working network, a login flag and loaded login info. Without any of these nothing
		// is sent.
		if (Utils.checkNet(this) && CDFanerApplication.isLogin()
				&& ((CDFanerApplication) getApplicationContext()).getLoginInfo() != null) {
			for (Draft draft : Draft.getNeedSendDrafts(this)) {
				// 视频帖由视频服务发送
				Intent send = new Intent(this, "2".equals(draft.getThreadType())
						? NewVideoThreadService.class : NewThreadService.class);
				send.putExtra("draft", draft);
				startService(send);
			}
		}
		// Stops itself only for this start id, and START_NOT_STICKY keeps the system from
		// restarting it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
