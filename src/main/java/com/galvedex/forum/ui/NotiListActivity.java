/*
 * Shows two paged lists on one ListView, notices filtered by noticetype and system messages, and
 * swaps adapters when a tab is tapped. Each list keeps its own data, next page number and "full"
 * flag. load() fetches the next page for whichever tab showSys selects, and a page with no items
 * marks that list full instead of advancing its page. The shared footer shows loading, more, full
 * or empty for the tab on screen and, when tapped, loads the next page unless that list is full.
 * The unread system message count is fetched once at start and put in the system tab's label.
 */
package com.galvedex.forum.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.adapter.NotifyAdapter;
import com.galvedex.forum.adapter.SysMsgListAdapter;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.message.Message;
import com.galvedex.forum.vo.message.MessageVariables;
import com.galvedex.forum.vo.systemmsg.SysMsgNotReadModelVariables;
import com.galvedex.forum.vo.systemmsg.SystemMsgModel;
import com.galvedex.forum.vo.systemmsg.SystemMsgVariables;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：通知（按 noticetype：follower / like / 全部）与系统消息
 */
public class NotiListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tab value passed to the system message request.
	 */
	private static final String SYS_TAB = "sys";
	private String noticetype;
	private View btnBack;
	private TextView tabNotice, tabSys;
	private ListView listView;
	private View listviewFooter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;
	private NotifyAdapter notifyAdapter;
	private SysMsgListAdapter sysMsgAdapter;
	private ArrayList<Message> noticeList = new ArrayList<Message>();
	private ArrayList<SystemMsgModel> sysMsgList = new ArrayList<SystemMsgModel>();
	private boolean showSys = false;
	/**
	 * Next page to request for each list. Both start at 1 and grow only after a non-empty page, so
	 * 1 means that list has not yet loaded any items.
	 */
	private int noticePage = 1, sysPage = 1;
	/**
	 * Set when a request returns no items; afterwards footer taps no longer load that list.
	 */
	private boolean noticeFull, sysFull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noti_list);
		// 推送没有带类型时显示全部通知
		noticetype = getIntent().getStringExtra("noticetype");
		if (noticetype == null) {
			noticetype = "";
		}
		btnBack = findViewById(R.id.btn_back);
		tabNotice = (TextView) findViewById(R.id.tab_notice);
		tabSys = (TextView) findViewById(R.id.tab_sys);
		listView = (ListView) findViewById(R.id.listview);
		btnBack.setOnClickListener(this);
		tabNotice.setOnClickListener(this);
		tabSys.setOnClickListener(this);
		// The footer belongs to the ListView rather than to either adapter, so both tabs share it
		// when the adapter is swapped.
		listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
		listviewFooter.setOnClickListener(this);
		listView.addFooterView(listviewFooter);
		notifyAdapter = new NotifyAdapter(this);
		// Each adapter holds the same list object that load() appends to, so notifyDataSetChanged
		// is enough to show new items.
		notifyAdapter.setList(noticeList);
		sysMsgAdapter = new SysMsgListAdapter(this);
		sysMsgAdapter.setSysMsgList(sysMsgList);
		listView.setAdapter(notifyAdapter);
		// Only the notice tab loads at start; the system list waits until its tab is first opened.
		load();
		loadSysNotRead();
	}

	private void loadSysNotRead() {
		HttpRequest.getSysMsgNotRead(this, null, new AbstractHttpRequestCallBack<CDFanerVO>(this) {
			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				SysMsgNotReadModelVariables variables = (SysMsgNotReadModelVariables) cdfaner.getVariables();
				String count = variables == null ? null : variables.getSys();
				// A count of "3" gives "系统消息(3)"; null variables, a null count or "0" leave the
				// plain label.
				tabSys.setText(count == null || "0".equals(count) ? "系统消息" : "系统消息(" + count + ")");
			}
		});
	}

	private void load() {
		listviewFootMore.setText(R.string.loading_data);
		listviewFootProgress.setVisibility(View.VISIBLE);
		if (showSys) {
			// The progress dialog text is passed only for the first page; later pages show
			// progress only in the footer.
			HttpRequest.getSystemMsg(this, sysPage == 1 ? "正在加载..." : null, SYS_TAB, sysPage,
					new AbstractHttpRequestCallBack<CDFanerVO>(this) {
						@Override
						public void onSuccess(CDFanerVO cdfaner) {
							List<SystemMsgModel> list = ((SystemMsgVariables) cdfaner.getVariables()).getList();
							// An empty or missing list means there are no more pages: the page
							// counter stays put and the list is marked full.
							if (list == null || list.isEmpty()) {
								sysFull = true;
							} else {
								sysMsgList.addAll(list);
								sysPage++;
							}
							sysMsgAdapter.notifyDataSetChanged();
							showFooter();
						}

						@Override
						public void onFailure(String errorMsg) {
							super.onFailure(errorMsg);
							showFooter();
						}
					});
		} else {
			HttpRequest.getMyNotice(this, noticetype, noticePage, "正在加载...", new AbstractHttpRequestCallBack<CDFanerVO>(this) {
				@Override
				public void onSuccess(CDFanerVO cdfaner) {
					List<Message> list = ((MessageVariables) cdfaner.getVariables()).getList();
					// Same rule as the system list: no items sets noticeFull, otherwise the items
					// are appended and the page advances.
					if (list == null || list.isEmpty()) {
						noticeFull = true;
					} else {
						noticeList.addAll(list);
						noticePage++;
					}
					notifyAdapter.notifyDataSetChanged();
					showFooter();
				}

				@Override
				public void onFailure(String errorMsg) {
					super.onFailure(errorMsg);
					showFooter();
				}
			});
		}
	}

	/**
	 * Chooses the footer text for the visible tab: empty and full gives load_empty, full alone
	 * gives load_full, anything else load_more. For example, 20 notices followed by an empty page
	 * gives load_full.
	 */
	private void showFooter() {
		listviewFootProgress.setVisibility(View.GONE);
		boolean full = showSys ? sysFull : noticeFull;
		boolean empty = showSys ? sysMsgList.isEmpty() : noticeList.isEmpty();
		listviewFootMore.setText(empty && full ? R.string.load_empty : full ? R.string.load_full : R.string.load_more);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == tabNotice || v == tabSys) {
			// showSys is set before setAdapter and the page check, so load() and showFooter() act
			// on the newly chosen tab.
			showSys = v == tabSys;
			listView.setAdapter(showSys ? sysMsgAdapter : notifyAdapter);
			// Page 1 means the tab has nothing loaded yet, so it fetches; otherwise it only
			// redraws the footer for that tab's kept data.
			if ((showSys ? sysPage : noticePage) == 1) {
				load();
			} else {
				showFooter();
			}
		} else if (v == listviewFooter && !(showSys ? sysFull : noticeFull)) {
			load();
		}
	}
}
