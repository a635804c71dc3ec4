/*
 * Shows a pull-to-refresh list of forum threads, keeping only threads that carry attachments, and
 * opens a thread's detail screen on tap. Page 1 is loaded through refresh() when the tab first
 * becomes visible, on pull-down, or on a "success" broadcast received while the fragment is
 * resumed. Later pages are requested from the scroll listener when the list nears its end. Both
 * paths call HttpRequest.getSquareList with a RequestCallBack, which uses the shared refresh flag
 * to choose between replacing and appending rows. It then advances page and updates the footer
 * state.
 */
package com.galvedex.forum.fragment.sub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.adapter.ShowListAdapter;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.square.ForumVO;
import com.galvedex.forum.vo.square.SquareVariables;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class SquareShowFragment extends Fragment implements Refresh {

	private static final String TAG = "SquareFragment";
	private static final boolean DEBUG = true;

	private XListView listview;
	private View listviewFooter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;

	/**
	 * Rows shown by the adapter, gathered across pages; only threads with non-null attachments are
	 * added, and this same list object is handed to the adapter.
	 */
	private List<ForumVO> forumVOList = new ArrayList<ForumVO>();

	private ShowListAdapter showListAdapter;

	/**
	 * Latest response; null until the first success, and a load-more is only sent once it holds a
	 * non-empty thread list.
	 */
	private CDFanerVO<SquareVariables> squareInfo;

	/**
	 * Next page number for a load-more; a refresh success resets it to 1 and the increment that
	 * follows makes it 2.
	 */
	private int page = 1;
	/**
	 * Total reported by the server, compared with forumVOList size in checkHasMore.
	 */
	private int count = 0;
	private String order = "";
	/**
	 * Taken from each response's getLastpost and sent with the next load-more request.
	 */
	private String lastdateline = "";
	private String lastlastpost = "";
	/**
	 * Last-visible index for which a load-more was already sent; -1 means none, so repeated
	 * onScroll calls at one position send only one request.
	 */
	private int mSavedLastVisibleIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_square_show, container, false);
		initView(view);
		// A page marked visible before its view existed loads its first page now.
		if (getUserVisibleHint() && squareInfo == null) {
			refresh("");
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	private void initView(View view) {
		listview = (XListView) view.findViewById(R.id.list);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new MyIXListViewListener());
		showListAdapter = new ShowListAdapter(getActivity());
		listview.setAdapter(showListAdapter);
		// Hidden until checkHasMore finds no more rows and shows it.
		listviewFooter = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
		listview.addFooterView(listviewFooter);
		listviewFooter.setVisibility(View.GONE);
		listview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// Adapter positions run one ahead of forumVOList indices. The header row and the
				// footer rows open nothing.
				if (position >= 1 && position - 1 < forumVOList.size()) {
					startDetailActivity(forumVOList.get(position -1).getSubject(),forumVOList.get(position -1).getTid());
				}
			}
		});
		listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

			}
			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 5 with 4 visible gives 9, and with totalItemCount 10
				// exactly one row lies past the window, so a load-more fires.
				int lastVisibleItemIndex = firstVisibleItem + visibleItemCount;
				if (visibleItemCount > 0 && (lastVisibleItemIndex + 1) == totalItemCount) {
					if (lastVisibleItemIndex == mSavedLastVisibleIndex) {
						return;
					}
					mSavedLastVisibleIndex = lastVisibleItemIndex;
					// Sends the current page with the saved lastdateline; only after a page that
					// returned threads.
					if (squareInfo != null && squareInfo.getVariables() != null && squareInfo.getVariables().getForumThreadList() != null && !squareInfo.getVariables().getForumThreadList().isEmpty()) {
						HttpRequest.getSquareList(getActivity(), page, "", "1321", order, lastdateline, lastlastpost, null, new RequestCallBack(getActivity()));
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
		unregisterSuccess();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The first time the tab becomes visible with no data yet, it loads the first page, unless
		// the view is not made yet (onCreateView loads then) or that load is under way.
		if (isVisibleToUser && squareInfo == null && listview != null && !refresh) {
			refresh("");
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		registerSuccess();
	}

	private void startDetailActivity(String title,String tid) {
		final Intent intent = new Intent(getActivity(), ThreadDetailWebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("tid", tid);
		startActivity(intent);
	}

	/**
	 * True from refresh() until the callback runs; tells onSuccess to replace the rows rather than
	 * append them.
	 */
	private boolean refresh = false;

	@Override
	public void refresh(String msg) {
		// Jumps to the top before the reload so the new first page is in view.
		listview.setSelection(0);
		listview.smoothScrollToPosition(0);
		refresh = true;
		listviewFooter.setVisibility(View.GONE);
		// Always asks for page 1 with empty lastdateline and lastlastpost; msg is passed through
		// unchanged.
		HttpRequest.getSquareList(getActivity(), 1, "", "1321", order, "", "", msg, new RequestCallBack(getActivity()));
	}
	
	private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			// Clearing the flag means a later successful load-more appends instead of wiping the
			// list. The same end position may ask for the page again.
			refresh = false;
			mSavedLastVisibleIndex = -1;
			listview.stopRefresh();
			listview.stopLoadMore();
			checkHasMore();
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			Log.e("yanyu", "success");
			if (refresh) {
				// Resetting page to 1 here makes the increment at the end yield 2 for the next
				// load-more.
				squareInfo = null;
				forumVOList.clear();
				page = 1;
				refresh = false;
			}
			squareInfo = cdfaner;
			lastdateline = squareInfo.getVariables().getLastpost();
			List<ForumVO> threads = squareInfo.getVariables().getForumThreadList();
			if (threads != null) {
                for (ForumVO single : threads) {
                    // Threads without attachments are dropped, so a page can add fewer rows than
                    // the server returned, or none.
                    if (single.getAttachements() != null) {
                        forumVOList.add(single);
                    }
                }
			}
			showListAdapter.setForumList(forumVOList);
			showListAdapter.notifyDataSetChanged();
			count = squareInfo.getVariables().getCount();

			// Page 1 means a first load or refresh, so the pull-down header is closed; otherwise
			// the load-more footer is.
			if (page == 1) {
				listview.setSelection(0);
				listview.stopRefresh();
			} else {
				listview.stopLoadMore();
			}

			checkHasMore();

			// page advances only on success, so a failed load retries the same page. The end
			// position is free again, as a page may add no rows with pictures.
			page++;
			mSavedLastVisibleIndex = -1;
		}

		private void checkHasMore() {
			// list view tags: 10002 has more, 10003 no more, 10004 empty
			if (forumVOList.size() < count) {
				listview.setTag(10002);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
			} else {
				listview.setTag(10003);
				listviewFooter.setVisibility(View.VISIBLE);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			}
			// Checked last, so an empty list overrides either tag set above.
			if(forumVOList ==null || forumVOList.isEmpty()){
				listview.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
		}
	}

	public class MyIXListViewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			// Pull-down reloads page 1 and discards the appended rows once the response arrives.
			refresh("请稍后.....");
		}

		@Override
		public void onLoadMore() {
		}
	}

	/**
	 * Registered with the host activity only while resumed; any broadcast with action "success"
	 * reloads page 1.
	 */
	private BroadcastReceiver success = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh("正在刷新....");
		}
	};

	private void registerSuccess() {
		Log.d("reg", "广播注册");
		 IntentFilter successFilter =new IntentFilter();
		 successFilter.addAction("success");
		 getActivity().registerReceiver(success, successFilter);
	 }

	private void unregisterSuccess(){
		//取消广播的注册(BroadcastReceiver)
		// Registration happens in onResume and removal in onPause, so each unregister matches a
		// prior register.
		getActivity().unregisterReceiver(success);
		Log.d("unreg", "广播停用");
	}
}
