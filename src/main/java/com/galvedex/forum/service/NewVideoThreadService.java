/*
 * Uploads the video of a Draft from the start intent, then posts it as a new forum thread. send
 * requires a logged-in user and runs UploadVideoTask, whose background step uploads the file and
 * parses the JSON reply into resultCode, uploadMsg and the video and cover URLs, which
 * onPostExecute reads on the main thread. Only code "1" leads to sendText, which posts the title,
 * description and returned URLs; the server's message value then decides success or failure. Each
 * outcome is shown by showNotification under the shared notifyId and followed by a
 * "refresh_action" broadcast; success also broadcasts SEND_SUCCESS_ACTION and may send
 * HONGBAO_ACTION locally.
 */
package com.galvedex.forum.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.CommonUtils;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.UploadUtil;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Draft;
import com.galvedex.forum.vo.Variables;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发新帖功能 + 视频上传服务类
 */

public class NewVideoThreadService extends Service {

	/**
	 * SEND_SUCCESS_ACTION goes out as a global broadcast, while HONGBAO_ACTION is sent only
	 * through LocalBroadcastManager, so it reaches only receivers registered there, such as the
	 * one in BaseHBActivity.
	 */
	public final static String SEND_SUCCESS_ACTION = "success";
	public final static String HONGBAO_ACTION = "hongbao";
	private int notifyId = 1000;
	private static final String ENCODING = "UTF-8";
	private static final String TAG = "NewVideoThreadService";
	private static final boolean DEBUG = true;
	private Activity activity;

	private String uploadMsg;
	private String videoUrlFromServer;
	private String coverUrlFromServer;

	private String resultCode;

	private static final long cancelTime = 2000;

	/**
	 * Created when the class loads and bound to that thread's looper; postRunnable posts to it and
	 * UploadVideoTask hands it to UploadUtil.uploadFile.
	 */
	private static Handler mHandler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DEBUG)
			Log.d(TAG, "onStartCommand。。。");
		// START_STICKY lets the system restart the service with a null intent, so both the intent
		// and the draft extra are checked before sending.
		if (intent != null) {
			Draft draft = (Draft) intent.getSerializableExtra("draft");
			if (draft != null) {
				send(draft);
			}
		}
		return START_STICKY;
	}

	private void send(Draft draft) {// 上传视频
		// The refresh broadcast goes out before the login check, so listeners reload even when
		// nothing is uploaded; without login or login info the draft is not sent and no
		// notification is shown.
		Intent intent = new Intent("refresh_action");
		this.sendBroadcast(intent);
		if (CDFanerApplication.isLogin()
				&& ((CDFanerApplication) getApplicationContext())
						.getLoginInfo() != null) {
			if (DEBUG) {
				Log.d(TAG, "发送帖子...");
				Log.e(TAG, "发送帖子...draft--" + draft);
			}
			// Keys notifications to this draft, so each later showNotification call for it
			// replaces the earlier one.
			notifyId = draft.getId().hashCode();
			new UploadVideoTask(draft).execute();
		}
	}

	/**
	 * 发送文字
	 * 
	 * @param draft
	 * @param videoUrlFromServer
	 * @param coverUrlFromServer
	 */
	private void sendText(Draft draft, String videoUrlFromServer,
			String coverUrlFromServer) {

		Variables variables = ((CDFanerApplication) getApplication())
				.getLoginInfo().getVariables();

		Map<String, String> params = new HashMap<String, String>();

		try {
			// A fid of "0" falls back to the application's fid, and so does any value
			// Integer.valueOf rejects, such as null, "" or "abc"; "12" is kept as is.
			if (Integer.valueOf(draft.getFid()) == 0) {
				draft.setFid(((CDFanerApplication) getApplicationContext())
						.getFid());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			draft.setFid(((CDFanerApplication) getApplicationContext())
					.getFid());
		}

		params.put("typeid", "0");
		params.put("formhash", variables.getFormhash());
		params.put("fid", draft.getFid());
		params.put("subject", draft.getTitle());// 标题
		params.put("message", draft.getDesc());// 描述

		params.put("video", videoUrlFromServer);// video_url
		params.put("video_cover", coverUrlFromServer);// cover_url
		params.put("video_length", draft.getVideoLength() + "");
		params.put("location", draft.getLocInfo());// LocationInfo

		HttpRequest.newThread(this, null, params,
				new AbstractHttpRequestCallBack<CDFanerVO>(this) {
					@Override
					public void onSuccess(CDFanerVO vo) {

						String msg = "发布失败，请进入草稿箱重新发布！";

						// 服务器验证完数据返回结果分析
						boolean sendError = true;

						// A missing message or empty message value is a failure with the default
						// text; a value starting with "replyperm_login_nopermission" also clears
						// the login info and cookie so later requests start logged out;
						// "post_sort_isnull" or any other value with a message string fails with
						// the server's text; "post_newthread_succeed" and
						// "post_newthread_mod_succeed" are the only successes.
						if (vo.getMessage() == null) {
							sendError = true;
						} else {

							// 服务器验证完数据返回结果分析
							if (TextUtils.isEmpty(vo.getMessage().getMessageval())) {
								sendError = true;
							} else {
								if (vo.getMessage().getMessageval()
										.startsWith("replyperm_login_nopermission")) {
									((CDFanerApplication) NewVideoThreadService.this.getApplication())
											.setLoginInfo(null);
									HttpRequest.removeCookie();
									sendError = true;
									msg = vo.getMessage().getMessagestr();
								} else if (TextUtils
										.equals("post_sort_isnull",
												vo.getMessage().getMessageval())) {
									sendError = true;
									msg = vo.getMessage().getMessagestr();
								} else if (TextUtils.equals(vo.getMessage()
										.getMessageval(),
										"post_newthread_succeed")) {
									sendError = false;
									if (!TextUtils.isEmpty(vo.getVariables()
											.getHongbao())
											&& !vo.getVariables().getHongbao()
													.equals("0")) {
										String count = vo.getVariables()
												.getHongbao();
										String hongbaoStr = vo.getVariables()
												.getHongbaostr();
										String hongbaotitle = vo.getVariables()
												.getHongbaotitle();
										String storeurl = vo.getVariables()
												.getStoreurl();
										String yyb = vo.getVariables().getYyb();
										if (!TextUtils.isEmpty(count)
												&& !count.equals("0")) {
											// 发送广播
											Intent intent = new Intent();
											// The "count" extra carries the reward text
											// (hongbaostr), not the number; BaseHBActivity shows
											// it in the dialog's tip line.
											intent.putExtra("count", hongbaoStr);
											intent.putExtra("hongbaotitle",
													hongbaotitle);
											intent.putExtra("storeUrl",
													storeurl);
											intent.putExtra("yyb", yyb);
											intent.setAction(HONGBAO_ACTION);
											LocalBroadcastManager.getInstance(
													NewVideoThreadService.this)
													.sendBroadcast(intent);
										}
									}
								} else if (TextUtils.equals(
										"post_newthread_mod_succeed", vo
												.getMessage().getMessageval())) {
									sendError = false;
								} else if (!TextUtils.isEmpty(vo.getMessage()
										.getMessagestr())) {
									sendError = true;
									msg = vo.getMessage().getMessagestr();
								} else {
									sendError = true;
								}
							}
						}

						// Storing the draft as SEND_ERROR keeps it in the drafts for a resend; the
						// fallback covers a server text that came back empty.
						if (sendError) {
							draft.setSendState(Draft.SEND_ERROR);
							Draft.update(NewVideoThreadService.this, draft);
							showNotification(
									cancelTime,
									StringUtils.isEmpty(msg) ? "发布失败，请进入草稿箱重新发布！"
											: msg);
						} else {
							// The draft record and its local video file are deleted only here,
							// after the post succeeds, so every failure path still has the file to
							// resend.
							Intent intent = new Intent();
							intent.setAction(SEND_SUCCESS_ACTION);
							NewVideoThreadService.this.sendBroadcast(intent);
							Log.d("send", "广播发送");
							Draft.delete(NewVideoThreadService.this,
									draft.getId());
							CommonUtils.deleteFile(new File(draft.getVideoPath()));// 删除视频文件

							if (TextUtils.equals("post_newthread_mod_succeed",
									vo.getMessage().getMessageval())) {
								showNotification(cancelTime, vo.getMessage()
										.getMessagestr());
							} else {
								showNotification(cancelTime, "发布成功！");
							}
						}
						postRunnable();// 刷新草稿箱列表
					}

					@Override
					public void onFailure(String error) {
						// On a request failure the draft's stored state is left as it was; only
						// the notification and refresh follow.
						super.onFailure(error);
						showNotification(cancelTime, "发布失败，请进入草稿箱重新发布！");
						postRunnable();// 刷新草稿箱列表
					}
				});
	}

	private void showNotification(long cancelTime, String msg) {
		try {
			Context context = getApplicationContext();
			final NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancelling first lets the new notification replace any one still showing under the
			// same id.
			nm.cancel(notifyId);

			// 创建一个新的Notification
			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher, msg, when);

			// 设置Notification的事件,FLAG_AUTO_CANCEL属性结合nm.cancel(notifyId)则可自动关闭消失
			final PendingIntent contentIntent = PendingIntent.getActivity(
					context, 0, new Intent(), 0);
			notification.setLatestEventInfo(context, getString(R.string.app_name), msg,
					contentIntent);
			notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动消失
			// 发送Notification
			nm.notify(notifyId, notification);

			Utils.showToast(context, msg);

			// 取消样式
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					nm.cancel(notifyId);
				}
			}, cancelTime);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void postRunnable() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent("refresh_action");
				NewVideoThreadService.this.sendBroadcast(intent);
			}
		});
	}

	/**
	 * 上传视频的线程
	 */
	private class UploadVideoTask extends AsyncTask<String, Void, Boolean> {
		private Draft draft;

		public UploadVideoTask(Draft draft) {
			this.draft = draft;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Map<String, String> requestParams = new HashMap<String, String>();
			String result = UploadUtil.uploadFile(new File(draft
					.getVideoPath()), requestParams, "http://upload.example/video.php",
					mHandler);
			Log.e(TAG, "UploadVideo:(" + params + ")            " + result);
			// An earlier draft's upload must not answer for this one.
			resultCode = null;
			uploadMsg = null;
			try {
				JSONObject json = null;
				// A null or empty reply, or a JSON error, leaves resultCode and uploadMsg null.
				if (result != null && !"".equals(result)) {
					json = new JSONObject(result);
					// "data" is read before "code", so a reply without a "data" object throws, the
					// catch runs and resultCode stays null; e.g. {"code":"2"} ends as a failure
					// with the default text.
					JSONObject dataJson = json.getJSONObject("data");
					// JSONObject.getString coerces a numeric code, so both 1 and "1" match below.
					resultCode = json.getString("code");
					if ("1".equals(resultCode)) {
						videoUrlFromServer = dataJson.getString("video_url");
						coverUrlFromServer = dataJson.getString("cover_url");
						uploadMsg = dataJson.getString("msg");
					} else if ("4".equals(resultCode)) {
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Needed because resultCode is already "1" when a missing video_url, cover_url or
				// msg throws; clearing it keeps onPostExecute from posting without URLs.
				resultCode = null;
			}
			// The returned value is not used; onPostExecute decides from resultCode.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The local file is kept until the text is posted, so a failed post can be resent
			// from the drafts.
			if (resultCode != null && "1".equals(resultCode)) {
				// This notification is replaced by the one sendText shows later, since both use
				// notifyId.
				showNotification(cancelTime, "正在上传视频...");
				sendText(draft, videoUrlFromServer, coverUrlFromServer);
			} else {
				// Without a message from the server the draft is named for a resend.
				showNotification(cancelTime, StringUtils.isEmpty(uploadMsg) ? "发布失败，请进入草稿箱重新发布！" : uploadMsg);
				postRunnable();// 刷新草稿箱列表
			}
		}
	}

}
