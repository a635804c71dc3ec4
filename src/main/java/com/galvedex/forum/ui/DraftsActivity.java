/*
 * Lists the stored drafts from Draft.getDrafts, showing title, send state and last update time. A
 * tap reopens the draft in the editor that matches its thread type. A long press offers resend or
 * delete. A receiver for "refresh_action" is active only between onResume and onPause, and
 * onResume also reloads the list to catch changes made while it was paused.
 */
package com.galvedex.forum.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.dh_ui.PostActivity;
import com.galvedex.forum.service.NewThreadService;
import com.galvedex.forum.service.NewVideoThreadService;
import com.galvedex.forum.vo.ContentItem;
import com.galvedex.forum.vo.Draft;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 草稿箱：当前用户的草稿。点击继续编辑（视频草稿在视频发帖界面打开），长按重新发送或删除。
 * 发帖服务发出 "refresh_action" 时刷新列表。
 */
public class DraftsActivity extends BaseActivity {
	private ListView listView;
	private DraftAdapter adapter;
	private ArrayList<Draft> drafts = new ArrayList<Draft>();

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadDrafts();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drafts);
		((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		// The empty view appears whenever there are no drafts.
		listView.setEmptyView(findViewById(R.id.empty));
		adapter = new DraftAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index the same list the adapter shows.
				Draft draft = drafts.get(position);
				Intent intent = new Intent(DraftsActivity.this,
						"2".equals(draft.getThreadType()) ? VideoPostActivity.class : PostActivity.class);
				intent.putExtra("draft", draft);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final Draft draft = drafts.get(position);
				new AlertDialog.Builder(DraftsActivity.this, AlertDialog.THEME_HOLO_LIGHT)
						.setItems(new String[] { "重新发送", "删除" }, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 resends, and the other item deletes.
								if (which == 0) {
									resend(draft);
								} else {
									delete(draft);
								}
							}
						}).show();
				// Consumes the long press, so the normal click does not also fire.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("refresh_action");
		// On API 33 and up the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(refreshReceiver, filter);
		}
		loadDrafts();
	}

	@Override
	protected void onPause() {
		// Paired with the registration in onResume, because unregistering a receiver that is not
		// registered throws.
		unregisterReceiver(refreshReceiver);
		super.onPause();
	}

	private void loadDrafts() {
		drafts.clear();
		// Refills the same list in place, so the adapter keeps its reference.
		drafts.addAll(Draft.getDrafts(this));
		adapter.notifyDataSetChanged();
	}

	private void resend(Draft draft) {
		draft.setSendState(Draft.SENDING);
		// The state is saved before the service starts, so the reload right after shows the draft
		// as sending.
		Draft.update(this, draft);
		Intent intent = new Intent(this,
				"2".equals(draft.getThreadType()) ? NewVideoThreadService.class : NewThreadService.class);
		intent.putExtra("draft", draft);
		startService(intent);
		loadDrafts();
	}

	private void delete(Draft draft) {
		// Content items go before the draft row that they belong to.
		ContentItem.deleteByDraftsId(this, draft.getId());
		Draft.delete(this, draft.getId());
		loadDrafts();
	}

	private class DraftAdapter extends BaseAdapter {
		private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		@Override
		public int getCount() {
			return drafts.size();
		}

		@Override
		public Draft getItem(int position) {
			return drafts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(DraftsActivity.this).inflate(R.layout.item_draft, parent, false);
			}
			Draft draft = getItem(position);
			((TextView) convertView.findViewById(R.id.title)).setText(TextUtils.isEmpty(draft.getTitle())
					? "(无标题)" : draft.getTitle());
			String state;
			// SENDING and SEND_ERROR get their own labels, and any other state reads as not sent.
			switch (draft.getSendState()) {
			case Draft.SENDING:
				state = "发送中";
				break;
			case Draft.SEND_ERROR:
				state = "发送失败";
				break;
			default:
				state = "未发送";
				break;
			}
			((TextView) convertView.findViewById(R.id.state)).setText(state);
			((TextView) convertView.findViewById(R.id.dateline)).setText(format.format(new Date(draft.getUpdatetime())));
			return convertView;
		}
	}
}
