/*
 * Builds a home screen inside a pull-to-refresh scroll area: a banner pager with dot indicators,
 * up to four keyword links, a list of recommended posts, a grid of category boards and a board
 * list. During view creation, any cached JSON is parsed into plazaInfo and drawn at once. onResume
 * requests the plaza index only while plazaInfo is still null, and pull-to-refresh requests page 1
 * again. Each successful response replaces plazaInfo and calls setFirstLoad, which rebuilds every
 * section from it. Taps on banners, posts, avatars, tiles and keywords start other activities with
 * the matching extras.
 */
package com.galvedex.forum.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.adapter.BottomBoardAdapter;
import com.galvedex.forum.adapter.BottomBoardAdapter.BoardCat;
import com.galvedex.forum.adapter.SearchIndexTopPagerAdapter;
import com.galvedex.forum.dh_ui.LoginTipActivity;
import com.galvedex.forum.dh_ui.SearchActivity;
import com.galvedex.forum.dh_ui.ThreadListActivity;
import com.galvedex.forum.enumall.AvatarSizeEnum;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.ui.HdListActivity;
import com.galvedex.forum.ui.LoginActivity;
import com.galvedex.forum.ui.MakerActivity;
import com.galvedex.forum.ui.MipcaActivityCapture;
import com.galvedex.forum.dh_ui.TaProfileActivity;
import com.galvedex.forum.ui.SearchResultActivity;
import com.galvedex.forum.ui.ShakeActivity;
import com.galvedex.forum.ui.WebConvenient;
import com.galvedex.forum.ui.WebViewActivity;
import com.galvedex.forum.util.CacheHelper;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.my.MyVariables.VIPTYPE;
import com.galvedex.forum.vo.plaza.Plaza;
import com.galvedex.forum.vo.plaza.PlazaVariables;
import com.galvedex.forum.widget.ChildViewPager;
import com.galvedex.forum.widget.CircularImageView;
import com.galvedex.forum.widget.ExpandGridView;
import com.galvedex.forum.widget.PullToRefreshLinearLayout;
import com.galvedex.forum.widget.PullToRefreshLinearLayout.OnHeaderRefreshListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks are handled by anonymous listeners that initView and setFirstLoad attach to individual
 * views, not by this class's own onClick.
 */
public class SearchIndexFragment extends Fragment implements OnClickListener {
	private final static String TAG = "SearchIndexFragment";
	private final static boolean DEBUG = true;
	/**
	 * Filled by ViewUtils.inject in onCreateView, so it is null until then; initView depends on
	 * that injection having run first.
	 */
	@ViewInject(R.id.search_line)
	private RelativeLayout search_line;
	private LinearLayout bottom;
	private ScrollView scrollView;
	private PullToRefreshLinearLayout pullToRefreshLinearLayout; // 自定义下拉刷新
	/**
	 * Created in initView only when null; hidePd dismisses it and sets it back to null, so a later
	 * initView creates a new one.
	 */
	private ProgressDialog pd = null;
	/**
	 * Show the first four plaza keywords in order, each as "# title #", and open a search for that
	 * keyword when tapped.
	 */
	private TextView tv1, tv2, tv3, tv4;
	private ImageButton btnSearch;
	/**
	 * Footer views inflated in initView; GetMoreCallBack removes them from bottom before it
	 * appends more post rows.
	 */
	private View more, loading,scan;
	private View nodata;
	private ChildViewPager hdGallery;
	private LinearLayout hdPositionBar;
	/**
	 * Holds the banner list; the single-touch handler uses the pager position as an index into
	 * getPlazaAd().
	 */
	private SearchIndexTopPagerAdapter imageAdapter;
	private RelativeLayout jokeWrap, convenientWrap,yyy_wrap, markWrap, hdWrap;
	private ListView board;
	private BottomBoardAdapter boardAdapter;

	// cache str
	private String cacheStr;
	private LayoutInflater inflater;

	/************* 找地儿 *************/
	private ExpandGridView catGridview;
	private CatAdapter catAdapter;
	/**
	 * Loaded from a string-array resource in initView. Its length sets the grid's item count, and
	 * a grid position indexes catName, fids and catLogo together, so the resource must not hold
	 * more entries than catLogo's eight.
	 */
	String[] catName;

	/**
	 * Forum ids sent as the "fid" extra, matched by index to catName. Index 8 has no grid cell
	 * because catLogo has eight entries; the joke tile uses it instead.
	 */
	String[] fids = { "593", "53", "117", "528", "780", "1006", "1323", "1205",
			"759" };

	/**
	 * Reset to 1 by pull-to-refresh and passed with the index request.
	 */
	private int page = 1; // 查询第几页列表
	private boolean hasMore = false; // 加载更多

	/**
	 * The most recent parsed plaza response, taken from the cache or a network callback. While it
	 * is null, onResume keeps requesting data.
	 */
	private CDFanerVO<PlazaVariables> plazaInfo;
	/**
	 * One dot per banner, rebuilt by setFirstLoad. onPageSelected reads it, so it stays null until
	 * a response with a banner list has been drawn.
	 */
	private ImageView[] points;
	private Context mContext;

	/**
	 * Grid adapter for the category cells. getView inflates a fresh cell for every position and
	 * does not reuse v; items have no object, and the id is the position.
	 */
	public class CatAdapter extends BaseAdapter {

		int[] catLogo = { R.drawable.qiyou, R.drawable.lvyou,
				R.drawable.cheyou, R.drawable.qinzi, R.drawable.sheying,
				R.drawable.qinggan, R.drawable.xiaoyuan, R.drawable.meishi };

		@Override
		public int getCount() {
			// The count follows catName, not catLogo; with eight names, positions 0 to 7 map to
			// logos 0 to 7.
			return catName.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_index_cat, null);
			CircularImageView cIcon = (CircularImageView) view
					.findViewById(R.id.cat_icon);
			TextView cName = (TextView) view.findViewById(R.id.cat_name);
			cIcon.setImageResource(catLogo[position]);
			cName.setText(catName[position]);
			return view;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.fragment_search_index, container,
				false);
		// Must run before initView, which sets a click listener on the injected search_line.
		ViewUtils.inject(SearchIndexFragment.this, view);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// The host activity; every intent and inflater below is built from it.
		mContext = getActivity();
		if (pd == null) {
			pd = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
		}
		inflater = LayoutInflater.from(mContext);
		more = inflater.inflate(R.layout.more, null);
		getMore = (TextView) more.findViewById(R.id.getmore);
		loading = inflater.inflate(R.layout.loading, null);
		// Loaded before the grid gets its adapter, because CatAdapter.getCount reads catName.
		catName = getResources().getStringArray(R.array.index_cat);
		catGridview = (ExpandGridView) view.findViewById(R.id.cat_gridview);
		catAdapter = new CatAdapter();

		board = (ListView) view.findViewById(R.id.board);
		boardAdapter = new BottomBoardAdapter(getActivity());
		board.setAdapter(boardAdapter);

		nodata = inflater.inflate(R.layout.nodata, null);
		// gridview event
		catGridview.setAdapter(catAdapter);
		// Opens the board list for the tapped cell, passing the name and forum id found at the
		// same index.
		catGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, ThreadListActivity.class);
				intent.putExtra("board_name", catName[position]);
				intent.putExtra("fid", fids[position]);
				startActivity(intent);
			}
		});

		bottom = (LinearLayout) view.findViewById(R.id.bottom);
		pullToRefreshLinearLayout = (PullToRefreshLinearLayout) view
				.findViewById(R.id.main_pull_refresh_view);
		scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
		hdGallery = (ChildViewPager) view.findViewById(R.id.hd_gallery);
		hdPositionBar = (LinearLayout) view.findViewById(R.id.hd_position_bar);
		tv1 = (TextView) view.findViewById(R.id.tv1);
		tv2 = (TextView) view.findViewById(R.id.tv2);
		tv3 = (TextView) view.findViewById(R.id.tv3);
		tv4 = (TextView) view.findViewById(R.id.tv4);
		// Each page change repaints every dot: the selected page gets the select drawable and all
		// others the normal one. With three banners and page 1 selected, dot 1 is highlighted and
		// dots 0 and 2 are not.
		hdGallery.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				int len = points.length;
				for (int i = 0; i < len; i++) {
					if (position == i) {
						ImageLoader.getInstance().displayImage(
								"drawable://" + R.drawable.guide_point_select,
								points[i]);
					} else {
						ImageLoader
								.getInstance()
								.displayImage(
										"drawable://"
												+ R.drawable.guide_point_nomore,
										points[i]);
					}
				}
			}
		});
		hdGallery
				.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
					@Override
					public void onSingleTouch(int position) {
						MobclickAgent.onEvent(getActivity(), "Plaza", "点击幻灯");
						Plaza plaza = imageAdapter.getPlazaAd().get(position);
						if (plaza.getUrl().startsWith("http")) {
							Intent intent = new Intent(getActivity(),
									WebViewActivity.class);
							intent.putExtra("url", plaza.getUrl());
							intent.putExtra("title", plaza.getTitle());
							startActivity(intent);
						} else {
							Intent intent;
							// Only special "4" opens the detail as an event. "0", any other value and
							// null open it as a thread.
							if ("0".equals(plaza.getSpecial())) {
								intent = new Intent(getActivity(),
										ThreadDetailWebViewActivity.class); // 普通帖子
							} else if ("4".equals(plaza.getSpecial())) {
								intent = new Intent(getActivity(),
										ThreadDetailWebViewActivity.class); // 活动详情页
							} else {
								intent = new Intent(getActivity(),
										ThreadDetailWebViewActivity.class); // 普通帖子
							}
							intent.putExtra("title", plaza.getTitle());
							// Keeps only the digits after the first "tid=". For example,
							// "forum.php?mod=viewthread&tid=12345&page=2" becomes "12345". If the
							// URL has no match, replaceFirst returns it unchanged.
							String tid = plaza.getUrl().replaceFirst(
									"^.*?tid=(\\d+).*?$", "$1");
							intent.putExtra("tid", tid);
							// The flag is true only for special "4".
							intent.putExtra("ishd", "4".equals(plaza.getSpecial()));
							startActivity(intent);
						}

					}
				});
		// The adapter starts empty; setFirstLoad later hands it the banner list and notifies it.
		imageAdapter = new SearchIndexTopPagerAdapter(getActivity());
		hdGallery.setAdapter(imageAdapter);

		jokeWrap = (RelativeLayout) view.findViewById(R.id.joke_wrap);
		jokeWrap.setOnTouchListener(Utils.TouchDark);
		jokeWrap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ThreadListActivity.class);
				intent.putExtra("board_name", "爱心公益");
				// Uses the ninth forum id, which has no grid cell of its own.
				intent.putExtra("fid", fids[8]);
				startActivity(intent);
			}
		});
		convenientWrap = (RelativeLayout) view
				.findViewById(R.id.convenient_wrap);
		// Opens the convenience-service page with a fixed title and URL.
		convenientWrap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebConvenient.class);
				intent.putExtra("title", "便民服务");
				intent.putExtra("url", "http://service.example/plugin.php?id=sso:bmfw");
				startActivity(intent);
			}
		});
		/**
		 * 摇一摇
		 */
		yyy_wrap = (RelativeLayout) view.findViewById(R.id.yyy_wrap);
		yyy_wrap.setOnTouchListener(Utils.TouchDark);
		yyy_wrap.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Users who are not logged in get LoginTipActivity instead of the shake screen.
				if (!CDFanerApplication.isLogin()) {
					Intent intent = new Intent(mContext, LoginTipActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, ShakeActivity.class);
					startActivity(intent);
				}

			}
		});
		/************印记*********/
		markWrap = (RelativeLayout) view.findViewById(R.id.mark_wrap);
		markWrap.setOnTouchListener(Utils.TouchDark);
		markWrap.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The same login gate as the shake tile, here in front of MakerActivity.
				if (!CDFanerApplication.isLogin()) {
					Intent intent = new Intent(mContext, LoginTipActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, MakerActivity.class);
					startActivity(intent);
				}
			}
		});
		
		hdWrap = (RelativeLayout) view.findViewById(R.id.hd_wrap);
		hdWrap.setOnTouchListener(Utils.TouchDark);
		hdWrap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HdListActivity.class);
				startActivity(intent);
			}
		});

		// Resets page to 1 and requests the index again, passing null where onResume passes an
		// empty string. HttpRequestCallBack then rebuilds every section and ends the refresh.
		pullToRefreshLinearLayout.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(
							PullToRefreshLinearLayout view) {
						page = 1;
						HttpRequest.plazaIndex(getActivity(), null, page,
								new HttpRequestCallBack(getActivity()));
					}
				});

		btnSearch = (ImageButton) view.findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SearchActivity.class));
			}
		});
		// The search button and the search bar both open SearchActivity.
		search_line.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SearchActivity.class));
				
			}
		});

		// init must run before getInstance is used to read the cached index string.
		CacheHelper.init(mContext);
		cacheStr = CacheHelper.getInstance().getSearchIndex();

		// A non-empty cache is parsed and drawn at once with setFirstLoad(true). Because plazaInfo
		// is then non-null, onResume skips its request. If parsing fails, plazaInfo stays null and
		// onResume fetches from the network.
		if (!cacheStr.equals("")) {
			CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
			JSONObject response;
			try {
				response = new JSONObject(cacheStr);
				// convert returns a raw CDFanerVO, which is stored directly in the typed field.
				CDFanerVO cdfane = PlazaVariables.convert(mContext, response,
						cdfaner);
				plazaInfo = cdfane;
				setFirstLoad(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// qr code
		scan = view.findViewById(R.id.btn_scan);
		// Users who are not logged in see a toast and are sent to LoginActivity. Otherwise the
		// member uid is read from the application's login info and passed as "uid" to the capture
		// screen.
		scan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CDFanerApplication.isLogin()) {
					Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT)
							.show();
					getActivity().startActivity(
							new Intent(getActivity(), LoginActivity.class));
				} else {

					String uid = ((CDFanerApplication) getActivity()
							.getApplicationContext()).getLoginInfo()
							.getVariables().getMemberUid();
					getActivity().startActivity(
							new Intent(getActivity(),
									MipcaActivityCapture.class).putExtra("uid",
									uid));
				}
			}
		});

	}
	
	/**
	 * The request is sent only when the fragment is not hidden and nothing is loaded yet. After a
	 * cache hit or an earlier load, resuming does not fetch again; only pull-to-refresh reloads.
	 */
	@Override
	public void onResume() {
		Log.v("state",getClass().getName());
		super.onResume();
		if (!isHidden()) {
			//请求plaza数据。
			if(plazaInfo==null)HttpRequest.plazaIndex(getActivity(), "", 1,
					new HttpRequestCallBack(getActivity()));
			
		}
	}
	
	/**
	 * When the fragment stops being visible to the user, the progress dialog is dismissed and
	 * released.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(!isVisibleToUser){
			hidePd();
		}
	}
	
	/**
	 * Hiding the fragment scrolls back to the top, so the next show starts at the header.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			if (scrollView != null)
				scrollView.scrollTo(0, 0);
		}
	}
	

	@Override
	public void onClick(View v) {

	}

	private TextView getMore;

	/**
	 * Redraws everything from plazaInfo when it and its variables are present. It ends the header
	 * refresh and scrolls to the top in every case, even with no data, so the pull indicator
	 * always stops.
	 */
	private void setFirstLoad(boolean isCache) {
		if (plazaInfo != null && plazaInfo.getVariables() != null) {
			// plaza keywords
			final ArrayList<Plaza> keywords = plazaInfo.getVariables()
					.getPlazaKeywords();
			if (keywords != null) {
				// Each slot is filled only if its keyword exists and is non-null. With two
				// keywords, tv1 and tv2 are set, while tv3 and tv4 keep their previous text and
				// listeners.
				if (keywords.size() > 0 && keywords.get(0) != null) {
					tv1.setText("# " + keywords.get(0).getTitle() + " #");
					tv1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getActivity(), "Plaza", "点击关键词1");

							startSearchResult(keywords.get(0).getTitle());

						}
					});

				}
				if (keywords.size() > 1 && keywords.get(1) != null) {
					tv2.setText("# " + keywords.get(1).getTitle() + " #");
					tv2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getActivity(), "Plaza", "点击关键词2");

							startSearchResult(keywords.get(1).getTitle());

						}
					});

				}
				if (keywords.size() > 2 && keywords.get(2) != null) {
					tv3.setText("# " + keywords.get(2).getTitle() + " #");
					tv3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getActivity(), "Plaza", "点击关键词3");
							startSearchResult(keywords.get(2).getTitle());

						}
					});

				}
				if (keywords.size() > 3 && keywords.get(3) != null) {
					tv4.setText("# " + keywords.get(3).getTitle() + " #");
					tv4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getActivity(), "Plaza", "点击关键词4");
							startSearchResult(keywords.get(3).getTitle());

						}
					});

				}
			}

			// Hands the banner list to the pager adapter, then clears and rebuilds the dot bar so
			// the number of dots equals the number of banners.
			ArrayList<Plaza> plazaAd = plazaInfo.getVariables().getPlazaAd();
			if (plazaAd != null) {
				Log.v("plaza", plazaAd.size() + " size");
				imageAdapter.setPlazaAd(plazaAd);
				imageAdapter.notifyDataSetChanged();
				final int len = plazaAd.size();
				hdPositionBar.removeAllViews();

				points = new ImageView[len];
				for (int i = 0; i < len; i++) {
					points[i] = new ImageView(getActivity());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.CENTER_VERTICAL;
					// setMargins takes pixels, so the dots are 3 px apart on each side.
					lp.setMargins(3, 0, 3, 0);
					points[i].setLayoutParams(lp);
					points[i].setScaleType(ScaleType.CENTER_INSIDE);
					// The first dot starts selected; later page changes repaint the dots in
					// onPageSelected.
					if (i == 0) {
						ImageLoader.getInstance().displayImage(
								"drawable://" + R.drawable.guide_point_select,
								points[i]);
					} else {
						ImageLoader.getInstance().displayImage(
								"drawable://" + R.drawable.guide_point_nomore,
								points[i]);
					}

					hdPositionBar.addView(points[i]);

				}

			}

			ArrayList<Plaza> plazaKeywordsPic = plazaInfo.getVariables()
					.getPlazaKeywordsPic();
			// Cleared even when the post list is null, so a response without that list empties the
			// section and the rows are never duplicated.
			bottom.removeAllViews();
			if (plazaKeywordsPic != null) {
				for (final Plaza plaza : plazaKeywordsPic) {

					View convertView = LayoutInflater.from(getActivity())
							.inflate(R.layout.item_search_index, null);

					CircularImageView avatar = (CircularImageView) convertView
							.findViewById(R.id.avatar);
					TextView title = (TextView) convertView
							.findViewById(R.id.title);
					TextView tvName = (TextView) convertView
							.findViewById(R.id.tv_name);
					TextView commentNum = (TextView) convertView
							.findViewById(R.id.comment_num);
					TextView viewNum = (TextView) convertView
							.findViewById(R.id.view_num);
					TextView dateline = (TextView) convertView
							.findViewById(R.id.dateline);

					ImageView vip = (ImageView) convertView
							.findViewById(R.id.vip);

					// The avatar URL is built from the author id at middle size.
					String avatarUrl = HttpAPI.getUserAvatar(
							AvatarSizeEnum.MIDDLE, plaza.getAuthorid());

					ImageLoader.getInstance().displayImage(avatarUrl, avatar,
							CDFanerApplication.getImageOptions());

					title.setText(plaza.getTitle());
					tvName.setText(plaza.getAuthor());
					// lastpost is parsed as seconds and multiplied by 1000 to get milliseconds for
					// Date; for example, "1500000000" becomes 1500000000000. Non-numeric text
					// makes Long.valueOf throw NumberFormatException.
					dateline.setText(StringUtils.getInterval(new Date(Long
							.valueOf(plaza.getLastpost()) * 1000)));
					commentNum.setText(plaza.getReplies());
					viewNum.setText(plaza.getViews());

					// 认证标识
					VIPTYPE type = plaza.getMedals();
					switch (type) {
					case OFFICIAL:
					case COMPANY:
					case PERSONAL:
						vip.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								"drawable://" + VIPTYPE.getDrawableId(type), vip);
						break;
					case NOVIP:
					default:
						vip.setVisibility(View.INVISIBLE);
					}

					// Opens the author's profile as someone else's, with is_mine false and the
					// author id as uid.
					avatar.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									TaProfileActivity.class);
							intent.putExtra("is_mine", false);
							intent.putExtra("uid", plaza.getAuthorid());
							mContext.startActivity(intent);
						}
					});

					// Uses the same routing as a banner tap, except that the tid comes from
					// plaza.getId() instead of being parsed from the URL.
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (plaza.getUrl().startsWith("http")) {
								Intent intent = new Intent(getActivity(),
										WebViewActivity.class);
								intent.putExtra("url", plaza.getUrl());
								intent.putExtra("title", plaza.getTitle());
								startActivity(intent);
							} else {
								Intent intent = null;
								if ("0".equals(plaza.getSpecial())) {

									intent = new Intent(getActivity(),
											ThreadDetailWebViewActivity.class); // 普通帖子
								} else if ("4".equals(plaza.getSpecial())) {
									intent = new Intent(getActivity(),
											ThreadDetailWebViewActivity.class); // 活动详情页
								} else {
									intent = new Intent(getActivity(),
											ThreadDetailWebViewActivity.class); // 普通帖子
								}

								intent.putExtra("title", plaza.getTitle());
								intent.putExtra("tid", plaza.getId());
								intent.putExtra("ishd", "4".equals(plaza.getSpecial()));
								startActivity(intent);
							}
						}
					});

					bottom.addView(convertView);

				}
			}

			// boards
			List<BoardCat> boardcat = plazaInfo.getVariables().getBoards();
			boardAdapter.setItems(boardcat);
			boardAdapter.setFormhash(plazaInfo.getVariables().getFormhash());
			boardAdapter.notifyDataSetChanged();

		}
		// 结束下拉刷新并显示更新时间
		pullToRefreshLinearLayout.onHeaderRefreshComplete(getResources()
				.getString(
						R.string.pull_to_refresh_update,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date())));
		// 先滑动屏幕显示首部
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Callback for onResume and pull-to-refresh. On success it dismisses the dialog, replaces
	 * plazaInfo and rebuilds every section through setFirstLoad.
	 */
	private class HttpRequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public HttpRequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// 隐藏进度条
			hidePd();

			plazaInfo = cdfaner;
			setFirstLoad(false);

		}
	}

	// 隐藏进度条
	private void hidePd() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	/**
	 * Unlike setFirstLoad, this callback does not clear bottom, so the new page's posts are
	 * appended after the existing rows; plazaInfo is replaced by the newer response.
	 */
	private class GetMoreCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public GetMoreCallBack(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// The footer views are removed first so they do not stay between the old rows and the
			// appended ones.
			bottom.removeView(more);
			bottom.removeView(getMore);
			bottom.removeView(loading);

			plazaInfo = cdfaner;
			if (plazaInfo != null && plazaInfo.getVariables() != null) {
				ArrayList<Plaza> plazaKeywordsPic = plazaInfo
						.getVariables().getPlazaKeywordsPic();
				for (final Plaza plaza : plazaKeywordsPic) {

					View convertView = LayoutInflater.from(getActivity())
							.inflate(R.layout.item_search_index, null);

					CircularImageView avatar = (CircularImageView) convertView
							.findViewById(R.id.avatar);
					TextView title = (TextView) convertView
							.findViewById(R.id.title);
					TextView tvName = (TextView) convertView
							.findViewById(R.id.tv_name);
					TextView commentNum = (TextView) convertView
							.findViewById(R.id.comment_num);
					TextView viewNum = (TextView) convertView
							.findViewById(R.id.view_num);
					TextView dateline = (TextView) convertView
							.findViewById(R.id.dateline);

					ImageView vip = (ImageView) convertView
							.findViewById(R.id.vip);

					String avatarUrl = HttpAPI.getUserAvatar(
							AvatarSizeEnum.MIDDLE, plaza.getAuthorid());

					ImageLoader.getInstance().displayImage(avatarUrl, avatar,
							CDFanerApplication.getImageOptions());

					title.setText(plaza.getTitle());
					tvName.setText(plaza.getAuthor());
					dateline.setText(StringUtils.getInterval(new Date(Long
							.valueOf(plaza.getLastpost()) * 1000)));
					commentNum.setText(plaza.getReplies());
					viewNum.setText(plaza.getViews());

					// 认证标识
					VIPTYPE type = plaza.getMedals();
					// Same badge rules as in setFirstLoad: a verified type shows its drawable, and
					// any other type is hidden but keeps its space.
					switch (type) {
					case OFFICIAL:
					case COMPANY:
					case PERSONAL:
						vip.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								"drawable://" + VIPTYPE.getDrawableId(type), vip);
						break;
					case NOVIP:
					default:
						vip.setVisibility(View.INVISIBLE);
					}

					avatar.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									TaProfileActivity.class);
							intent.putExtra("is_mine", false);
							intent.putExtra("uid", plaza.getAuthorid());
							mContext.startActivity(intent);
						}
					});

					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Same routing as the rows built in setFirstLoad, with the tid taken
							// from the post id.
							if (plaza.getUrl().startsWith("http")) {
								Intent intent = new Intent(getActivity(),
										WebViewActivity.class);
								intent.putExtra("url", plaza.getUrl());
								intent.putExtra("title", plaza.getTitle());
								startActivity(intent);
							} else {
								Intent intent = null;
								if ("0".equals(plaza.getSpecial())) {

									intent = new Intent(getActivity(),
											ThreadDetailWebViewActivity.class); // 普通帖子
								} else if ("4".equals(plaza.getSpecial())) {
									intent = new Intent(getActivity(),
											ThreadDetailWebViewActivity.class); // 活动详情页
								} else {
									intent = new Intent(getActivity(),
											ThreadDetailWebViewActivity.class); // 普通帖子
								}

								intent.putExtra("title", plaza.getTitle());
								intent.putExtra("tid", plaza.getId());
								intent.putExtra("ishd", "4".equals(plaza.getSpecial()));
								startActivity(intent);
							}
						}
					});
					bottom.addView(convertView);

				}
			}
		}

	}

	// 启动搜索结果页
	private void startSearchResult(String keywords) {
		// The keyword title is passed as the "keywords" extra to the result screen.
		Intent intent = new Intent(getActivity(), SearchResultActivity.class);
		intent.putExtra("keywords", keywords);
		startActivity(intent);
	}

	// 按所有子项的测量高度设置ListView高度
	private void setListViewHeight(ListView listview) {
		ListAdapter listAdapter = listview.getAdapter();
		if (listAdapter == null || listAdapter.getCount() == 0) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View view = listAdapter.getView(i, null, listview);
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.height = totalHeight + (listAdapter.getCount());
		listview.setLayoutParams(params);
	}
	@Override
	public void onStop() {
		super.onStop();
		// Clears the image loader's memory cache, so images shown later must be loaded again.
		ImageLoader.getInstance().clearMemoryCache();
	}
	@Override
	public void onPause() {
		// Clears the memory cache before the superclass pause runs.
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}
	@Override
	public void onDestroy() {
		// Clears the memory cache once more as the fragment is destroyed.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
}
