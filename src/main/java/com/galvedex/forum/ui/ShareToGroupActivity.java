/*
 * Lists the chat groups that the Easemob SDK holds locally and sends the "content" extra to the
 * tapped group as a group text message. The groups are read once at start from
 * EMGroupManager.getAllGroups(), and the empty view appears when there are none. Sending, and
 * closing on success, are done by ShareYYActivity.send.
 */
package com.galvedex.forum.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.galvedex.forum.R;
import com.galvedex.forum.adapter.GroupChatAdapter;
import com.galvedex.forum.dh_ui.BaseActivity;

/**
 * 分享到群聊：从我加入的群组中选一个，把 content（标题和链接）作为群消息发出。
 */
public class ShareToGroupActivity extends BaseActivity {
	private GroupChatAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_to_group);
		final String content = getIntent().getStringExtra("content");
		((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setEmptyView(findViewById(R.id.empty));
		adapter = new GroupChatAdapter(this);
		adapter.setEmGroupList(EMGroupManager.getInstance().getAllGroups());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// On a send failure the screen stays open so another group can be picked; on
				// success send() finishes it.
				ShareYYActivity.send(ShareToGroupActivity.this, EMMessage.ChatType.GroupChat,
						adapter.getItem(position).getGroupId(), content);
			}
		});
	}
}
