/*
 * Lets the user type keywords, lists stored search texts that match the typed text, and opens
 * SearchResultActivity for a search. Every text change and every return to the screen reruns
 * showHistory, which refills history from SearchText. Tapping a row searches that text, and the
 * search button searches the typed text. search stores new keywords before opening the results.
 */
package com.galvedex.forum.dh_ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galvedex.forum.R;
import com.galvedex.forum.ui.SearchResultActivity;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.SearchText;

import java.util.ArrayList;

/**
 * 搜索：输入关键词，下方显示匹配的搜索记录，搜索后打开结果页
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private View btnBack, btnSearch;
	private EditText etSearch;
	private ListView listView;
	/**
	 * Backs the adapter directly, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<String> history = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		btnBack = findViewById(R.id.btn_back);
		btnSearch = findViewById(R.id.btn_search);
		etSearch = (EditText) findViewById(R.id.et_search);
		listView = (ListView) findViewById(R.id.listview);
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, history);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(history.get(position));
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showHistory(s.toString());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume picks up keywords stored by the last search before the results
		// opened.
		showHistory(etSearch.getText().toString());
	}

	private void showHistory(String text) {
		history.clear();
		// The trimmed text is the query; a null result leaves the list empty.
		ArrayList<String> list = SearchText.search(this, text.trim());
		if (list != null) {
			history.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}

	private void search(String keywords) {
		keywords = keywords.trim();
		if (TextUtils.isEmpty(keywords)) {
			Utils.showToast(this, "请输入搜索内容");
			return;
		}
		// A keyword already in the shown list is not stored again; the check covers only the
		// entries shown now.
		if (!history.contains(keywords)) {
			SearchText.insert(this, keywords);
		}
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("keywords", keywords);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnSearch) {
			search(etSearch.getText().toString());
		}
	}
}
