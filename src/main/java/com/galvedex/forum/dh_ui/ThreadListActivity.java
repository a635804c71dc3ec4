/*
 * Shows one forum board's threads, chosen by the "fid" intent extra, in a pull-to-refresh list
 * with a load-more footer and three tabs that swap the query's order string. Every fetch goes
 * through HttpRequest.getSquareList with the shared page counter and order. Each result lands in
 * the inner RequestCallBack, which either replaces (after refresh) or appends to the thread,
 * board, user and ad lists before pushing them to the adapter. The list view's tag carries the
 * paging state between the scroll listener and checkHasMore, so a load-more request starts only
 * when the tag says more data may exist. Pause, stop and destroy each stop any video playing in
 * the adapter.
 */
package com.galvedex.forum.dh_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_adapter.SquareListAdapter;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.ui.BaseHBActivity;
import com.galvedex.forum.util.CommonUtils;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.recorder.ThreadListVoicePlayClickListener;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.square.AdRecommend;
import com.galvedex.forum.vo.square.BoardRecommend;
import com.galvedex.forum.vo.square.ForumVO;
import com.galvedex.forum.vo.square.SquareVariables;
import com.galvedex.forum.vo.square.UserRecommend;
import com.galvedex.forum.vo.threaddetail.DaShangModel;
import com.galvedex.forum.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThreadListActivity extends BaseHBActivity implements View.OnClickListener {

	public final static String ISSUCCESS = "success";
	/**
	 * Request code for the login prompt; onActivityResult matches it to open the post-type dialog.
	 */
	public static final int LoginResult = 1;

	ImageButton btnBack;
	String boardName;
	TextView pageTitle;
	String fid;
	TextView btnAll, btnNew, btnElite;
	ImageView btnPost;

	Context mContext;

	PullToRefreshListView listView;
	View listViewFooter;

	private SquareListAdapter squareListAdapter;
	CDFanerVO<SquareVariables> squareInfo;

	/**
	 * Query suffix sent with every list request. The default matches the newest tab that initView
	 * highlights, and each tab button overwrites it (empty for all threads).
	 */
	String order = "&filter=author&orderby=dateline";
	List<ForumVO> forumVOList = new ArrayList<ForumVO>();
	/**
	 * Each successful response adds its board recommendations as one inner list, so the outer list
	 * holds one group per response that had any.
	 */
	private List<List<BoardRecommend>> boardRecommendList = new ArrayList<List<BoardRecommend>>();
	private List<List<UserRecommend>> userRecommendList = new ArrayList<List<UserRecommend>>();
	/**
	 * Unlike board and user recommendations, ads from all responses are flattened into one list.
	 */
	private List<AdRecommend> adRecommendList = new ArrayList<AdRecommend>();

	public List<AdRecommend> getAdRecommendList() {
		return adRecommendList;
	}

	public void setAdRecommendList(List<AdRecommend> adRecommendList) {
		this.adRecommendList = adRecommendList;
	}

	private int which = 1;
	private boolean filter = false;

	public static final int REQUESTCODE_ACTIVITY_THREAD_LIST_DASHANG = 30001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thread_list);

		initView();

	}

	TextView listviewFootMore;
	ProgressBar listviewFootProgress;

	int page = 1;// 当前页
	int count = 20;// 每页获取的条数
	/**
	 * Starts equal to count, so before any success checkHasMore treats the list as possibly having
	 * more.
	 */
	int newCount = 20;// 真实获取条数

	public int playingIndex = -1;
	public boolean voicePlaying = false;
	/**
	 * Set by refresh() so the next successful response discards all accumulated lists instead of
	 * appending. It is cleared on both success and failure.
	 */
	private boolean refresh = false;

	/**
	 * 初始化页面View
	 */
	private void initView() {

		mContext = this;

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		pageTitle = (TextView) findViewById(R.id.page_title);
		btnBack.setOnClickListener(this);

		// Either extra may be absent; a missing or empty board name leaves the layout's default
		// title.
		boardName = getIntent().getStringExtra("board_name");
		fid = getIntent().getStringExtra("fid");

		if (boardName != null && !boardName.equals(""))
			pageTitle.setText(boardName);

		btnAll = (TextView) findViewById(R.id.btn_all);
		btnNew = (TextView) findViewById(R.id.btn_new);
		btnElite = (TextView) findViewById(R.id.btn_elite);
		btnPost = (ImageView) findViewById(R.id.btn_post);

		// Highlights the newest tab to match the initial order value.
		updateBtnUi(btnNew);

		listView = (PullToRefreshListView) findViewById(R.id.listview);

		// 底部"加载更多"
		listViewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		listviewFootMore = (TextView)listViewFooter.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar)listViewFooter.findViewById(R.id.listview_foot_progress);
		// The footer is attached before the adapter is set, an order that older ListView versions
		// require for footers.
		listView.getRefreshableView().addFooterView(listViewFooter);

		squareListAdapter = new SquareListAdapter(mContext, "1");
		squareListAdapter.setFocusVisible(true);// 显示关注
		squareListAdapter.setShowImage(new SquareListAdapter.ShowImage() {

			@Override
			public void onShow(final String imgUrl, final String smallImgurl) {
				((CDFanerActivity) mContext).showImage(imgUrl, smallImgurl);
			}
		});
		listView.getRefreshableView().setAdapter(squareListAdapter);

		// Pull-to-refresh reloads page 1 with an empty message argument, whereas tab switches pass
		// the loading text.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(mContext, "IndexRefresh");
				refresh("");
			}
		});

		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The click position is shifted down by one before it reaches the adapter,
						// so list position 1 maps to adapter item 0. onScroll applies the same
						// offset in reverse.
						squareListAdapter.processClick(position - 1);
					}
				});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more is considered only once at least one thread has been loaded.
				if ((squareInfo != null)
						&& (squareInfo.getVariables() != null)
						&& (squareInfo.getVariables().getForumThreadList() != null)
						&& (!squareInfo.getVariables().getForumThreadList().isEmpty())) {
					boolean scrollEnd = false;
					try {
						// The end counts as reached when the footer's position equals the last
						// visible position minus one. A lookup exception is swallowed and leaves
						// scrollEnd false.
						if (view.getPositionForView(listViewFooter) == view
								.getLastVisiblePosition() - 1)
							scrollEnd = true;
					} catch (Exception e) {
					}

					// 10002: 可加载更多, 10001: 加载中
					int lvDataState = StringUtils.toInt(listView.getTag());
					// Setting the tag to loading before the request blocks repeat requests from
					// further scroll events until checkHasMore resets it. page already names the
					// next page because onSuccess increments it; after the first load it is 2.
					if (scrollEnd && lvDataState == 10002) {
						listView.setTag(10001);
						listviewFootMore.setText(R.string.loading_data);
						listviewFootProgress.setVisibility(View.VISIBLE);

						HttpRequest
								.getSquareList(
										mContext,
										page,
										"thread_list",
										fid,
										order,
										"",
										"",
										null,
										new RequestCallBack(mContext));
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// currentVideoIndex + 1 turns the adapter index into a list position. If that row
				// is above the first visible row or below the last visible one, the video is
				// stopped.
				if (SquareListAdapter.isPlaying) {
					if ((SquareListAdapter.currentVideoIndex + 1 < firstVisibleItem)
							|| (SquareListAdapter.currentVideoIndex + 1 > view
							.getLastVisiblePosition())) {
						SquareListAdapter.current.videoStop();
					}
				}

			}

		});

		btnAll.setOnClickListener(this);
		btnNew.setOnClickListener(this);
		btnElite.setOnClickListener(this);
		btnPost.setOnClickListener(this);

	}

	// 按钮事件的监听
	@Override
	public void onClick(View v) {
		// Any button press first stops a playing video, so it does not keep running behind a tab
		// change or a new screen.
		if (SquareListAdapter.current != null)
			SquareListAdapter.current.videoStop();
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_post:
				// Logged-in users go straight to PostActivity with this board's fid. Others get
				// the login prompt, and its result opens the post-type dialog instead.
				if (CDFanerApplication.isLogin()) {

					Intent t = new Intent(mContext, PostActivity.class);
					t.putExtra("fid", this.fid);
					startActivity(t);
				} else {
					initLogin();
				}
				break;
			case R.id.btn_all:
				which = 1;
				this.filter = false;
				updateBtnUi(btnAll);
				// An empty order requests threads without a filter.
				order = "";

				refresh(getResources().getString(R.string.loading_data));

				break;
			case R.id.btn_new:
				which = 2;
				this.filter = true;
				order = "&filter=author&orderby=dateline";
				updateBtnUi(btnNew);

				refresh(getResources().getString(R.string.loading_data));

				break;
			case R.id.btn_elite:
				which = 3;
				this.filter = true;
				order = "&filter=digest&digest=1";
				updateBtnUi(btnElite);

				refresh(getResources().getString(R.string.loading_data));

				break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// squareInfo is only set by a successful response. This therefore loads on first show and
		// retries on each resume after failures, while returning after a success does not reload.
		if (squareInfo == null) {
			HttpRequest.getSquareList(mContext, page,
					"thread_list", fid, order, "", "",
					getResources().getString(R.string.loading_data), new RequestCallBack(
							mContext));
		}
	}

	/**
	 * 刷新列表
	 */
	public void refresh(final String msg) {
		// Resetting page to 1 and flagging refresh makes onSuccess replace the lists rather than
		// append to them.
		refresh = true;
		page = 1;
		if (SquareListAdapter.current != null)
			SquareListAdapter.current.videoStop();
		HttpRequest.getSquareList(mContext, page, "thread_list",
				fid, order, "", "", msg,
				new RequestCallBack(mContext));

	}

	private class RequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context context) {
			super(context);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);

			// Dropping the flag means a later load-more success appends instead of wiping. page
			// keeps the value the failed request used, so after a failed refresh the next load
			// fetches page 1 and onSuccess's page == 1 branch replaces the thread list.
			// checkHasMore reuses newCount from the last success.
			refresh = false;
			checkHasMore();
			listView.onRefreshComplete();

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(CDFanerVO cdfaner) {

			// Everything accumulated, including recommendations and ads, is cleared only when the
			// response answers refresh().
			if (refresh) {
				squareInfo = null;
				forumVOList.clear();
				boardRecommendList.clear();
				userRecommendList.clear();
				adRecommendList.clear();
				page = 1;
				refresh = false;
			}

			squareInfo = cdfaner;
			List<ForumVO> add = squareInfo.getVariables().getForumThreadList();
			// Logs the previous response's count, since newCount is updated on the next line.
			Log.e("yanyu", "newCount=" + newCount);

			newCount = add.size();
			// Page 1 always replaces the thread list. This covers the first load as well as a load
			// issued after a failed refresh.
			if (page == 1) {
				forumVOList.clear();
			}
			forumVOList.addAll(add);

			List<BoardRecommend> tempboardlist = squareInfo.getVariables()
					.getBoardRecommendList();
			// Non-empty board recommendations are added as one group per response; user
			// recommendations below follow the same rule.
			if (tempboardlist != null && tempboardlist.size() != 0) {
				boardRecommendList.add(squareInfo.getVariables()
						.getBoardRecommendList());
			}
			Log.v("board", boardRecommendList.size() + " ss");

			List<UserRecommend> tempuserlist = squareInfo.getVariables()
					.getUserRecommendList();
			if (tempuserlist != null && tempuserlist.size() != 0) {
				userRecommendList.add(squareInfo.getVariables()
						.getUserRecommendList());
			}
			List<AdRecommend> tempadlist = squareInfo.getVariables()
					.getAdRecommendList();
			// Ads are appended item by item, so repeated pages accumulate all of them.
			if (tempadlist != null && tempadlist.size() != 0){
				adRecommendList.addAll(squareInfo.getVariables().getAdRecommendList());
			}


			// The same list objects are handed to the adapter after every response before it is
			// told to redraw.
			squareListAdapter.setForumList(forumVOList);
			squareListAdapter.setBoardList(boardRecommendList);
			squareListAdapter.setUserList(userRecommendList);
			squareListAdapter.setAdRecommendList(adRecommendList);

			squareListAdapter.notifyDataSetChanged();
			squareListAdapter.setFormhash(squareInfo.getVariables()
					.getFormhash());
			// 滚动到顶部
			if (page == 1) {
				// Only the first page finishes the pull-to-refresh with a timestamped label and
				// scrolls back to the top. Appended pages keep the scroll position.
				listView.onRefreshComplete(getResources().getString(
						R.string.pull_to_refresh_update,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date())));
				listView.getRefreshableView().setSelection(0);
			}

			checkHasMore();
			// Incremented after every success, so page always names the next page to request:
			// loading page 1 leaves it at 2.
			page++;

		}

		// 10002: 还有更多, 10003: 已全部加载, 10004: 无数据
		private void checkHasMore() {

			// A full page (newCount equal to count, 20) suggests more may exist. 20 items give
			// 10002 with the load-more text; 13 items give 10003 with the all-loaded text.
			if (newCount == count) {
				listView.setTag(10002);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
			} else {
				listView.setTag(10003);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			}

			// An empty thread list overrides either state with 10004. For example, a failure
			// before any success keeps newCount at 20 and sets 10002, and this check then replaces
			// it with 10004.
			if (forumVOList == null || forumVOList.isEmpty()) {
				listView.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 更新分类按钮UI
	 */
	private void updateBtnUi(TextView v) {
		// All three tabs are reset to white with grey text before the chosen one is highlighted,
		// so only one tab looks selected.
		btnAll.setBackgroundColor(Color.WHITE);
		btnNew.setBackgroundColor(Color.WHITE);
		btnElite.setBackgroundColor(Color.WHITE);
		btnAll.setTextColor(getResources().getColor(R.color.grey));
		btnNew.setTextColor(getResources().getColor(R.color.grey));
		btnElite.setTextColor(getResources().getColor(R.color.grey));
		v.setBackgroundResource(R.drawable.linebg);
		v.setTextColor(getResources().getColor(R.color.blue_1990FF));
	}

	/**
	 * 登陆
	 */
	@SuppressLint("NewApi")
	private void initLogin() {

		// Checked again here, so a call while logged in does nothing.
		if (!CDFanerApplication.isLogin()) {
			Intent intent = new Intent(mContext, LoginTipActivity.class);
			startActivityForResult(intent, LoginResult);
		}
	}
	/**
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            上一个intent的回传数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; the request code then selects the action.
		switch (resultCode) {
			case RESULT_OK:// 登陆
			{
				if (requestCode == LoginResult) {
					// A successful login opens the post-type dialog for this board rather than
					// PostActivity directly.
					CommonUtils.createPostTypeDialog(mContext,this.fid);

				} else if (requestCode == REQUESTCODE_ACTIVITY_THREAD_LIST_DASHANG && data != null) {
					// A result under REQUESTCODE_ACTIVITY_THREAD_LIST_DASHANG must carry data. Its
					// "dashangmodel" extra, when present, is passed to the adapter's
					// adapterUpdate.
					DaShangModel dashangModel;
					dashangModel = (DaShangModel) data
							.getSerializableExtra("dashangmodel");
					if (dashangModel != null) {
						squareListAdapter.adapterUpdate(dashangModel);
					}
				}
			}
			break;
			default:
				break;
		}
	}
	@Override
	public void onPause() {
		// The voice clip is stopped only when one is playing and a listener is registered. Any
		// video is stopped next, and the image memory cache is cleared before the superclass pause
		// runs.
		if (ThreadListVoicePlayClickListener.isPlaying
				&& null != ThreadListVoicePlayClickListener.currentPlayListener) {
			// 停止语音播放
			ThreadListVoicePlayClickListener.currentPlayListener
					.stopPlayVoice();
		}
		if (SquareListAdapter.current != null)
			SquareListAdapter.current.videoStop();
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (SquareListAdapter.current != null)
			SquareListAdapter.current.videoStop();
	}
	@Override
	public void onDestroy() {
		// Cache clearing and video stop happen before the superclass teardown.
		ImageLoader.getInstance().clearMemoryCache();
		if (SquareListAdapter.current != null)
			SquareListAdapter.current.videoStop();
		super.onDestroy();
	}
}
