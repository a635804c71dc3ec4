/*
 * Shows the follower list returned by HttpRequest.getFollowers as an expandable list grouped by
 * the keys of the response, and opens a chat with whichever follower is tapped. On success,
 * loadData hands the grouped entries to the adapter, while setUsers flattens them into users. The
 * search header passes that flat list on to SearchUserActivity. onResume starts the first load and
 * retries while no response is stored; the pull gesture and the refresh button both set isRefresh
 * so the progress text reads as a refresh.
 */
package com.galvedex.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galvedex.forum.R;
import com.galvedex.forum.adapter.SelectUserAdapter;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.MyEntry;
import com.galvedex.forum.vo.user.PmUserVariables;
import com.galvedex.forum.vo.user.Userinfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectUserActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout topView;
	
	private ImageButton btnBack;
	private ImageButton btnRefresh;
	private PullToRefreshExpandableListView listView;
	private SelectUserAdapter adapter;
	/**
	 * Chooses the progress message in loadData, and is cleared again when the request finishes,
	 * whether it succeeds or fails.
	 */
	private boolean isRefresh;
	private View headerView;
	private ArrayList<Userinfo> users = new ArrayList<Userinfo>();
	private CDFanerVO<PmUserVariables> pmUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_user);
		
		/*--------- initPage -------------*/
		initView();
	}
	
	private void initView(){
		topView = (RelativeLayout) findViewById(R.id.top);
		
		/*titile bar*/
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnRefresh = (ImageButton)findViewById(R.id.btn_refresh);
		listView = (PullToRefreshExpandableListView) findViewById(R.id.listview);
		// Removing the group indicator hides the expand arrows, which suits groups that are always
		// expanded.
		listView.getRefreshableView().setGroupIndicator(null);
		headerView=LayoutInflater.from(this).inflate(R.layout.select_user_search_bar, null);
		// The search bar is added as a list header before the adapter is set, the order older
		// ListView versions require.
		listView.getRefreshableView().addHeaderView(headerView);
		adapter = new SelectUserAdapter(this);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				loadData();		
			}
		});
		listView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener(){

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Userinfo info = adapter.getChild(groupPosition, childPosition);
				if(info != null){
					Intent it = new Intent(SelectUserActivity.this, ChatActivity.class);
					// The chat target is the uid with a "dahe_" prefix, so uid 42 becomes
					// "dahe_42"; the visible name travels in a separate extra.
					it.putExtra("username", "dahe_"+info.getUid());
					it.putExtra("nickname", info.getUsername());
					startActivity(it);
				}
				return true;
			}
		});
		listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming the group click stops groups from collapsing, so the expansion done
				// after each load stays in place.
				return true;
			}
		});
		
		/*event*/
		headerView.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restores the title bar that was hidden when the search screen was opened from the
		// header.
		topView.setVisibility(View.VISIBLE);
		// pmUserInfo stays null after a failed request, so each return to this screen retries
		// until a load succeeds.
		if(pmUserInfo == null){
			loadData();	
		}
	}

	@Override
	public void onClick(View v) {
		if(v == btnBack){
			finish();
		}else if(v == btnRefresh){
			isRefresh = true;
			loadData();
		}else if(v == headerView){
			topView.setVisibility(View.GONE);
			Intent it = new Intent(this, SearchUserActivity.class);
			it.putExtra("users", users);
			startActivity(it);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
	
	private void setUsers(){
		// The list is rebuilt from scratch on each load, so refreshed data never duplicates
		// earlier entries; null lists and null group values are skipped.
		users.clear();
		if(pmUserInfo != null && pmUserInfo.getVariables() != null && pmUserInfo.getVariables().getList() != null){
			for(MyEntry<String, List<Userinfo>> entry : pmUserInfo.getVariables().getList()){
				if(entry.getValue() != null){
					users.addAll(entry.getValue());
				}
			}
		}
	}

	private void loadData() {
		String message = "正在加载数据...";
		if (isRefresh) {
			message = "正在刷新数据...";
		}
		
		HttpRequest.getFollowers(SelectUserActivity.this, message,
				new AbstractHttpRequestCallBack<CDFanerVO>(this) {

					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						pmUserInfo = cdfaner;
						setUsers();
						adapter.setList(pmUserInfo != null && pmUserInfo.getVariables() != null ?pmUserInfo.getVariables().getList():null);
						adapter.notifyDataSetChanged();
						isRefresh = false;
						// The completion label stamps the current local time into the
						// pull-to-refresh header.
						listView.onRefreshComplete(getResources().getString(R.string.pull_to_refresh_update,
								new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
						// Every group is expanded after the data changes, because group clicks are
						// swallowed and the user cannot open groups themselves.
						for (int i = 0, len = adapter.getGroupCount(); i < len; i++) {
							listView.getRefreshableView().expandGroup(i);
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						super.onFailure(errorMsg);
						isRefresh = false;
						listView.onRefreshComplete();
					}
				});
	}
}
