/*
 * Sends a draft as a new thread in two phases. UploadImageTask uploads, in the background, every
 * image item that lacks an attachment id and saves each id as soon as it arrives. Then sendText
 * builds the post body from those ids and submits it. The server's result either deletes the draft
 * and its items, or marks the draft through sendError. Every outcome raises a notification and
 * broadcasts "refresh_action" so the drafts list can reload.
 */
package com.galvedex.forum.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.UploadUtil;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.ContentItem;
import com.galvedex.forum.vo.Draft;
import com.galvedex.forum.vo.Variables;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发新帖服务：上传草稿中的图片，再发表帖子。成功后删除草稿，失败时草稿标为发送错误，可在草稿箱重发（没有网络时仍为发送中，网络恢复后重发）。
 */
public class NewThreadService extends Service {
	private static final String TAG = "NewThreadService";
	private static final String UPLOAD_URL = "http://bbs.example/api/mobile/?version=3&module=forumupload&type=image&simple=1";
	private static final String SEND_ERROR_MSG = "发布失败，请进入草稿箱重新发布！";
	/**
	 * Milliseconds a result notification stays before it is cancelled.
	 */
	private static final long cancelTime = 2000;
	private static Handler mHandler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Draft draft = (Draft) intent.getSerializableExtra("draft");
			if (draft != null) {
				send(draft);
			}
		}
		// START_STICKY lets the system restart the service with a null intent, which the checks
		// above ignore.
		return START_STICKY;
	}

	private void send(Draft draft) {
		Intent intent = new Intent("refresh_action");
		// Broadcast before any work starts, so an open drafts list can reload right away.
		sendBroadcast(intent);
		// Without a login nothing is uploaded and the stored draft is left untouched.
		if (CDFanerApplication.isLogin()
				&& ((CDFanerApplication) getApplicationContext()).getLoginInfo() != null) {
			new UploadImageTask(draft).execute();
		}
	}

	/**
	 * 上传还没有附件ID的图片；已上传的（重发时）直接用原来的附件ID
	 */
	private class UploadImageTask extends AsyncTask<Void, Void, Boolean> {
		private Draft draft;
		private ArrayList<ContentItem> items;

		UploadImageTask(Draft draft) {
			this.draft = draft;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Items are read from storage on the background thread, and onPostExecute reuses the
			// same list.
			items = ContentItem.getDraftItemList(NewThreadService.this, draft.getId());
			Variables variables = ((CDFanerApplication) getApplication()).getLoginInfo().getVariables();
			Map<String, String> map = new HashMap<String, String>();
			map.put("hash", variables.getHash());
			map.put("uid", variables.getMemberUid());
			boolean ok = true;
			for (ContentItem item : items) {
				// Skips text items and images already uploaded on an earlier attempt.
				if (item.getType() != ContentItem.TYPE_IMAGE || !TextUtils.isEmpty(item.getAttachmentId())) {
					continue;
				}
				// The item's url wins, and its content is used as the file path only when the url
				// is empty.
				String path = TextUtils.isEmpty(item.getUrl()) ? item.getContent() : item.getUrl();
				String result = UploadUtil.uploadFile(new File(path), map, UPLOAD_URL, null);
				Log.d(TAG, "upload " + path + " -> " + result);
				// 服务器返回 "x|0|附件ID|x|x"
				String[] str = (result == null ? "" : result).split("\\|");
				if (str.length == 5 && "0".equals(str[1]) && !TextUtils.isEmpty(str[2]) && !"0".equals(str[2])) {
					item.setAttachmentId(str[2]);
					// The id is saved at once, so a later resend skips this image even when
					// another upload in the same run fails.
					ContentItem.updateContentItem(NewThreadService.this, item);
				} else {
					// A failed image does not stop the loop: the remaining images are still tried,
					// but the thread is not posted.
					ok = false;
				}
			}
			return ok;
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (ok) {
				sendText(draft, items);
			} else {
				sendError(draft, SEND_ERROR_MSG);
			}
		}
	}

	private void sendText(final Draft draft, ArrayList<ContentItem> items) {
		Variables variables = ((CDFanerApplication) getApplication()).getLoginInfo().getVariables();
		// 版块ID无效时用当前版块
		if (StringUtils.toInt(draft.getFid()) == 0) {
			draft.setFid(((CDFanerApplication) getApplicationContext()).getFid());
		}
		// A null description becomes an empty body, and each image is appended after it.
		StringBuilder message = new StringBuilder(draft.getDesc() == null ? "" : draft.getDesc());
		Map<String, String> params = new HashMap<String, String>();
		for (ContentItem item : items) {
			if (item.getType() == ContentItem.TYPE_IMAGE && !TextUtils.isEmpty(item.getAttachmentId())) {
				// An image with id 123 adds "[align=center][attachimg]123[/attachimg][/align]" to
				// the body and an empty attachnew[123][description] field.
				message.append("[align=center][attachimg]").append(item.getAttachmentId())
						.append("[/attachimg][/align]");
				params.put("attachnew[" + item.getAttachmentId() + "][description]", "");
			}
		}
		params.put("typeid", "0");
		params.put("formhash", variables.getFormhash());
		params.put("fid", draft.getFid());
		params.put("subject", draft.getTitle());
		params.put("message", message.toString());
		if (!TextUtils.isEmpty(draft.getLocInfo())) {
			// Location is sent only when the draft has one.
			params.put("location", draft.getLocInfo());
		}
		HttpRequest.newThread(this, null, params, new AbstractHttpRequestCallBack<CDFanerVO>(this) {
			@Override
			public void onSuccess(CDFanerVO vo) {
				String val = vo.getMessage() == null ? null : vo.getMessage().getMessageval();
				// Both values count as success. Only the plain one can trigger the hongbao
				// broadcast, and the moderated one shows the server's message in place of the
				// fixed text.
				if ("post_newthread_succeed".equals(val) || "post_newthread_mod_succeed".equals(val)) {
					// The hongbao broadcast goes out only when hongbao is present and not "0", and
					// it is local to the app.
					if ("post_newthread_succeed".equals(val) && vo.getVariables() != null
							&& !TextUtils.isEmpty(vo.getVariables().getHongbao())
							&& !"0".equals(vo.getVariables().getHongbao())) {
						Intent intent = new Intent(NewVideoThreadService.HONGBAO_ACTION);
						intent.putExtra("count", vo.getVariables().getHongbaostr());
						intent.putExtra("hongbaotitle", vo.getVariables().getHongbaotitle());
						intent.putExtra("storeUrl", vo.getVariables().getStoreurl());
						intent.putExtra("yyb", vo.getVariables().getYyb());
						LocalBroadcastManager.getInstance(NewThreadService.this).sendBroadcast(intent);
					}
					sendBroadcast(new Intent(NewVideoThreadService.SEND_SUCCESS_ACTION));
					// Content items are removed before the draft row that they belong to.
					ContentItem.deleteByDraftsId(NewThreadService.this, draft.getId());
					Draft.delete(NewThreadService.this, draft.getId());
					showNotification(draft, "post_newthread_mod_succeed".equals(val) ? vo.getMessage().getMessagestr() : "发布成功！");
					postRefresh();
				} else {
					// A login-permission failure clears the stored login and the cookie, so the
					// user has to sign in again.
					if (val != null && val.startsWith("replyperm_login_nopermission")) {
						((CDFanerApplication) getApplication()).setLoginInfo(null);
						HttpRequest.removeCookie();
					}
					// Shows the server's message when it has one, and the fixed resend hint
					// otherwise.
					sendError(draft, vo.getMessage() == null || TextUtils.isEmpty(vo.getMessage().getMessagestr())
							? SEND_ERROR_MSG : vo.getMessage().getMessagestr());
				}
			}

			@Override
			public void onFailure(String error) {
				sendError(draft, SEND_ERROR_MSG);
			}
		});
	}

	/** 草稿标为发送错误，留在草稿箱；没有网络时仍为发送中 */
	private void sendError(Draft draft, String msg) {
		// The network is checked at failure time: with no connection the draft stays SENDING,
		// otherwise it becomes SEND_ERROR.
		draft.setSendState(Utils.checkNet(this) ? Draft.SEND_ERROR : Draft.SENDING);
		// The new state is written back only while a user is logged in.
		if (CDFanerApplication.isLogin()) {
			Draft.update(this, draft);
		}
		showNotification(draft, msg);
		postRefresh();
	}

	private void showNotification(Draft draft, String msg) {
		// The id comes from the draft id, so later notices for the same draft replace earlier
		// ones.
		final int notifyId = draft.getId().hashCode();
		final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping the notification only dismisses it, because the intent is empty. FLAG_IMMUTABLE
		// is required for pending intents on recent Android versions.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		nm.notify(notifyId, new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name)).setContentText(msg).setTicker(msg)
				.setContentIntent(contentIntent).setAutoCancel(true).build());
		Utils.showToast(this, msg);
		// Removes the notification after cancelTime, 2000 ms, while the toast carries the same
		// text.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				nm.cancel(notifyId);
			}
		}, cancelTime);
	}

	/** 通知草稿箱刷新 */
	private void postRefresh() {
		sendBroadcast(new Intent("refresh_action"));
	}
}
