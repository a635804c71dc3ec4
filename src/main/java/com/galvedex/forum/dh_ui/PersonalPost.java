/*
 * Shows one user's threads or replies in a single ListView, switching between two adapters that
 * each have their own list, page number and full flag. onCreate builds the views and the footer,
 * then loads the thread tab. load asks HttpRequest for the shown tab's next page. RequestCallBack
 * appends the result, moves the page on, and marks the tab full when a page comes back empty. The
 * footer shows the loading state through showFooter and, when tapped, loads the next page of the
 * shown tab; uid from the launching intent goes into every request.
 */
package com.galvedex.forum.dh_ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.adapter.MyPublicAdapter;
import com.galvedex.forum.adapter.MyRepliesAdapter;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.my.MyPublic;
import com.galvedex.forum.vo.my.MyPublicVariables;
import com.galvedex.forum.vo.my.MyReplies;
import com.galvedex.forum.vo.my.MyRepliesVariables;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的/TA的发帖与回帖
 */
public class PersonalPost extends BaseActivity implements View.OnClickListener {
	private String uid;
	private TextView tvTitle, btnPost, btnReply;
	private View btnBack;
	private ListView listView;
	private View listviewFooter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;
	private MyPublicAdapter publicAdapter;
	private MyRepliesAdapter repliesAdapter;
	/**
	 * Each list is handed to its adapter in onCreate and is only ever appended to, so adapter
	 * positions match list indexes.
	 */
	private ArrayList<MyPublic> publicList = new ArrayList<MyPublic>();
	private ArrayList<MyReplies> repliesList = new ArrayList<MyReplies>();
	/** true：发帖，false：回帖 */
	private boolean showPost = true;
	/**
	 * Next page to request for each tab. It starts at 1 and rises only after a non-empty page, so
	 * 1 means that tab holds no data yet.
	 */
	private int publicPage = 1, repliesPage = 1;
	/**
	 * Set once a tab's request returns a null or empty list; after that, footer taps no longer
	 * load that tab.
	 */
	private boolean publicFull, repliesFull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_post);
		uid = getIntent().getStringExtra("uid");
		btnBack = findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.title);
		btnPost = (TextView) findViewById(R.id.btn_post);
		btnReply = (TextView) findViewById(R.id.btn_reply);
		listView = (ListView) findViewById(R.id.listview);
		tvTitle.setText(getIntent().getStringExtra("title"));
		btnBack.setOnClickListener(this);
		btnPost.setOnClickListener(this);
		btnReply.setOnClickListener(this);

		// The footer is added before the first setAdapter call and stays through adapter switches,
		// so it is the last row on both tabs.
		listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
		listviewFooter.setOnClickListener(this);
		listView.addFooterView(listviewFooter);
		publicAdapter = new MyPublicAdapter(this);
		publicAdapter.setForumList(publicList);
		repliesAdapter = new MyRepliesAdapter(this);
		repliesAdapter.setForumList(repliesList);
		listView.setAdapter(publicAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer is also a list row, and its taps go to onClick, so it must not open a
				// thread.
				if (view == listviewFooter) {
					return;
				}
				Intent intent = new Intent(PersonalPost.this, ThreadDetailWebViewActivity.class);
				// position indexes the list of the tab now shown, which matches the adapter that
				// onClick set.
				if (showPost) {
					intent.putExtra("tid", publicList.get(position).getTid());
					intent.putExtra("title", publicList.get(position).getSubject());
				} else {
					intent.putExtra("tid", repliesList.get(position).getTid());
					intent.putExtra("title", repliesList.get(position).getSubject());
				}
				startActivity(intent);
			}
		});
		load();
	}

	private void load() {
		// The footer keeps showing the loading text and spinner until the callback calls
		// showFooter.
		listviewFootMore.setText(R.string.loading_data);
		listviewFootProgress.setVisibility(View.VISIBLE);
		// Only the first page passes a loading-dialog text; later pages pass null and rely on the
		// footer spinner. Example: with publicPage at 3, getMyPublic gets null and page 3.
		if (showPost) {
			HttpRequest.getMyPublic(this, publicPage == 1 ? "正在加载..." : null, "thread", uid, publicPage,
					new RequestCallBack(this, true));
		} else {
			HttpRequest.getReply(this, repliesPage == 1 ? "正在加载..." : null, "reply", uid, repliesPage,
					new RequestCallBack(this, false));
		}
	}

	private void showFooter() {
		listviewFootProgress.setVisibility(View.GONE);
		// A full tab with no items shows load_empty, a full tab with items shows load_full, and
		// anything else shows load_more. Example: repliesFull true with an empty repliesList gives
		// load_empty.
		boolean full = showPost ? publicFull : repliesFull;
		boolean empty = showPost ? publicList.isEmpty() : repliesList.isEmpty();
		listviewFootMore.setText(empty && full ? R.string.load_empty : full ? R.string.load_full : R.string.load_more);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnPost || v == btnReply) {
			// Switching tabs resets the adapter. A tab still on page 1 has no loaded page, so it
			// loads now; a loaded tab only refreshes the footer text.
			showPost = v == btnPost;
			listView.setAdapter(showPost ? publicAdapter : repliesAdapter);
			if ((showPost ? publicPage : repliesPage) == 1) {
				load();
			} else {
				showFooter();
			}
		} else if (v == listviewFooter) {
			// Loads only while the shown tab is not full.
			if (!(showPost ? publicFull : repliesFull)) {
				load();
			}
		}
	}

	/**
	 * post records which tab the request was for, so a reply that arrives after a tab switch still
	 * updates the right list.
	 */
	private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {
		private boolean post;

		public RequestCallBack(Context context, boolean post) {
			super(context);
			this.post = post;
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			if (post) {
				List<MyPublic> list = ((MyPublicVariables) cdfaner.getVariables()).getList();
				if (list == null || list.isEmpty()) {
					publicFull = true;
				} else {
					publicList.addAll(list);
					publicPage++;
				}
				publicAdapter.notifyDataSetChanged();
			} else {
				List<MyReplies> list = ((MyRepliesVariables) cdfaner.getVariables()).getList();
				if (list == null || list.isEmpty()) {
					repliesFull = true;
				} else {
					repliesList.addAll(list);
					repliesPage++;
				}
				repliesAdapter.notifyDataSetChanged();
			}
			// The footer reflects the shown tab, so it is refreshed only when this reply belongs
			// to that tab.
			if (post == showPost) {
				showFooter();
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			// The page number is left unchanged, so the next footer tap asks for the same page
			// again.
			super.onFailure(errorMsg);
			showFooter();
		}
	}
}
