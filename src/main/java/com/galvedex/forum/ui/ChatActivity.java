/*
 * Shows a one-to-one chat as plain text lines built from the chat SDK's conversation with
 * toChatUsername. The screen rebuilds its list on resume, on a new-message broadcast from that
 * user, and after every send attempt. getLayoutId, initChat, getChatType and getSenderName are
 * overridable hooks, so a subclass can reuse the same flow. The static activityInstance points at
 * the live screen from onCreate until it is destroyed.
 */
package com.galvedex.forum.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.util.Utils;

import java.util.ArrayList;

/**
 * 单聊。username 为对方的聊天账号（"dahe_"+uid），nickname 为显示名
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	/** 当前打开的聊天页，新消息是这个人发来的就不再通知 */
	public static ChatActivity activityInstance = null;

	protected String toChatUsername;
	protected String nickname;
	protected EMConversation conversation;
	private View btnBack, btnSend;
	private EditText etMessage;
	private ListView listView;
	/**
	 * Display lines backing the ArrayAdapter, cleared and refilled in place by refresh.
	 */
	private ArrayList<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/** 新消息广播：CDFanerActivity 只把当前打开的聊天的消息留给这里 */
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts from anyone but the current partner are ignored.
			if (toChatUsername.equals(intent.getStringExtra("from"))) {
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Runs before the title is set, because the title uses the nickname read from the
		// "nickname" extra.
		initChat();
		((TextView) findViewById(R.id.title)).setText(nickname);
		btnBack = findViewById(R.id.btn_back);
		btnSend = findViewById(R.id.btn_send);
		etMessage = (EditText) findViewById(R.id.et_sendmessage);
		listView = (ListView) findViewById(R.id.listview);
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
		listView.setAdapter(adapter);
		// The conversation must exist before onResume calls refresh, which is the first use of it.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		activityInstance = this;
		// Registered here and unregistered in onDestroy, so messages still refresh the list while
		// the screen is in the background.
		registerReceiver(msgReceiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
	}

	protected int getLayoutId() {
		return R.layout.activity_chat;
	}

	protected void initChat() {
		toChatUsername = getIntent().getStringExtra("username");
		nickname = getIntent().getStringExtra("nickname");
	}

	protected EMMessage.ChatType getChatType() {
		return EMMessage.ChatType.Chat;
	}

	/** 消息发送人的显示名 */
	protected String getSenderName(EMMessage message) {
		// Any sender other than the partner is shown with the self label.
		return toChatUsername.equals(message.getFrom()) ? nickname : "我";
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	protected void refresh() {
		// Marks everything read before rebuilding, so opening or refreshing the chat clears its
		// unread count.
		conversation.resetUnreadMsgCount();
		messages.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			// Only text messages are listed, and other message types are skipped.
			if (message.getType() == EMMessage.Type.TXT) {
				messages.add(getSenderName(message) + "：" + ((TextMessageBody) message.getBody()).getMessage());
			}
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the newest line after the rebuild.
		listView.setSelection(messages.size() - 1);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnSend) {
			sendText(etMessage.getText().toString());
		}
	}

	private void sendText(String content) {
		// Whitespace-only input is ignored and left in the field.
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(getChatType());
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		if (CDFanerApplication.isLogin()) {
			// The sender's forum username travels as a message attribute, but only when logged in.
			message.setAttribute("from_nickname", ((CDFanerApplication) getApplication()).getLoginInfo().getVariables().getMemberUsername());
		}
		// The input is cleared before the result is known, and a failed send does not restore it.
		etMessage.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Both callbacks hop to the UI thread, because refresh touches the adapter and
				// list view.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.showToast(ChatActivity.this, "发送失败：" + error);
						// The list is rebuilt even after an error, so it matches what the
						// conversation now holds.
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(msgReceiver);
		// Clears the static only if it still points here, so a newer chat screen is not cut loose.
		if (activityInstance == this) {
			activityInstance = null;
		}
	}
}
