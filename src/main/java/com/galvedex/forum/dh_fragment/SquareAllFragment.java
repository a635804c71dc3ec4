/*
 * Shows a pull-to-refresh list of forum threads fetched page by page with
 * HttpRequest.getSquareList, mixed with board, user and ad recommendations. Every response reaches
 * RequestCallBack, which appends it to the fragment's lists, hands them to SquareListAdapter and
 * records paging cursors. The shared refresh flag marks a reload: the next successful response
 * clears everything before appending. The list's tag holds the load state that checkHasMore writes
 * and the scroll listener reads to decide whether to fetch the next page. The sort order chosen in
 * a popup is saved in SharedPreferences, and changing it reloads the list.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.adapter.SquareOrderAdapter;
import com.galvedex.forum.dh_adapter.SquareListAdapter;
import com.galvedex.forum.dh_ui.CDFanerActivity;
import com.galvedex.forum.dh_ui.LoginTipActivity;
import com.galvedex.forum.dh_ui.PostActivity;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.eventbus.BoardEvent;
import com.galvedex.forum.fragment.sub.DaShangUpdateInterface;
import com.galvedex.forum.fragment.sub.HongBaoUpdateUIInterface;
import com.galvedex.forum.fragment.sub.Refresh;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.ui.WebViewActivity;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.recorder.ThreadListVoicePlayClickListener;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.square.AdRecommend;
import com.galvedex.forum.vo.square.BoardRecommend;
import com.galvedex.forum.vo.square.ForumRecommend;
import com.galvedex.forum.vo.square.ForumVO;
import com.galvedex.forum.vo.square.SquareVariables;
import com.galvedex.forum.vo.square.ThreeReplyResult;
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

public class SquareAllFragment extends Fragment implements Refresh,
		DaShangUpdateInterface,HongBaoUpdateUIInterface {
	private static final String TAG = "SquareFragment";
	private static final boolean DEBUG = true;
	private TextView tvTitle;
	private PullToRefreshListView listview;
	private SquareListAdapter squareListAdapter;
	private ImageView post;
	private View listviewFooter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;
	private ThreeReplyResult threeReplyResult;
	/**
	 * 筛选
	 */
	private ImageView popupIcon;
	private ListView orderListView;
	private PopupWindow popupWindow;
	private SquareOrderAdapter squareOrderAdapter;
	private List<ForumVO> forumVOList = new ArrayList<ForumVO>();
	private List<ForumRecommend> forumRecommendList = null;
	private List<List<BoardRecommend>> boardRecommendList = new ArrayList<List<BoardRecommend>>();
	private List<List<UserRecommend>> userRecommendList = new ArrayList<List<UserRecommend>>();
	private List<AdRecommend> adRecommendList = new ArrayList<AdRecommend>();
	private AdvAdapter advAdapter;
	/**
	 * Number of the next page to request; reset to 1 on a reload and incremented after each
	 * successful response.
	 */
	private int page = 1;
	// 服务端数据总量
	private int count = 0;
	private CDFanerVO<SquareVariables> squareInfo;
	/**
	 * One of "dateline", "lastpost" or "myfollow", set by the order popup and restored from
	 * preferences in onCreateView.
	 */
	private String order = "dateline";
	/**
	 * Paging cursors copied from the last response and sent with the next-page request.
	 */
	private String lastdateline = "";
	private String lastlastpost = "";

	public int playingIndex = -1;
	public boolean voicePlaying = false;
	/**
	 * True from a refresh call until its response or failure arrives; it stops onResume and
	 * setUserVisibleHint from starting a second load.
	 */
	private boolean refresh = false;

	public static final int REQUESTCODE_FRAGMENT_THREAD_LIST_DASHANG = 20001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so BoardEvent posts reload the list for the
		// whole life of the fragment.
		EventBus.getDefault().register(this);
	}

	public void onEventMainThread(BoardEvent event) {
		refresh("");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		View view = inflater.inflate(R.layout.fragment_square_sub, container, false);
		// Must run before the order is restored below, because initView creates
		// squareOrderAdapter.
		initView(view);

		SharedPreferences sp = getActivity().getSharedPreferences("ad", Context.MODE_PRIVATE);
		// Same preference file and keys that the order popup writes, so the last chosen sort
		// survives a restart.
		order = sp.getString("square_order", "dateline");
		int position = sp.getInt("square_order_position", 0);
		squareOrderAdapter.setCheckedPosition(position);

		return view;
	}

	private void initView(View view) {
		post = (ImageView) view.findViewById(R.id.post);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);

		// 底部加载更多视图
		listviewFooter = getActivity().getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter
				.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter
				.findViewById(R.id.listview_foot_progress);
		// The footer is added before the adapter is set below, which older ListView versions
		// require.
		listview.getRefreshableView().addFooterView(listviewFooter);

		squareListAdapter = new SquareListAdapter(getActivity(),"2");
		squareListAdapter.setFocusVisible(true);
		squareListAdapter.setShowImage(new SquareListAdapter.ShowImage() {

			@Override
			public void onShow(String imgUrl, String smallImgurl) {
				((CDFanerActivity) getActivity()).showImage(imgUrl,
						smallImgurl);
			}
		});
		advAdapter = new AdvAdapter(getActivity());
		listview.getRefreshableView().setAdapter(squareListAdapter);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
 			
				MobclickAgent.onEvent(getActivity(), "IndexRefresh");
				refresh("");
 
			}
		});

		
		post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CDFanerApplication.isLogin()) {
					Intent intent = new Intent(getActivity(),
							LoginTipActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							PostActivity.class);
					intent.putExtra("fid", "2959");
					startActivity(intent);

				}
			}
		});
		listview.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {

						// Shifts the list position down by one before handing it to the adapter,
						// so list row 1 maps to adapter item 0.
						squareListAdapter.processClick(position - 1);
					}
				});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// No paging until a first response with at least one thread has arrived.
				if (squareInfo == null
						|| squareInfo.getVariables() == null
						|| squareInfo.getVariables().getForumThreadList() == null
						|| squareInfo.getVariables().getForumThreadList()
								.isEmpty()) {
					return;
				}

				boolean scrollEnd = false;
				try {
					// The end counts as reached only when the footer sits one row above the last
					// visible position; any exception is treated as not at the end.
					if (view.getPositionForView(listviewFooter) == view
							.getLastVisiblePosition() - 1)
						scrollEnd = true;

				} catch (Exception e) {
					scrollEnd = false;
				}

				// Tag values set by checkHasMore: 10002 more pages, 10003 all loaded, 10004 empty;
				// 10001 marks a request in flight.
				int lvDataState = StringUtils.toInt(listview.getTag());

				if (scrollEnd && lvDataState == 10002) {
					// Setting 10001 before the request means further scroll events skip the load
					// until the callback runs checkHasMore and writes a new state.
					listview.setTag(10001);
					listviewFootMore.setText(R.string.loading_data);
					listviewFootProgress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					HttpRequest.getSquareList(getActivity(), page,
							((CDFanerActivity) getActivity()).getFid(),
							((CDFanerActivity) getActivity()).getFid(), order,
							lastdateline, lastlastpost, null,
							new RequestCallBack(getActivity()));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (SquareListAdapter.isPlaying) {
					// currentVideoIndex is an adapter index, so adding one compares it with list
					// positions; the playing video stops once its row leaves the visible range.
					if ((SquareListAdapter.currentVideoIndex + 1 < firstVisibleItem || SquareListAdapter.currentVideoIndex + 1 > view
							.getLastVisiblePosition()))
						SquareListAdapter.current.videoStop();
				}
			}
		});

		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {

			}
		});

		// The sort popup is built once here and reused; its item clicks change the order and
		// reload.
		View convertView = LayoutInflater.from(getActivity()).inflate(
				R.layout.square_order_popupwindow, null);

		orderListView = (ListView) convertView
				.findViewById(R.id.order_listview);
		squareOrderAdapter = new SquareOrderAdapter(getActivity());
		orderListView.setAdapter(squareOrderAdapter);

		popupWindow = new PopupWindow(getActivity());
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));

		popupWindow.setContentView(convertView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupIcon.setVisibility(View.GONE);
			}
		});

		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				MobclickAgent.onEvent(getActivity(), "OrderChanged");
				// order切换
				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();

				squareOrderAdapter.setCheckedPosition(position);
				squareOrderAdapter.notifyDataSetChanged();

				// Positions outside 0 to 2 leave order unchanged but still store the clicked
				// position.
				switch (position) {
				case 0:
					order = "dateline";
					break;
				case 1:
					order = "lastpost";
					break;
				case 2:
					order = "myfollow";
					break;
				}

				SharedPreferences sp = getActivity().getSharedPreferences("ad", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("square_order", order);
				editor.putInt("square_order_position", position);
				editor.commit();
 
				// Reloads from page 1 so the list is rebuilt in the new order.
				refresh("正在加载...");

			}
		});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Before the page is resumed, onResume loads; a load under way is not started again.
		if (isVisibleToUser && isResumed()) {
			// 更新数据到最新
			if (squareInfo == null && !refresh){
	 
				refresh("正在刷新....");
			}
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		// 更新数据到最新
		if (squareInfo == null && !refresh)
			refresh(null);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the shared image memory cache on stop, pause and destroy to release bitmaps while
		// the list is off screen.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onPause() {
		// Stops any thread-list voice playback and the current video so neither continues after
		// the fragment leaves the screen.
		if (ThreadListVoicePlayClickListener.isPlaying
				&& ThreadListVoicePlayClickListener.currentPlayListener != null) {
			ThreadListVoicePlayClickListener.currentPlayListener
					.stopPlayVoice();
		}
		ImageLoader.getInstance().clearMemoryCache();
		Log.e("", "-----onPause-----");
		if (SquareListAdapter.current != null) {
			SquareListAdapter.current.videoStop();
		}
		super.onPause();

	}
	@Override
	public void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Maps special codes "4" and "0" to the web-view detail screen; ishd is true only for "4". The
	 * ad click below passes "0".
	 */
	private void startDetailActivity(String title, String tid, String special) {
		Intent intent = null;
		if ("4".equals(special)) {
			intent = new Intent(getActivity(), ThreadDetailWebViewActivity.class);
		} else if ("0".equals(special)) {
			intent = new Intent(getActivity(), ThreadDetailWebViewActivity.class);
		}
		intent.putExtra("title", title);
		intent.putExtra("tid", tid);
		intent.putExtra("ishd", "4".equals(special));
		startActivity(intent);
	}

	@Override
	public void refresh(String msg) {
		// Set before the request so that onSuccess resets all accumulated data instead of
		// appending the new first page.
		refresh = true;

		if (SquareListAdapter.current != null) {
			SquareListAdapter.current.videoStop();
		}
		// Always asks for page 1 with an empty lastdateline, while still sending the current
		// lastlastpost.
		HttpRequest
				.getSquareList(getActivity(), 1,
						((CDFanerActivity) getActivity()).getFid(),
						((CDFanerActivity) getActivity()).getFid(), order, "",
						lastlastpost, msg, new RequestCallBack(getActivity()));
	}

	@Override
	public void update_DS_Data(DaShangModel data) {
		// A null model is ignored and leaves the adapter as it was.
		if (data != null)
			squareListAdapter.adapterUpdate(data);
	}

	private class RequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			// Clearing the flag here means a later paging success appends rather than resets;
			// checkHasMore replaces the in-flight tag so scrolling can retry.
			refresh = false;
			checkHasMore();
			listview.onRefreshComplete();
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// A pending reload discards all earlier pages, recommendations and the ad before this
			// response is added.
			if (refresh) {
				advAdapter.setAdv(null);
				squareInfo = null;
				forumVOList.clear();
				boardRecommendList.clear();
				userRecommendList.clear();
				adRecommendList.clear();
				forumRecommendList = null;
				page = 1;
				refresh = false;
			}

			squareInfo = cdfaner;
			lastdateline = squareInfo.getVariables()
					.getLastpost();
			lastlastpost = squareInfo.getVariables()
					.getLastlastpost();
			// Threads accumulate across pages, so the adapter always sees every page loaded since
			// the last reload.
			forumVOList
					.addAll(squareInfo.getVariables()
							.getForumThreadList());

			List<BoardRecommend> tempboardlist = squareInfo
					.getVariables().getBoardRecommendList();
			// Each page's non-empty board group is stored as one entry, giving the adapter one
			// group per page; users are kept the same way, while ads are flattened with addAll.
			if (tempboardlist != null && tempboardlist.size() != 0) {
				boardRecommendList.add(squareInfo
						.getVariables().getBoardRecommendList());
			}
			Log.v("board", boardRecommendList.size() + " ss");
			List<UserRecommend> tempuserlist = squareInfo
					.getVariables().getUserRecommendList();
			if (tempuserlist != null && tempuserlist.size() != 0) {
				userRecommendList.add(squareInfo
						.getVariables().getUserRecommendList());
			}

			List<AdRecommend> tempadlist = squareInfo
					.getVariables().getAdRecommendList();
			if (tempadlist != null && tempadlist.size() != 0) {
				adRecommendList
						.addAll(squareInfo.getVariables()
								.getAdRecommendList());
			}

			squareListAdapter.setForumList(forumVOList);
			squareListAdapter.setBoardList(boardRecommendList);
			squareListAdapter.setUserList(userRecommendList);
			squareListAdapter.setAdRecommendList(adRecommendList);
			squareListAdapter.setFormhash(squareInfo
					.getVariables().getFormhash());

			// 第一页加载广告
			if (page == 1) {
				forumRecommendList = squareInfo
						.getVariables().getForumRecommendList();
			}

			// Picks one recommendation at random: with 3 items and Math.random() of 0.7, 0.7 × 3 =
			// 2.1 truncates to index 2; the result always lies between 0 and size minus 1.
			advAdapter
					.setAdv(forumRecommendList != null
							&& forumRecommendList.size() != 0 ? forumRecommendList
							.get((int) (Math.random() * (forumRecommendList
									.size()))) : null);

			count = squareInfo.getVariables().getCount();

			squareListAdapter.notifyDataSetChanged();

			// Only a first page ends the pull-to-refresh with a timestamp and scrolls back to the
			// top; later pages keep the scroll position.
			if (page == 1) {
				listview.onRefreshComplete(getResources().getString(
						R.string.pull_to_refresh_update,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date())));
				listview.getRefreshableView().setSelection(0);
			}
			checkHasMore();
			// Incremented after checkHasMore, so the next scroll request asks for the following
			// page.
			page++;
		}

		/**
		 * Example: 20 threads with count 45 gives 10002 and "load more"; 45 of 45 gives 10003. An
		 * empty list overrides both with 10004, whatever count says.
		 */
		private void checkHasMore() {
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

	/**
	 * Holds at most one forum recommendation and shows it as a full-width banner with a close
	 * button.
	 */
	private class AdvAdapter extends BaseAdapter {
		private ForumRecommend adv;
		private int screenWidth = 0;
		private Context mContext;

		public AdvAdapter(Context context) {
			mContext = context;
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			screenWidth = display.getWidth();
		}

		public void setAdv(ForumRecommend adv) {
			this.adv = adv;
		}

		@Override
		public int getCount() {
			// Zero rows while no recommendation is held, so getView runs only when adv is set.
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.square_top_adv, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.top_adv_iv);
				holder.ivClose = (ImageView) convertView
						.findViewById(R.id.iv_close);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Keeps a 640:100 aspect ratio; a 1080-pixel screen gives 1080 / 640 × 100 = 168.75,
			// rounded up to 169.
			int height = (int) Math.ceil((double) screenWidth / 640 * 100);

			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					screenWidth, height);
			convertView.setLayoutParams(lp);

			ImageLoader.getInstance().displayImage(
					HttpAPI.getThumbUrl(adv.getPic(), screenWidth, height),
					holder.imageView,
					CDFanerApplication.getImageOptionsOther());

			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "ADClick");

					// A URL starting with "http" opens in the web view; any other value is treated
					// as a thread and its id is sent as the tid.
					if (adv != null)
						if (adv.getUrl().startsWith("http")) {
							Intent intent = new Intent(getActivity(),
									WebViewActivity.class);
							intent.putExtra("url", adv.getUrl());
							intent.putExtra("title", adv.getTitle());
							startActivity(intent);
						} else {
							startDetailActivity(adv.getTitle(), adv.getId(),
									"0");
						}
				}
			});

			holder.ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dropping the held recommendation makes getCount return 0, which hides the
					// banner.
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
	};

	@Override
	public void updateHongBaoUI() {
	}

}
