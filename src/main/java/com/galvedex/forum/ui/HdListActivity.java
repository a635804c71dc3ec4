/*
 * Shows activity threads page by page: loadData(toPage) requests one page. On success it stores
 * that page as current, appends to or replaces the shared forumList, and records the server's
 * total count. The scroll listener asks for page + 1 when the footer comes into view, guarded by
 * the loading flag. The footer text reports loading, more, full or empty.
 */
package com.galvedex.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.adapter.ThreadListAdapter;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.hd.HdVariables;
import com.galvedex.forum.vo.square.ForumVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表：分页加载活动帖，滑到底加载下一页，点击打开帖子。
 */
public class HdListActivity extends BaseActivity {
	private ListView listView;
	private TextView footMore;
	private ThreadListAdapter adapter;
	private List<ForumVO> forumList = new ArrayList<ForumVO>();
	private int page = 1;
	private int total = 0;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hd_list);
		((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		View footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		footMore = (TextView) footer.findViewById(R.id.listview_foot_more);
		footer.findViewById(R.id.listview_foot_progress).setVisibility(View.GONE);
		// Added as not selectable; with no header rows, a list position indexes forumList
		// directly.
		listView.addFooterView(footer, null, false);
		adapter = new ThreadListAdapter(this);
		adapter.setForumList(forumList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ForumVO forum = forumList.get(position);
				Intent intent = new Intent(HdListActivity.this, ThreadDetailWebViewActivity.class);
				intent.putExtra("title", forum.getSubject());
				intent.putExtra("tid", forum.getTid());
				intent.putExtra("authorid", forum.getAuthorid());
				intent.putExtra("ishd", true);
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 看到底部且还有未加载的活动时加载下一页
				if (!loading && forumList.size() > 0 && forumList.size() < total
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					// onScroll fires repeatedly, so the loading flag blocks duplicate requests,
					// and the size > 0 check waits for the first page. Example: with 20 rows
					// loaded of 45, totalItemCount is 21 counting the footer, so page 2 is
					// requested once the footer is visible.
					loadData(page + 1);
				}
			}
		});
		loadData(1);
	}

	private void loadData(final int toPage) {
		loading = true;
		footMore.setText(R.string.loading_data);
		// Only the first page shows a progress message; later pages load silently behind the
		// footer.
		HttpRequest.huodongList(this, toPage == 1 ? "正在加载活动..." : "", toPage, "",
				new AbstractHttpRequestCallBack<CDFanerVO>(this) {
					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						loading = false;
						HdVariables variables = (HdVariables) cdfaner.getVariables();
						if (variables != null && variables.getForumThreadList() != null) {
							// page advances only here, so a failed or empty reply leaves it
							// unchanged and the next scroll retries the same page.
							page = toPage;
							if (toPage == 1) {
								// Page 1 replaces the list rather than appending, so a reload does
								// not duplicate rows.
								forumList.clear();
							}
							forumList.addAll(variables.getForumThreadList());
							total = variables.getCount();
							adapter.notifyDataSetChanged();
						}
						// Example: 45 of 45 loaded gives load_full, and 20 of 45 gives load_more.
						footMore.setText(forumList.isEmpty() ? R.string.load_empty
								: forumList.size() < total ? R.string.load_more : R.string.load_full);
					}

					@Override
					public void onFailure(String errorMsg) {
						super.onFailure(errorMsg);
						// Clears loading so the next scroll can retry.
						loading = false;
						footMore.setText(R.string.load_more);
					}
				});
	}
}
