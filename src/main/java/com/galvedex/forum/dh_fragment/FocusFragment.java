/*
 * Shows a pull-to-refresh feed of forum threads mixed with board, user and ad recommendations,
 * fetched page by page through HttpRequest.getSquareList. refresh() asks for page 1 and raises the
 * refresh flag. RequestCallBack.onSuccess then drops the lists built up so far, appends the new
 * page, hands all lists to SquareListAdapter and advances page. Scrolling to the footer requests
 * the next page with the cursors saved from the last response, and the list view's tag records the
 * load state. Loads also start on resume, on becoming visible, on a BoardEvent and after a
 * successful login result.
 */
package com.galvedex.forum.dh_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.adapter.SquareOrderAdapter;
import com.galvedex.forum.dh_adapter.SquareListAdapter;
import com.galvedex.forum.dh_ui.CDFanerActivity;
import com.galvedex.forum.dh_ui.LoginTipActivity;
import com.galvedex.forum.dh_ui.PostActivity;
import com.galvedex.forum.dh_ui.SearchActivity;
import com.galvedex.forum.eventbus.BoardEvent;
import com.galvedex.forum.fragment.sub.DaShangUpdateInterface;
import com.galvedex.forum.fragment.sub.Refresh;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.ui.WebViewActivity;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.recorder.ThreadListVoicePlayClickListener;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.square.AdRecommend;
import com.galvedex.forum.vo.square.BoardRecommend;
import com.galvedex.forum.vo.square.ForumRecommend;
import com.galvedex.forum.vo.square.ForumVO;
import com.galvedex.forum.vo.square.SquareVariables;
import com.galvedex.forum.vo.square.UserRecommend;
import com.galvedex.forum.vo.threaddetail.DaShangModel;
import com.galvedex.forum.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FocusFragment extends Fragment implements Refresh,DaShangUpdateInterface {
	private static final String TAG = "SquareFragment";
	private static final boolean DEBUG = true;
	/**
	 * Holds the latest response. Null means nothing has arrived yet, which onResume and
	 * setUserVisibleHint use as their cue to load.
	 */
	private CDFanerVO<SquareVariables> squareInfo;
	/**
	 * Collects threads from every page loaded since the last refresh. checkHasMore compares its
	 * size with count.
	 */
	private List<ForumVO> forumVOList = new ArrayList<ForumVO>();
	/**
	 * Set only from a page-1 response and kept while later pages load, so each banner pick draws
	 * from the first page's recommendations.
	 */
	private List<ForumRecommend> forumRecommendList = null;
	/**
	 * Holds one inner list per loaded page that returned board recommendations, so its indexes
	 * count such pages, not page numbers.
	 */
	private List<List<BoardRecommend>> boardRecommendList = new ArrayList<List<BoardRecommend>>();
	private List<List<UserRecommend>> userRecommendList = new ArrayList<List<UserRecommend>>();
	/**
	 * A flat list; each page's ad recommendations are appended with addAll.
	 */
	private List<AdRecommend> adRecommendList=new ArrayList<AdRecommend>();

	public List<AdRecommend> getAdRecommendList() {
		return adRecommendList;
	}

	/**
	 * Replaces the list object, so later successes clear or append to the list given here and pass
	 * that list to the adapter.
	 */
	public void setAdRecommendList(List<AdRecommend> adRecommendList) {
		this.adRecommendList = adRecommendList;
	}

	// PullToRefreshListView
	private PullToRefreshListView listview;
	// ListView底部View
	private View listviewFooter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;

	private AdvAdapter advAdapter;
	// 首页Adapter
	private SquareListAdapter squareListAdapter;
	// 热门排序设置
	private SquareOrderAdapter squareOrderAdapter;
	private PopupWindow popupWindow;
	private ImageView popupIcon;
	private ImageView post;
	private RelativeLayout focus_search_bar;

	/**
	 * The number of the next page to fetch. After a refresh succeeds it is 1, and each success
	 * then increments it: refresh gives 2, a scroll load requests 2, and its success gives 3.
	 */
	private int page = 1;
	/**
	 * The total thread count reported by the last response. While forumVOList is shorter than
	 * this, more can be loaded.
	 */
	private int count = 0;
	/**
	 * Sent as the order argument on every request. No code here changes it.
	 */
	private String order = "myfav";
	// 第一次发送请求时，lastpost为空
	private String lastdateline = "";
	/**
	 * The second cursor from the last response. refresh() resets lastdateline to "" but still
	 * sends this value.
	 */
	private String lastlastpost = "";
	/**
	 * True from refresh() until its response succeeds or fails. onSuccess reads it to throw away
	 * old data, and the load triggers read it to avoid starting a second load.
	 */
	private boolean refresh = false;
	/**
	 * Request code for the login tip screen. Only an OK result for this code triggers a reload.
	 */
	public static final int FollowResult = 30001;
	public static final int LOGIN_SUCCESS = 11;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the unregister in onDestroy. EventBus then delivers BoardEvent to
		// onEventMainThread on the main thread.
		EventBus.getDefault().register(this);
	}
	/**
	 * Any BoardEvent reloads page 1, with an empty message.
	 */
	public void onEventMainThread(BoardEvent event) {
		refresh("");
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (DEBUG)
			Log.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_focus, container, false);
		initView(view);
		// squareOrderAdapter is created inside initView, so initView must run before this line.
		// The saved position defaults to 0.
		SharedPreferences sh = getActivity().getSharedPreferences("ad",
				Context.MODE_PRIVATE);
		int position = sh.getInt("square_order_position", 0);
		squareOrderAdapter.setCheckedPosition(position);
		initLogin();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only when the page becomes visible and nothing has been loaded or is loading yet.
		// Before the page is resumed, onResume loads.
		if (isVisibleToUser && squareInfo == null && !refresh && isResumed())
			refresh("正在刷新....");
	}

	/**
	 * Opens the login tip for a result. A RESULT_OK then reaches onActivityResult and reloads the
	 * feed.
	 */
	private void initLogin() {
		if (!CDFanerApplication.isLogin()) {
			Intent intent = new Intent(getActivity(), LoginTipActivity.class);

			startActivityForResult(intent, FollowResult);
		}
	}

	/**
	 * 初始化组件
	 * 
	 */
	private void initView(View view) {
		post = (ImageView) view.findViewById(R.id.post);

		focus_search_bar = (RelativeLayout) view.findViewById(R.id.foucs_search_bar);
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);

		listviewFooter = getActivity().getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter
				.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter
				.findViewById(R.id.listview_foot_progress);

		// 添加底部栏
		listview.getRefreshableView().addFooterView(listviewFooter);
		squareListAdapter = new SquareListAdapter(getActivity(),"2");
		// Casts the host activity to CDFanerActivity, so this fragment only works inside that
		// activity.
		squareListAdapter.setShowImage(new SquareListAdapter.ShowImage() {
			
			@Override
			public void onShow(String imgUrl, String smallImgurl) {
				((CDFanerActivity)getActivity()).showImage(imgUrl, smallImgurl);
			}
		});
		// //////////////////////设置广告条Adapter//////////////////////////
		advAdapter = new AdvAdapter(getActivity());
		// The footer was added just above, before setAdapter. Older Android versions reject a
		// footer that is added after an adapter is set.
		listview.getRefreshableView().setAdapter(squareListAdapter);
		// When the user is not logged in, the login tip opens without a request code, so no reload
		// follows it.
		post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 新增接口对用户是否登录的验证
				if (!CDFanerApplication.isLogin()) {
					Intent intent = new Intent(getActivity(),
							LoginTipActivity.class);
					FocusFragment.this.startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							PostActivity.class);
					intent.putExtra("fid", "2959");
					FocusFragment.this.startActivity(intent);
				}


			}
		});
		
		focus_search_bar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FocusFragment.this.startActivity(new Intent(getActivity(),SearchActivity.class));
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(getActivity(), "IndexRefresh");
				refresh("");
			}
		});

		listview.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Subtracts one to skip the row ahead of the adapter's items. A click at
						// list position 3 becomes adapter item 2.
						squareListAdapter.processClick(position - 1);
					}
				});
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

			}
		});
		/**
		 * ListView滚动监听
		 */
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 数据为空--不用继续下面代码了
				if (squareInfo == null || squareInfo.getVariables() == null
						|| squareInfo.getVariables().getForumThreadList() == null
						|| squareInfo.getVariables().getForumThreadList().isEmpty())
					return;

				// Counts as the end only when the footer sits one row before the last visible
				// position. Any exception is treated as not at the end.
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(listviewFooter) == view
							.getLastVisiblePosition() - 1)
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// A load starts only when the tag is 10002, which checkHasMore sets when fewer
				// threads are held than count. Setting 10001 first blocks repeated loads until the
				// callback calls checkHasMore again.
				int lvDataState = StringUtils.toInt(listview.getTag());
				if (scrollEnd && lvDataState == 10002) {
					listview.setTag(10001);
					listviewFootMore.setText(R.string.loading_data);
					listviewFootProgress.setVisibility(View.VISIBLE);
					// Requests the stored page using the lastdateline and lastlastpost cursors,
					// with no message.
					HttpRequest.getSquareList(getActivity(), page,
							((CDFanerActivity)getActivity()).getFid(),
							((CDFanerActivity)getActivity()).getFid(), order, lastdateline,
							lastlastpost, null, new RequestCallBack(getActivity()));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount)
			{
				// Stops the playing video once its row leaves the screen. The +1 offsets the index
				// by one row. For example, index 4 maps to row 5, so a first visible row of 6
				// stops it.
				if (SquareListAdapter.isPlaying)
				{
					if ((SquareListAdapter.currentVideoIndex + 1 < firstVisibleItem  // 上流动
							|| SquareListAdapter.currentVideoIndex + 1 > view.getLastVisiblePosition()))  // 下流动
					{
						SquareListAdapter.current.videoStop();
					}
				}

			}
		});

		/**
		 * PopupWindow
		 * */
		View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.square_order_popupwindow, null);
		// Created here, and onCreateView sets its checked position right after initView returns.
		squareOrderAdapter = new SquareOrderAdapter(getActivity());
		popupWindow = new PopupWindow(getActivity());
		// The transparent background, together with outside touch and focus, lets a touch outside
		// the popup dismiss it.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		popupWindow.setContentView(convertView);
		popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupIcon.setVisibility(View.GONE);
			}
		});
	}
/**
 * A list adapter that holds at most one banner, taken from a forum recommendation.
 */
private class AdvAdapter extends BaseAdapter {

private ForumRecommend adv;

private Context mContext;

private int screenWidth = 0;

public AdvAdapter(Context context) {
	mContext = context;
	Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
	screenWidth = display.getWidth(); 
}

public void setAdv(ForumRecommend adv) {
	this.adv = adv;
}

@Override
public int getCount() {
	// One row when a banner is set, otherwise none, so getView only runs while adv is non-null.
	return adv == null ? 0 : 1;
}

@Override
public Object getItem(int position) {
	return adv;
}

@Override
public long getItemId(int position) {
	return 0;
}

@Override
public View getView(int position, View convertView, ViewGroup viewGroup) {
	
	ViewHolder holder = null;
	if (convertView == null) {
		holder = new ViewHolder();
		
		convertView = LayoutInflater.from(mContext).inflate(R.layout.square_top_adv, null);
		holder.imageView = (ImageView) convertView.findViewById(R.id.top_adv_iv);
		holder.ivClose = (ImageView) convertView.findViewById(R.id.iv_close);
		convertView.setTag(holder);
		
	} else {
		holder = (ViewHolder) convertView.getTag();
	}
	
	// Keeps the 640:100 width-to-height ratio. A width of 1080 gives 1080/640*100 = 168.75,
	// rounded up to 169.
	int height = (int) Math.ceil((double)screenWidth / 640 * 100);
	
	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(screenWidth, height);
	convertView.setLayoutParams(lp);
	
	// Requests a thumbnail sized exactly to the banner's width and computed height.
	ImageLoader.getInstance().displayImage(
			HttpAPI.getThumbUrl(adv.getPic(), screenWidth, height), holder.imageView,
			CDFanerApplication.getImageOptionsOther());
	
	holder.imageView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(getActivity(), "ADClick");
			if (adv != null) {
				// A URL that starts with "http" opens in the web view. Any other value opens a
				// thread detail, with the banner's id used as the tid.
				if (adv.getUrl().startsWith("http")) {
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", adv.getUrl());
					intent.putExtra("title", adv.getTitle());
					startActivity(intent);
				} else {
					startDetailActivity(adv.getTitle(), adv.getId());
				}
			}
		}
	});
	
	holder.ivClose.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clearing adv drops the count to zero on the next redraw.
			adv = null;
			squareListAdapter.notifyDataSetChanged();
		}
	});

	return convertView;
}

class ViewHolder {
	ImageView imageView;
	ImageView ivClose;
}

}

	/**
	 * 打开帖子详情
	 * 
	 * @param title
	 * @param tid
	 */
	private void startDetailActivity(String title, String tid) {
		Intent intent = new Intent(getActivity(),
				ThreadDetailWebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("tid", tid);
		startActivity(intent);
	}

	/**
	 * 首页刷新
	 * 
	 * @param msg
	 */
	public void refresh(String msg) {
		// Raises the flag before the request so that onSuccess discards the old lists. The old
		// list stays on screen until the response arrives, and it is kept if the request fails.
		// Any playing video stops first.
		refresh = true;
		if (SquareListAdapter.current != null)
		{
			SquareListAdapter.current.videoStop();
		}
		// Always asks for page 1 with an empty lastdateline, whatever page holds. The message is
		// passed through unchanged; the pull gesture and BoardEvent pass "".
		HttpRequest.getSquareList(getActivity(), 1,
				((CDFanerActivity)getActivity()).getFid(),
				((CDFanerActivity)getActivity()).getFid(), order, "",
				lastlastpost, msg, new RequestCallBack(getActivity()));
	}

	/**
	 * Serves both full refreshes and next-page loads; the refresh flag tells onSuccess which kind
	 * it is handling.
	 */
	private class RequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			// Clearing the flag lets onResume or visibility retry. checkHasMore resets the tag
			// away from 10001, so scrolling can request the page again.
			refresh = false;

			// 更新listview-footer-progress
			checkHasMore();

			listview.onRefreshComplete();
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// The reset happens only here, so a refresh throws away old pages only once new data
			// has arrived.
			if (refresh) {
				advAdapter.setAdv(null);
				squareInfo = null;
				forumVOList.clear();
				boardRecommendList.clear();
				userRecommendList.clear();
				adRecommendList.clear();
				forumRecommendList=null;
				page = 1;
				refresh = false;
			}
			// 更新变量
			squareInfo = cdfaner;
			// Saves the cursors that the next scroll load will send.
			lastdateline = squareInfo.getVariables().getLastpost();
			lastlastpost = squareInfo.getVariables().getLastlastpost();
			forumVOList.addAll(squareInfo.getVariables().getForumThreadList());

			// 防止加载第二页，第三页会多出空指针
			List<BoardRecommend> tempboardlist = squareInfo.getVariables()
					.getBoardRecommendList();
			// Pages with no board recommendations add no group, so an empty page does not leave an
			// empty entry.
			if (tempboardlist != null && tempboardlist.size() != 0)
				boardRecommendList.add(squareInfo.getVariables()
						.getBoardRecommendList());
			Log.v("board", boardRecommendList.size() + " ss");
			List<UserRecommend> tempuserlist = squareInfo.getVariables()
					.getUserRecommendList();
			if (tempuserlist != null && tempuserlist.size() != 0)
				userRecommendList.add(squareInfo.getVariables()
						.getUserRecommendList());
			List<AdRecommend> tempadlist=squareInfo.getVariables()
					.getAdRecommendList();
			if(tempadlist!=null&&tempadlist.size()!=0)
				adRecommendList.addAll(squareInfo.getVariables().
						getAdRecommendList());

			squareListAdapter.setForumList(forumVOList);
			squareListAdapter.setBoardList(boardRecommendList);
			squareListAdapter.setAdRecommendList(adRecommendList);
			squareListAdapter.setUserList(userRecommendList);
			squareListAdapter.setFormhash(squareInfo.getVariables()
					.getFormhash());

			// Only page 1 replaces the recommendation list. Later pages keep it but still make a
			// new random pick below.
			if (page == 1) {
				forumRecommendList = squareInfo.getVariables()
						.getForumRecommendList();
			}

			// Math.random() times size falls in [0, size), so the cast gives a valid index. With
			// size 3, a random value of 0.7 gives 2.1, which picks index 2.
			advAdapter.setAdv((forumRecommendList != null && forumRecommendList
					.size() != 0) ? forumRecommendList.get((int) (Math.random() * forumRecommendList.size())) : null );
			
			count = squareInfo.getVariables().getCount();
			// 更新界面
			squareListAdapter.notifyDataSetChanged();

			// Only page 1 ends the pull-to-refresh state, stamps the update time and scrolls back
			// to the top.
			if (page == 1) {
				listview.onRefreshComplete(getResources().getString(
						R.string.pull_to_refresh_update,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date())));
				listview.getRefreshableView().setSelection(0);
			}

			// 更新listview-footer-progress
			checkHasMore();
			// Incremented after checkHasMore, so the next scroll load asks for the following page.
			page++;
		}

		/**
		 * Sets the footer text and tag from the thread count. The empty check runs last and
		 * overrides the others. With count 50, 20 threads give 10002 (more to load) and 50 give
		 * 10003 (full). No threads give 10004 whatever count is.
		 */
		private void checkHasMore() {
			// 更新listview-footer-progress
			if (forumVOList.size() < count) {
				listview.setTag(10002);
				listviewFootMore.setText(R.string.load_more);
				listviewFootProgress.setVisibility(View.GONE);
			} else {
				listview.setTag(10003);
				listviewFootMore.setText(R.string.load_full);
				listviewFootProgress.setVisibility(View.GONE);
			}

			if (forumVOList == null || forumVOList.isEmpty()) {
				listview.setTag(10004);
				listviewFootMore.setText(R.string.load_empty);
				listviewFootProgress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only an OK result with the FollowResult code reloads; every other result is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case FollowResult:
				refresh("正在刷新....");
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Frees the image loader's memory cache whenever the fragment stops.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onPause() {
		// Stops any voice clip and video before the fragment pauses, so playback does not go on
		// off screen.
		if (ThreadListVoicePlayClickListener.isPlaying
				&& ThreadListVoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			ThreadListVoicePlayClickListener.currentPlayListener
					.stopPlayVoice();
		}
		if (SquareListAdapter.current != null)
		{
			SquareListAdapter.current.videoStop();
		}
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}

	@Override
	public void onResume() {
		if (DEBUG)
			Log.d(TAG, "onResume");
		super.onResume();
		// Loads on resume only while no data has arrived or is on its way, so returning to the page
		// keeps the list.
		if (squareInfo == null && !refresh) {
			refresh("数据加载中...");
		}
	}

	@Override
	public void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		// Matches the register call in onCreate, so the fragment receives no events after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * 打赏模块更新数据
	 * @param data
	 */
	@Override
	public void update_DS_Data(DaShangModel data) {
		// Null data is ignored; anything else is passed on to the list adapter.
		if(data!=null)squareListAdapter.adapterUpdate(data);
	}

}
