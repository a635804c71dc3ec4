/*
 * Specializes ChatActivity for a group conversation: initChat takes the group id and name from the
 * intent, wires the add-member, QR and nickname buttons, and starts loadNickNames. getSenderName
 * then resolves each message sender through nickMap. loadNickNames replaces that map whole and
 * follows with refresh, so messages already shown pick up the names. Adding members (through
 * onActivityResult) and changing my nickname both end by calling loadNickNames again, so the map
 * always reflects the last server reply.
 */
package com.galvedex.forum.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.UidToNickVariables;

import java.util.HashMap;

/**
 * 群聊：可添加成员、查看群二维码、设置我的群昵称；消息显示群昵称
 */
public class GroupChattingActivity extends ChatActivity {
	private static final int REQUESTCODE_ADD_MEMBERS = 1;
	private HashMap<String, String> nickMap = new HashMap<String, String>();
	/**
	 * Own chat account id, "dahe_" plus the login uid. It stays null when not logged in, so no
	 * message is then shown as mine unless its sender is null.
	 */
	private String myChatName;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_chat;
	}

	@Override
	protected void initChat() {
		toChatUsername = getIntent().getStringExtra("groupid");
		nickname = getIntent().getStringExtra("groupname");
		EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
		// Falls back to the locally known group name only when the intent gave none; the group can
		// be null when it is not in the local group list.
		if (TextUtils.isEmpty(nickname) && group != null) {
			nickname = group.getGroupName();
		}
		if (CDFanerApplication.isLogin()) {
			myChatName = "dahe_" + ((CDFanerApplication) getApplication()).getLoginInfo().getVariables().getMemberUid();
		}
		findViewById(R.id.btn_add_member).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupChattingActivity.this, GroupPickContactsActivity.class);
				intent.putExtra("groupId", toChatUsername);
				intent.putExtra("from", GroupPickContactsActivity.FROM_ADD);
				startActivityForResult(intent, REQUESTCODE_ADD_MEMBERS);
			}
		});
		findViewById(R.id.btn_qr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupChattingActivity.this, TwoDimeActivity.class);
				intent.putExtra("content", toChatUsername);
				intent.putExtra("name", nickname);
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_nickname).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNickNameDialog();
			}
		});
		loadNickNames();
	}

	@Override
	protected EMMessage.ChatType getChatType() {
		return EMMessage.ChatType.GroupChat;
	}

	@Override
	protected String getSenderName(EMMessage message) {
		String from = message.getFrom();
		if (from == null || from.equals(myChatName)) {
			return "我";
		}
		// Unknown senders show their raw chat id, for example "dahe_42" when the server returned
		// no nickname for uid 42.
		return nickMap.containsKey(from) ? nickMap.get(from) : from;
	}

	/** 群成员的群昵称，键为 "dahe_"+uid */
	private void loadNickNames() {
		EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
		if (group == null) {
			return;
		}
		StringBuilder uids = new StringBuilder();
		for (String member : group.getMembers()) {
			if (uids.length() > 0) {
				uids.append(",");
			}
			// Strips the chat prefix so the server gets plain uids, e.g. members dahe_12 and
			// dahe_34 become "12,34".
			uids.append(member.replaceFirst("^dahe_", ""));
		}
		HttpRequest.getUserNameByGid(this, toChatUsername, uids.toString(), null, new AbstractHttpRequestCallBack<CDFanerVO>(this) {
			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				HashMap<String, String> list = ((UidToNickVariables) cdfaner.getVariables()).getUidList();
				if (list != null) {
					// Copies the reply into a new map and swaps it in; a null list keeps the
					// previous names.
					nickMap = new HashMap<String, String>(list);
					refresh();
				}
			}
		});
	}

	private void showNickNameDialog() {
		final EditText et = new EditText(this);
		new AlertDialog.Builder(this).setTitle("我在本群的昵称").setView(et)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = et.getText().toString().trim();
						// An empty or blank entry closes the dialog without any request.
						if (TextUtils.isEmpty(name)) {
							return;
						}
						HttpRequest.changeNickName(GroupChattingActivity.this, toChatUsername, name, "正在提交...",
								new AbstractHttpRequestCallBack<CDFanerVO>(GroupChattingActivity.this) {
									@Override
									public void onSuccess(CDFanerVO cdfaner) {
										// Success is recognised only by the message value
										// do_success, after which the names are reloaded to pick
										// up the new nickname.
										if (cdfaner.getMessage() != null && "do_success".equals(cdfaner.getMessage().getMessageval())) {
											Utils.showToast(GroupChattingActivity.this, "修改成功");
											loadNickNames();
										} else {
											Utils.showToast(GroupChattingActivity.this, cdfaner.getMessage() == null ? "修改失败" : cdfaner.getMessage().getMessagestr());
										}
									}
								});
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_ADD_MEMBERS && resultCode == RESULT_OK && data != null) {
			try {
				// Adds the picked ids returned in "newmembers" to the group, then reloads
				// nicknames to cover them. On failure the map is left unchanged and the error text
				// is shown.
				EMGroupManager.getInstance().addUsersToGroup(toChatUsername, data.getStringArrayExtra("newmembers"));
				loadNickNames();
			} catch (EaseMobException e) {
				Utils.showToast(this, "添加群成员失败：" + e.getMessage());
			}
		}
	}
}
