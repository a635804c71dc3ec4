/*
 * Filters the "users" extra by username as the query changes and opens a chat with the user
 * picked. filter() rebuilds two parallel lists: result with the matching users and names with
 * their usernames, which the ArrayAdapter shows. A click at position p reads result at p, so both
 * lists must keep the same order and size. The screen closes after starting the chat and fades in
 * and out on every close.
 */
package com.galvedex.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.vo.user.Userinfo;

import java.util.ArrayList;

/**
 * 在我关注的人中按用户名查找，点击发起聊天
 */
public class SearchUserActivity extends BaseActivity {
	private ArrayList<Userinfo> users;
	/**
	 * result and names are cleared and filled together, one entry each per match.
	 */
	private ArrayList<Userinfo> result = new ArrayList<Userinfo>();
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_user);
		users = (ArrayList<Userinfo>) getIntent().getSerializableExtra("users");
		if (users == null) {
			users = new ArrayList<Userinfo>();
		}
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listview);
		// The adapter is built on names itself, so filter() only needs notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Userinfo info = result.get(position);
				Intent it = new Intent(SearchUserActivity.this, ChatActivity.class);
				// The chat username is "dahe_" followed by the uid; the shown username is passed
				// as the nickname.
				it.putExtra("username", "dahe_" + info.getUid());
				it.putExtra("nickname", info.getUsername());
				startActivity(it);
				finish();
			}
		});
		((EditText) findViewById(R.id.query)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The query is trimmed and lower-cased, and filter() lower-cases each username, so
				// matching ignores case.
				filter(s.toString().trim().toLowerCase());
			}
		});
	}

	private void filter(String text) {
		result.clear();
		names.clear();
		// An empty query shows no one rather than everyone, and users without a username never
		// match. For example, "an" matches "Dan" and "Anna".
		if (text.length() > 0) {
			for (Userinfo user : users) {
				if (user.getUsername() != null && user.getUsername().toLowerCase().contains(text)) {
					result.add(user);
					names.add(user.getUsername());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the fade animation to every close, including the one after a chat starts.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
