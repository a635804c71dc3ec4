/*
 * Base for fragment activities that registers each instance with AppManager in onCreate and
 * removes it in onDestroy, where it also cancels HttpAPI requests tied to the activity. Resume and
 * pause are reported to MobclickAgent. notifyNewMessage turns an incoming chat message into a
 * notification with a short ticker and a tap target for the chat or group screen, using the
 * NotificationManager fetched in onCreate.
 */
package com.galvedex.forum.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;

import com.galvedex.forum.AppManager;
import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpAPI;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Set in onCreate, so notifyNewMessage must not run before it.
	 */
	protected NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HttpAPI.cancelRequest(this);
		AppManager.getAppManager().finishActivity(this);
	}
	
	protected void notifyNewMessage(EMMessage message) { // 判断是否接收通知
		if (EasyUtils.isAppRunningForeground(this)) { // 仅在app处于前台时发送通知
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this)
					.setSmallIcon(getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true);

			String ticker = null;

			EMMessage.Type type = message.getType();
			switch (type) {
			case TXT:// 文本消息，表情替换为文字
				ticker = ((TextMessageBody) message.getBody()).getMessage();

				String expression = getResources().getString(
						R.string.expression);
				if (message.getType() == EMMessage.Type.TXT) {
					// Bracketed tokens of two or three characters become the expression string,
					// e.g. "ok [ab]" becomes "ok " plus that string, while "[abcd]" is kept.
					ticker = ticker.replaceAll("\\[.{2,3}\\]", expression);
				}

				break;

			case IMAGE:
				ticker = "图片";
				break;
			case VIDEO:
				ticker = "视频";
				break;
			case LOCATION:
				ticker = "位置";
				break;

			default:
				ticker = "消息";
				break;
			}

			// The plain label is set first so that, if reading "from_nickname" throws, the
			// notification still says "好友" or "群"; when it succeeds the name is appended, with
			// "群好友" before it for groups.
			String nickname = message.getChatType() == EMMessage.ChatType.Chat ? "好友"
					: "群";
			try {
				nickname = message.getChatType() == EMMessage.ChatType.Chat ? "好友" + message.getStringAttribute("from_nickname")
						: "群" + "好友" +message.getStringAttribute("from_nickname");
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

			mBuilder.setTicker(nickname + " :" + ticker);
			mBuilder.setContentText(nickname + " :" + ticker);
			mBuilder.setContentTitle("新私信");
			Intent intent = null;
			// A one-to-one chat opens ChatActivity with the nickname label and the sender, and a
			// group chat opens GroupChattingActivity with the message's recipient as group id.
			switch (message.getChatType()) {
			case Chat:
				intent = new Intent(BaseFragmentActivity.this,
						ChatActivity.class);
				intent.putExtra("nickname", nickname);
				intent.putExtra("username", message.getFrom());
				break;
			case GroupChat:
				intent = new Intent(BaseFragmentActivity.this, GroupChattingActivity.class);
				intent.putExtra("groupid", message.getTo());
				break;
			default:
				break;
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Fixed request code and notify id 11, so each new message replaces the previous
			// notification and its extras. FLAG_ONE_SHOT lets the PendingIntent be used once.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 11,
					intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

			mBuilder.setContentIntent(pendingIntent);
			Notification notification = mBuilder.build();
			notificationManager
					.notify(11, notification);

		}
	}
}
