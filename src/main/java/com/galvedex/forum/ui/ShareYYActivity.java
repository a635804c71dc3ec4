/*
 * Lets the user pick one person from the followers list, loaded through HttpRequest.getFollowers
 * into a grouped SelectUserAdapter, and sends the "content" extra to that person as a one-to-one
 * text message. The static send() is shared with ShareToGroupActivity. It builds a text EMMessage
 * for either chat type and reports the outcome on the UI thread, finishing the calling activity
 * only when the message was sent.
 */
package com.galvedex.forum.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.galvedex.forum.R;
import com.galvedex.forum.adapter.SelectUserAdapter;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.user.PmUserVariables;
import com.galvedex.forum.vo.user.Userinfo;

/**
 * 分享给眼遇好友：从我收听的人中选一个，把 content（标题和链接）作为私聊消息发给他。
 */
public class ShareYYActivity extends BaseActivity {
	private SelectUserAdapter adapter;
	private ExpandableListView listView;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_yy);
		content = getIntent().getStringExtra("content");
		((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ExpandableListView) findViewById(R.id.listview);
		// Hides the group arrow; every group is expanded once the data arrives.
		listView.setGroupIndicator(null);
		adapter = new SelectUserAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Userinfo info = adapter.getChild(groupPosition, childPosition);
				// A null child is skipped, but the click is still reported as handled.
				if (info != null) {
					// 聊天账号是 "dahe_" 加 uid
					send(ShareYYActivity.this, EMMessage.ChatType.Chat, "dahe_" + info.getUid(), content);
				}
				return true;
			}
		});
		HttpRequest.getFollowers(this, "正在加载数据...", new AbstractHttpRequestCallBack<CDFanerVO>(this) {
			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				// Unchecked assignment from the raw response type; the variables are read as
				// PmUserVariables.
				CDFanerVO<PmUserVariables> users = cdfaner;
				// A missing variables object passes null to the adapter.
				adapter.setList(users.getVariables() == null ? null : users.getVariables().getList());
				adapter.notifyDataSetChanged();
				// Groups exist only after the list is set, so they are expanded here rather than
				// in onCreate.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					listView.expandGroup(i);
				}
			}
		});
	}

	/** 把分享内容作为文字消息发给一个用户或群组，发出后关闭分享界面 */
	static void send(final Activity activity, EMMessage.ChatType chatType, String to, String content) {
		// to is a chat username for ChatType.Chat or a group id for GroupChat, and setReceipt
		// makes it the recipient.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(chatType);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(to);
		// Both outcomes are posted with runOnUiThread before showing a toast or finishing.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Utils.showToast(activity, "分享成功");
						activity.finish();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				// On error the share screen stays open and the SDK's error text is appended to the
				// toast.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Utils.showToast(activity, "分享失败：" + error);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
