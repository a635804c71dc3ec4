/*
 * Shows a paged list of users that the given uid follows, or that follow that uid, depending on
 * the is_following extra. Pages come from HttpRequest into a shared userList that backs
 * FollowAdapter. The first page loads in onResume while no response has arrived yet.
 * Pull-to-refresh and the refresh button restart paging from page 1. Scrolling to the footer, or
 * tapping it, fetches the next page, gated by a state tag on the list view. Follow and unfollow
 * actions from the adapter post to the server, adjust the following count in the passed Userinfo
 * and return it as the activity result.
 */
package com.galvedex.forum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.adapter.FollowAdapter;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.dh_ui.TaProfileActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.follow.FollowUser;
import com.galvedex.forum.vo.follow.FollowVariables;
import com.galvedex.forum.vo.login.LoginVariables;
import com.galvedex.forum.vo.my.Userinfo;
import com.galvedex.forum.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonalFollowActivity extends BaseActivity implements View.OnClickListener {

	private String title;
	/**
	 * True lists whom uid follows, and each row's target is read with getFollowuid; false lists
	 * uid's followers, read with getUid.
	 */
	private boolean isFollowing;
	private boolean isMe;
	private String uid;
	/**
	 * Userinfo handed in by the caller; its following count is edited after each successful follow
	 * change and sent back through setResult.
	 */
	private Userinfo userinfo;
	private TextView tvTitle;
	private ImageButton btnBack,btnRefresh;
	private PullToRefreshListView listview;
	private FollowAdapter adapter;
	private View listviewFooter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;
	/**
	 * Rows gathered across all loaded pages; the same reference is handed to the adapter after
	 * every successful response.
	 */
	private ArrayList<FollowUser> userList = new ArrayList<FollowUser>();
	/**
	 * Total row count reported by the last response; checkHasMore compares the list size against
	 * it.
	 */
	private int count;
	/**
	 * Next page to request; it starts at 1 and is incremented after every successful response, so
	 * once the first page arrives a later load asks for page 2.
	 */
	private int page = 1;
	/**
	 * Set by refresh() so that the next successful response discards the gathered rows and
	 * restarts paging.
	 */
	private boolean refresh = false;
	/**
	 * Last successful response, null until one arrives; onResume loads only while it is null, and
	 * addFollow takes its formhash from it.
	 */
	private CDFanerVO<FollowVariables> followInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_follow);
		Intent data = getIntent();
		title = data.getStringExtra("title");
		uid = data.getStringExtra("uid");
		isFollowing = data.getBooleanExtra("is_following",false);
		isMe = data.getBooleanExtra("isMe",false);
		userinfo = (Userinfo)data.getSerializableExtra("userinfo");
		initView();
	}
	/**
	 * 初始化视图
	 */
	private void initView() {
		btnRefresh = findViewById(R.id.btn_refresh);
		btnBack = findViewById(R.id.btn_go_back);
		btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.title);
        tvTitle.setText(title);
		listview = findViewById(R.id.listview);
        listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
        listviewFootMore = listviewFooter.findViewById(R.id.listview_foot_more);
        listviewFootProgress = listviewFooter.findViewById(R.id.listview_foot_progress);
		// The footer is added to the inner ListView before the adapter is set; it carries the
		// load-more text and progress spinner.
		listview.getRefreshableView().addFooterView(listviewFooter);
		adapter = new FollowAdapter(this,isFollowing,isMe);
		adapter.setFollowAction(new FollowActionImp());
		listview.getRefreshableView().setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging is considered only when the last response held rows, so an empty list
				// never triggers a page request.
				if (null != followInfo && null != followInfo.getVariables() && null != followInfo.getVariables().getFollowUserList() && !followInfo.getVariables().getFollowUserList().isEmpty()) {
					boolean scrollEnd = false;
					try {
						// The list counts as scrolled to the end when the footer sits one position
						// before the last visible one; any exception while locating the footer
						// counts as not at the end.
						if (view.getPositionForView(listviewFooter) == view
								.getLastVisiblePosition() - 1) {
							scrollEnd = true;
						}
					} catch (Exception ex) {
						scrollEnd = false;
					}
					// list states: 10001 loading, 10002 more available, 10003 full
					int lvDataState = StringUtils.toInt(listview.getTag());
					if (scrollEnd && lvDataState == 10002) {
						// Marking the list as loading before the request keeps further scroll
						// events from sending a second request for the same page.
						listview.setTag(10001);
						listviewFootMore.setText(R.string.loading_data);
						listviewFootProgress.setVisibility(View.VISIBLE);
						if (isFollowing){
							HttpRequest.getMyFollowing(PersonalFollowActivity.this, page, null, uid, new RequestCallBack(PersonalFollowActivity.this));
						}else{
							HttpRequest.getMyFollower(PersonalFollowActivity.this, page, null, uid, new RequestCallBack(PersonalFollowActivity.this));
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}
		});
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position 0 is not a data row, so rows are offset by one (position 3 is adapter
				// item 2), and position count+1 is the footer.
				if (position >= 1){
					if (position == adapter.getCount() + 1){
						getMore(parent);
					} else {
						FollowUser follow = adapter.getItem(position - 1);
						String uid;
						if (isFollowing){
							uid = follow.getFollowuid();
						}else{
							uid = follow.getUid();
						}
						// A user who is not logged in is sent to the login screen instead of a
						// profile.
						if (!CDFanerApplication.isLogin()){
							Intent intent = new Intent(PersonalFollowActivity.this, LoginActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(PersonalFollowActivity.this, TaProfileActivity.class);
							String member_uid = "";
							if (CDFanerApplication.isLogin()) {
								CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) getApplicationContext()).getLoginInfo();
								if (loginInfo != null && loginInfo.getVariables() != null) {
									member_uid = loginInfo.getVariables().getMemberUid();
								}
							}
							// Tapping your own entry does nothing; any other user opens their
							// profile, and this screen closes.
							if (!member_uid.equals(uid)){
								intent.putExtra("uid",uid);
								startActivity(intent);
								finish();
							}
						}
					}
				}
				}
			});
		btnRefresh.setOnClickListener(this);
		}
	/**
	 * 刷新数据
	 */
	private void refresh() {
		refresh = true;
		if (isFollowing){
			// Page 1 is requested directly; the page field itself is reset only when the response
			// arrives.
			HttpRequest.getMyFollowing(PersonalFollowActivity.this, 1,"正在刷新...", uid, new RequestCallBack(PersonalFollowActivity.this));
		}else{
			HttpRequest.getMyFollower(PersonalFollowActivity.this, 1,"正在刷新...", uid, new RequestCallBack(PersonalFollowActivity.this));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume loads data, so returning to the screen keeps the list and scroll
		// state already shown.
		if (followInfo == null){
			if (isFollowing){
				HttpRequest.getMyFollowing(PersonalFollowActivity.this, 1,"正在加载...", uid,  new RequestCallBack(PersonalFollowActivity.this));
			}else{
				HttpRequest.getMyFollower(PersonalFollowActivity.this, 1,"正在加载...", uid,  new RequestCallBack(PersonalFollowActivity.this));
			}
		}
	}
	@Override
	public void onClick(View v) {
		if (v == btnRefresh){
			refresh();
		}else if (v == btnBack){
			finish();
		}
	}
	/**
	 * 获取更多数据
	 */
	private void getMore(AdapterView parent){
		if (null != followInfo && null != followInfo.getVariables() && null != followInfo.getVariables().getFollowUserList() && !followInfo.getVariables().getFollowUserList().isEmpty()) {
			boolean scrollEnd = false;
			try {
				if (parent.getPositionForView(listviewFooter) == parent
						.getLastVisiblePosition() - 1) {
					scrollEnd = true;
				}
			} catch (Exception ex) {
				scrollEnd = false;
			}
			int lvDataState = StringUtils.toInt(listview.getTag());
			Log.v("adapter",scrollEnd + " " + lvDataState + " "  + 10002);
			// A footer tap loads the next page whenever the tag says more rows are available; the
			// same loading tag blocks repeat taps.
			if (lvDataState == 10002) {
				Log.v("adapter","get more not null request");
				listview.setTag(10001);
				listviewFootMore.setText(R.string.loading_data);
				listviewFootProgress.setVisibility(View.VISIBLE);
				if (isFollowing){
					HttpRequest.getMyFollowing(this, page, null, uid, new RequestCallBack(this));
				}else{
					HttpRequest.getMyFollower(this, page, null, uid, new RequestCallBack(this));
				}
			} else {
				Log.v("adapter","get more null");
			}
		}
	}

	class FollowActionImp implements FollowAdapter.FollowAction{

		@Override
		public void addFollow(final FollowUser user) {
			// The target uid depends on the list direction, as in the row click; the formhash
			// comes from the last list response.
			HttpRequest.addFollow(PersonalFollowActivity.this, followInfo.getVariables().getFormhash(), isFollowing?user.getFollowuid():user.getUid(), "正在添加收听...", new AbstractHttpRequestCallBack<CDFanerVO<Variables>>(PersonalFollowActivity.this) {
				@Override
				public void onSuccess(CDFanerVO cdfaner) {
					if (cdfaner.getMessage() == null) {
						Utils.showToast(PersonalFollowActivity.this,
								R.string.add_follow_failure);
					} else {
						if (TextUtils.equals(cdfaner.getMessage().getMessageval(),"follow_add_succeed")) {
							Utils.showToast(PersonalFollowActivity.this, cdfaner.getMessage().getMessagestr());
							// Marking the row mutual lets the adapter redraw its follow state
							// without reloading the list.
							user.setMutual("1");
							adapter.notifyDataSetChanged();
							// The viewer's following count is parsed as an integer, changed by
							// one and handed back as the result; an empty or missing count leaves
							// the result untouched.
							String follow = userinfo.getFollowing();
							if (!(null == follow || "".equals(follow))){
								follow = (Integer.valueOf(follow) + 1) + "";
								userinfo.setFollowing(follow);
								Intent data = getIntent();
								data.putExtra("userinfo",userinfo);
								setResult(Activity.RESULT_OK,data);
							}
						} else {
							if (TextUtils.isEmpty(cdfaner.getMessage().getMessagestr()))
								Utils.showToast(PersonalFollowActivity.this,
										R.string.add_follow_failure);
							else
								Utils.showToast(PersonalFollowActivity.this, cdfaner.getMessage().getMessagestr());
						}
					}
				}
			});
		}

		@Override
		public void delFollow(final FollowUser user) {
			HttpRequest.delFollow(PersonalFollowActivity.this, isFollowing?user.getFollowuid():user.getUid(), "正在取消收听...", new AbstractHttpRequestCallBack<CDFanerVO<Variables>>(PersonalFollowActivity.this) {
				@Override
				public void onSuccess(CDFanerVO cdfaner) {
					if (cdfaner.getMessage() == null) {
						Utils.showToast(PersonalFollowActivity.this,
								R.string.del_follow_failure);
					} else {
						if (TextUtils.equals(cdfaner.getMessage().getMessageval(),"follow_cancel_succeed")) {
							Utils.showToast(PersonalFollowActivity.this, cdfaner.getMessage().getMessagestr());
							// Same count update as in addFollow but decremented, so "12" becomes
							// "11".
							String follow = userinfo.getFollowing();
							if (!(null == follow || "".equals(follow))){
								follow = (Integer.valueOf(follow) - 1) + "";
								userinfo.setFollowing(follow);
								Intent data = getIntent();
								data.putExtra("userinfo",userinfo);
								setResult(Activity.RESULT_OK,data);
							}
							// The list is reloaded from page 1 after an unfollow, rather than
							// patched in place.
							refresh();
						} else {
							if (TextUtils.isEmpty(cdfaner.getMessage().getMessagestr()))
								Utils.showToast(PersonalFollowActivity.this,
										R.string.del_follow_failure);
							else
								Utils.showToast(PersonalFollowActivity.this, cdfaner.getMessage().getMessagestr());
						}
					}
				}
			});
		}
	}
	/**
	 * 请求回调
	 */
	class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// A pending refresh clears the old rows and paging before the new page is appended, so
			// the list ends up holding only page 1.
			if (refresh) {
				userList.clear();
				page = 1;
				refresh = false;
			}
			followInfo = cdfaner;
			// A response without a user list leaves the rows as they were, but count is still
			// taken from it.
			if (null != followInfo.getVariables().getFollowUserList())
				userList.addAll(followInfo.getVariables().getFollowUserList());
			count = followInfo.getVariables().getCount();
			adapter.setUserList(userList);
			adapter.notifyDataSetChanged();
			// Only a first-page response completes the pull-to-refresh gesture, labelled with the
			// current time.
			if (page == 1) {
				listview.onRefreshComplete(getResources().getString(
						R.string.pull_to_refresh_update,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date())));
			}
			checkHasMore();
			// Incremented after checkHasMore, so the tag and footer reflect the rows just added
			// before page points at the following page.
			page++;
		}

		private void checkHasMore() {
			// For example, 40 rows against a count of 45 leaves more to load; at 45 rows the
			// footer is hidden and the list is marked full.
			if (userList.size() >= count) {
				listviewFooter.setVisibility(View.GONE);
				listview.setTag(10003);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			} else {
				listviewFooter.setVisibility(View.VISIBLE);
				listview.setTag(10002);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
			}
			// An empty list overrides the footer text with the empty message; the tag keeps
			// whatever the branch above set.
			if (null == userList || userList.isEmpty()) {
				listviewFooter.setVisibility(View.GONE);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			// Clearing the flag makes the next success append rather than clear. Re-running
			// checkHasMore takes the tag out of the loading state, so another page request can be
			// made.
			refresh = false;
			checkHasMore();
			listview.onRefreshComplete();
		}

	}

}
