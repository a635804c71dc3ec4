/*
 * Feeds a ListView whose row 0 is an ad carousel and whose remaining rows are sub-boards, each
 * with a follow button. The owner supplies ads, boards, formhash, follow ids and the auto-change
 * callback through setters. The carousel pages come from the inner MyPagerAdapter, which reads the
 * same adList, and tapping a page opens either a web page or a thread screen. The follow button
 * sends a follow or unfollow request. On success it flips the button and the SubBoard's isfav flag
 * in place, so later redraws match without reloading the list.
 */
package com.galvedex.forum.dh_adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.LoginTipActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.ui.WebViewActivity;
import com.galvedex.forum.util.CacheHelper;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.board.FavInfo;
import com.galvedex.forum.vo.board.SubBoard;
import com.galvedex.forum.vo.plaza.Plaza;
import com.galvedex.forum.widget.ChildViewPager;
import com.galvedex.forum.widget.CircleImageView;
import com.galvedex.forum.widget.IndicatorLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardSubAdapter extends BaseAdapter {
	private Context mContext;
	public MyPagerAdapter pagerAdapter;
	private List<Plaza> adList;
	private List<SubBoard> boardList = null;
	/**
	 * Called each time row 0 is bound, with the page count and the pager, so the owner can run
	 * automatic paging.
	 */
	private AutoChangeAd autoChangeAd;// 广告
	/**
	 * Used only as the uid argument when the board cache is updated after a successful follow.
	 */
	private String myUid = "0";
	private ArrayList<FavInfo> favList = new ArrayList<FavInfo>();
	private String favIds = "";
	/**
	 * Sent with follow requests; the unfollow request does not include it.
	 */
	private String formhash;

	public BoardSubAdapter(Context context) {
		this.mContext = context;
		this.pagerAdapter = new MyPagerAdapter();
	}

	/**
	 * One extra row holds the carousel header, and with no board list the header is hidden too.
	 * Example: 5 boards give 6 rows, and positions 1 to 5 map to boardList indexes 0 to 4.
	 */
	public int getCount() {
		if (boardList == null) {
			return 0;
		} else {
			return boardList.size() + 1;
		}
	}

	/**
	 * Returns null for the header position, so callers must check for it before using the result.
	 */
	public SubBoard getItem(int position) {
		if (position == 0) {
			return null;
		}
		return boardList.get(position - 1);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two view types stop ListView from handing a recycled board row to the header or the reverse.
	 * The getTag casts in both layout methods depend on this.
	 */
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		}
		return 1;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			return createViewPagerLayout(position, convertView, parent);
		} else {
			return createBoardLayout(position, convertView, parent);
		}
	}

	/** 创建轮播的视图 **/
	private View createViewPagerLayout(int position, View convertView,
			ViewGroup parent) {
		ViewHolderPager mHolderPager = null;
		// The listener, the adapter and the indicator are attached only when the header is first
		// inflated. A recycled header keeps the same pager, still bound to the shared
		// pagerAdapter.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.board_top_viewpager, parent, false);
			mHolderPager = new ViewHolderPager();
			mHolderPager.pager = (ChildViewPager) convertView
					.findViewById(R.id.pic);
			mHolderPager.title = (TextView) convertView
					.findViewById(R.id.title);
			mHolderPager.indicator = (IndicatorLayout) convertView
					.findViewById(R.id.indicator);
			mHolderPager.pager
					.addOnPageChangeListener(new MyPageChangeListener(
							mHolderPager.title));
			mHolderPager.pager.setAdapter(pagerAdapter);
			// The indicator is linked only if ads are already present when the header is inflated.
			if (mHolderPager.pager.getAdapter().getCount() > 0) {
				mHolderPager.indicator.setViewPage(mHolderPager.pager);
			}
			convertView.setTag(mHolderPager);
		} else {
			mHolderPager = (ViewHolderPager) convertView.getTag();
		}
		// Replaced on every bind. The position it receives indexes adList directly, because the
		// pages are built from that same list.
		mHolderPager.pager
				.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
					@Override
					public void onSingleTouch(int position) {
						Plaza plaza = adList.get(position);
						goIntent(plaza);
					}
				});
		// Without this guard, getCurrentItem on an empty pager returns 0 and adList.get(0) would
		// throw.
		if (pagerAdapter.getCount() > 0) {
			mHolderPager.title.setText(adList.get(mHolderPager.pager.getCurrentItem()).getTitle());
		}
		// Only position 0 reaches this method, so this runs on every header bind. It requires
		// setAutoChangeAd to have been called first.
		if (position == 0) {
			autoChangeAd.adAutoChange(mHolderPager.pager.getAdapter()
					.getCount(), mHolderPager.pager);
		}
		return convertView;
	}

	/**
	 * 给Viewpager添加条目
	 */
	public class MyPagerAdapter extends PagerAdapter {

		/**
		 * Reads adList on each call, so the page count follows whatever list was last set, and is
		 * 0 before any list is set.
		 */
		public int getCount() {
			return adList != null ? adList.size() : 0;
		}

		/**
		 * Each page's key object is the inflated view itself, as returned by instantiateItem.
		 */
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Each page is freshly inflated, with its image loaded asynchronously by ImageLoader.
		 * destroyItem removes the view again, so page views are never reused.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.board_top_viewpager_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.img);
			ImageLoader.getInstance().displayImage(adList.get(position).getPic(),
					iv, CDFanerApplication.getImageOptionsHomeGallery());
			container.addView(view);
			return view;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Keeps the header title in step with the selected page. Each instance is bound to the title
	 * view of the header that created it.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private TextView tv;

		MyPageChangeListener(TextView tv) {
			this.tv = tv;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			tv.setText(adList.get(position).getTitle());
		}

	}

	/**
	 * 各种点击的意图
	 */
	private void goIntent(Plaza plaza) {
		// A URL starting with "http" opens in WebViewActivity. Anything else is treated as a
		// thread link.
		if (plaza.getUrl().startsWith("http")) {
			Intent webIntent = new Intent(mContext, WebViewActivity.class);
			webIntent.putExtra("url", plaza.getUrl());
			webIntent.putExtra("title", plaza.getTitle());
			mContext.startActivity(webIntent);
		} else {
			Intent intent;
			// All three branches open ThreadDetailWebViewActivity. The special value only changes
			// the ishd extra set below.
			if ("0".equals(plaza.getSpecial())) {
				intent = new Intent(mContext, ThreadDetailWebViewActivity.class); // 普通帖子
			} else if ("4".equals(plaza.getSpecial())) {
				intent = new Intent(mContext, ThreadDetailWebViewActivity.class); // 活动贴
			} else {
				intent = new Intent(mContext, ThreadDetailWebViewActivity.class);
			}
			intent.putExtra("title", plaza.getTitle());
			// Keeps the digits after the first "tid=" that is followed by digits. For example,
			// "forum.php?mod=viewthread&tid=12345&page=1" gives "12345". If there is no such
			// match, the whole URL is passed on unchanged.
			String tid = plaza.getUrl().replaceFirst("^.*?tid=(\\d+).*?$", "$1");
			intent.putExtra("tid", tid);
			intent.putExtra("ishd", "4".equals(plaza.getSpecial()));
			mContext.startActivity(intent);
		}
	}

	/** 创建模块的视图 **/
	private View createBoardLayout(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_board_sub, null);
			holder.boardTitle = (TextView) convertView
					.findViewById(R.id.f_name); // 论坛名称
			holder.logo = (CircleImageView) convertView
					.findViewById(R.id.b_logo); // 论坛Logo
			holder.boardDes = (TextView) convertView
					.findViewById(R.id.f_des);
			holder.btnFollow = (TextView) convertView.findViewById(R.id.btn_follow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position is at least 1 here, so this returns boardList entry position - 1.
		SubBoard model = getItem(position);
		if (model != null) {
			ImageLoader.getInstance().displayImage(model.getIcon(),holder.logo, CDFanerApplication.getImageOptions());
		}
		// The style and label are reset on every bind because a recycled row still shows the
		// previous board's state. An isfav of "1" means the board is followed.
		holder.btnFollow.setOnTouchListener(Utils.TouchDark);
		if ("1".equals(model.getIsfav())) {
			holder.btnFollow.setText("取消关注");
			holder.btnFollow.setTextColor(Color.parseColor("#ffffff"));
			holder.btnFollow.setBackgroundResource(R.drawable.btnfocused);
		} else {
			holder.btnFollow.setText("关注");
			holder.btnFollow.setTextColor(Color.parseColor("#ffffff"));
			holder.btnFollow.setBackgroundResource(R.drawable.bgred);
		}
		// A new listener on each bind captures this row's model and button, so a click acts on the
		// board currently shown.
		holder.btnFollow.setOnClickListener(new FollowClickListener(holder.btnFollow, model));
		holder.boardDes.setText(getItem(position).getDescription());
		holder.boardTitle.setText(getItem(position).getName());
		return convertView;
	}

	public String getMyUid() {
		return myUid;
	}

	public void setMyUid(String myUid) {
		this.myUid = myUid;
	}

	public List<Plaza> getAdList() {
		return adList;
	}

	public void setAdList(List<Plaza> adList) {
		this.adList = adList;
	}

	public void setBoardList(List<SubBoard> boardList) {
		this.boardList = boardList;
	}

	public void setFormhash(String hash) {
		this.formhash = hash;
	}

	/**
	 * Ignored when the user is not logged in. A null list counts as empty. favIds gets every id
	 * followed by a comma, so ids 3 and 7 give "3,7,".
	 */
	public void setFollowFids(ArrayList<FavInfo> favList) {
		if (CDFanerApplication.isLogin()) {
			if (favList == null) {
				favList = new ArrayList<FavInfo>();
			}
			String fids = "";
			for (int i = 0; i < favList.size(); i++) {
				fids = fids + favList.get(i).getId() + ",";
			}
			this.favIds = fids;
			this.favList = favList;
		}
	}

	class ViewHolder {
		TextView boardTitle;
		TextView boardDes;
		CircleImageView logo;
		ImageView banner;
		TextView btnFollow;
	}

	class ViewHolderPager {
		ChildViewPager pager;
		TextView title;
		IndicatorLayout indicator;
	}
	
	/**
	 * If the user is not logged in, a click only opens the login prompt and sends no request.
	 * Otherwise the captured model's isfav chooses unfollow or follow.
	 */
	private class FollowClickListener implements View.OnClickListener {
		private TextView tv;
		private SubBoard model;
		
		public FollowClickListener(TextView tv, SubBoard model) {
			super();
			this.tv = tv;
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			if (!CDFanerApplication.isLogin()) {
				Intent intent = new Intent(mContext, LoginTipActivity.class);
				mContext.startActivity(intent);
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("fid", model.getFid());
				// Unfollow sends only fid in a map, while follow passes fid and formhash as
				// separate arguments.
				if ("1".equals(model.getIsfav())) {
					HttpRequest.boardFollowDelete(mContext, map,
							new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {
								@Override
								public void onSuccess(CDFanerVO cdfaner) {
									// The button and the model flip on any success callback. The
									// toast appears only when messageval is "success".
									tv.setText("关注");
									tv.setTextColor(Color.parseColor("#ffffff"));
									tv.setBackgroundResource(R.drawable.bgred);
									model.setIsfav("0");
									if (cdfaner.getMessage().getMessageval()
											.equals("success")) {
										Utils.showToast(
												mContext,
												cdfaner.getMessage()
														.getMessagestr());
									}
								}
							});
				} else {
					HttpRequest.boardFollow(mContext, "关注",
							model.getFid(), formhash,
							new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {
								@Override
								public void onSuccess(CDFanerVO cdfaner) {
									// 缓存
									CacheHelper.init(mContext);
									CacheHelper.getInstance().setBoardList("",
											myUid);
									tv.setText("取消关注");
									tv.setTextColor(Color.parseColor("#ffffff"));
									tv.setBackgroundResource(R.drawable.btnfocused);
									model.setIsfav("1");
									// The toast appears only when messageval is
									// "favorite_do_success". The button and model have already
									// flipped before this check.
									if (cdfaner.getMessage().getMessageval()
											.equals("favorite_do_success")) {
										Utils.showToast(
												mContext,
												cdfaner.getMessage()
														.getMessagestr());
									}
								}
							});
				}
			}
		}
	}

	/**
	 * Implemented by the owner. It is called with the ad count and the header's pager each time
	 * the header is bound.
	 */
	public interface AutoChangeAd {
		public void adAutoChange(int size, ViewPager mViewPager);
	}

	/**
	 * Must be set before row 0 is first drawn, because createViewPagerLayout calls it without a
	 * null check.
	 */
	public void setAutoChangeAd(AutoChangeAd autoChangeAd) {
		this.autoChangeAd = autoChangeAd;
	}
}
