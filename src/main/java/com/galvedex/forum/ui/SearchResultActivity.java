/*
 * Runs a combined search for the "keywords" extra and shows the matching users and threads in one
 * list through AllResultAdapter. load() requests the next page. Users are taken only from the
 * first page's answer, while threads are appended page by page until an empty or missing page
 * marks the result full. The footer shows progress during a request, then empty, full or more, and
 * a tap loads the next page unless the result is full. The adapter shares userList and threadList
 * with this class, so appending plus notifyDataSetChanged refreshes the list.
 */
package com.galvedex.forum.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_adapter.AllResultAdapter;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.search_result.SearchAllResultVariables;
import com.galvedex.forum.vo.search_result.ThreadModel;
import com.galvedex.forum.vo.search_result.ThreadResult;
import com.galvedex.forum.vo.search_result.UserModel;
import com.galvedex.forum.vo.search_result.UserResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合搜索结果：相关用户 + 帖子
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener {
	private static final String TYPE_ALL = "all";
	private String keywords;
	private View btnBack;
	private ListView listView;
	private View listviewFooter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;
	private AllResultAdapter adapter;
	private ArrayList<UserModel> userList = new ArrayList<UserModel>();
	private ArrayList<ThreadModel> threadList = new ArrayList<ThreadModel>();
	/**
	 * Next page to fetch; it advances only after a page that brought threads.
	 */
	private int page = 1;
	/**
	 * Becomes true when a page returns no threads, which stops further footer loads.
	 */
	private boolean full;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		keywords = getIntent().getStringExtra("keywords");
		((TextView) findViewById(R.id.title)).setText(keywords);
		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
		listviewFooter.setOnClickListener(this);
		listView.addFooterView(listviewFooter);
		adapter = new AllResultAdapter(this);
		adapter.setUserList(userList);
		adapter.setThreadList(threadList);
		listView.setAdapter(adapter);
		load();
	}

	private void load() {
		listviewFootMore.setText(R.string.loading_data);
		listviewFootProgress.setVisibility(View.VISIBLE);
		// A logged-in user sends the formhash from the login info; otherwise an empty formhash is
		// sent.
		String formhash = CDFanerApplication.isLogin()
				? ((CDFanerApplication) getApplication()).getLoginInfo().getVariables().getFormhash() : "";
		// The progress dialog text is passed only for the first page.
		HttpRequest.searchAllResult(this, page == 1 ? "正在搜索..." : null, TYPE_ALL, keywords, formhash, page,
				new AbstractHttpRequestCallBack<CDFanerVO>(this) {
					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						SearchAllResultVariables variables = (SearchAllResultVariables) cdfaner.getVariables();
						UserResult uResult = variables.getUserResult();
						ThreadResult tResult = variables.getThreadResult();
						// 用户只在第一页返回
						if (page == 1 && uResult != null) {
							// The user result object goes to the adapter, and its list is appended
							// only when present.
							adapter.setUResult(uResult);
							if (uResult.getList() != null) {
								userList.addAll(uResult.getList());
							}
						}
						List<ThreadModel> list = tResult == null ? null : tResult.getList();
						// Every page that has a thread result hands it to the adapter, so the
						// adapter holds the latest page's result object.
						if (tResult != null) {
							adapter.setTResult(tResult);
						}
						// Example: page 1 brings 10 threads and page becomes 2; page 2 brings
						// none, full becomes true and the footer shows load_full.
						if (list == null || list.isEmpty()) {
							full = true;
						} else {
							threadList.addAll(list);
							page++;
						}
						adapter.notifyDataSetChanged();
						showFooter();
					}

					@Override
					public void onFailure(String errorMsg) {
						super.onFailure(errorMsg);
						showFooter();
					}
				});
	}

	/**
	 * Empty means neither users nor threads were found, so a search that found users but no
	 * threads still ends on load_full.
	 */
	private void showFooter() {
		listviewFootProgress.setVisibility(View.GONE);
		listviewFootMore.setText(threadList.isEmpty() && userList.isEmpty() && full ? R.string.load_empty
				: full ? R.string.load_full : R.string.load_more);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == listviewFooter && !full) {
			load();
		}
	}
}
