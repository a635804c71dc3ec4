/*
 * Turns a list of forum posts into ListView rows and inserts an ad image row at positions 10, 20,
 * 30 and so on, but only where a post still follows it. getCount, getItem and getItemViewType
 * together define that interleaving. getView then sends each position to createNormal for posts or
 * to one of three ad builders, each of which picks an entry from adRecommendList by position. A
 * post row shows text, pictures, voice, video, likers, tips and a short reply list, and its
 * listeners call HttpRequest, change the ForumVO in place and then call notifyDataSetChanged so
 * the row is rebuilt from it. Video playback state lives in static fields, so all instances share
 * one playing video, and a tip made on the tip screen comes back through adapterUpdate.
 */
package com.galvedex.forum.dh_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.adapter.DaShangAdapter;
import com.galvedex.forum.dh_fragment.SquareAllFragment;
import com.galvedex.forum.dh_ui.LoginTipActivity;
import com.galvedex.forum.dh_ui.ShareActivity;
import com.galvedex.forum.dh_ui.TaProfileActivity;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.dh_ui.ThreadListActivity;
import com.galvedex.forum.dh_ui.ZanMoreActivity;
import com.galvedex.forum.enumall.AvatarSizeEnum;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.ui.DaShangActivity;
import com.galvedex.forum.ui.LoginActivity;
import com.galvedex.forum.ui.PicGalleryActivity;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.util.recorder.MediaPlayUtil;
import com.galvedex.forum.util.recorder.ThreadListVoicePlayClickListener;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.login.LoginVariables;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.my.MyVariables.VIPTYPE;
import com.galvedex.forum.vo.search_result.UserModel;
import com.galvedex.forum.vo.square.AdRecommend;
import com.galvedex.forum.vo.square.BoardRecommend;
import com.galvedex.forum.vo.square.ForumVO;
import com.galvedex.forum.vo.square.ForumVOAttachment;
import com.galvedex.forum.vo.square.ThreeReply;
import com.galvedex.forum.vo.square.ThreeReplyResult;
import com.galvedex.forum.vo.square.UserRecommend;
import com.galvedex.forum.vo.threaddetail.DaShangModel;
import com.galvedex.forum.widget.CircularImageView;
import com.galvedex.forum.widget.HorizontalListView;
import com.galvedex.forum.widget.NestListview;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context passed in must be an Activity, because the constructor, the banner builder and the
 * tip button all cast it. The four row types returned by getItemViewType must stay in step with
 * getViewTypeCount and with the switch in getView.
 */
public class SquareListAdapter extends BaseAdapter {

	private static final String TAG = "SquareListAdapter";

	/**
	 * Identifiers passed to the BannerView built in createGdtAd.
	 */
	private static final String GDT_APPID = "YOUR_GDT_APP_ID";
	private static final String GDT_AD_TYPE_ID = "YOUR_GDT_POS_ID";
	private static final int REPEAT_COUNT = 30;

	/**
	 * Banner from the latest createGdtAd call; each call replaces it with a newly built
	 * BannerView.
	 */
	private BannerView bv;

	/**
	 * (正在播放)视频是否暂停
	 */
	public static boolean isPaused = false;
	/**
	 * 记当前播放是否正在播放
	 */
	public static boolean isPlaying = false;
	/**
	 * 记录正在播放视频时对应的position
	 */
	public static int currentVideoIndex = -1;
	/**
	 * 记录正在播放语音时对应的position
	 */
	public static int currentVoiceIndex = -1;
	/**
	 * Set to -1 when a play button is tapped. createNormal resumes an already loaded video only
	 * when this is above zero and isPaused is true, and otherwise calls setVideoPath again. While
	 * it is -1, a rebind of the playing row also hides the previously shown VideoView.
	 */
	public static int playPosition = -1;

	/**
	 * 当前播放胡视频
	 */
	public static VideoView mVideoView;
	/**
	 * 当前视频页面的控制器
	 */
	public static MediaController mMediaCtrl;
	/**
	 * 当前播放视频的adapter
	 */
	public static SquareListAdapter current;

	/**
	 * The same object as mContext, cast once; it is handed to the voice play listeners.
	 */
	private Activity activity;
	private Context mContext;
	/**
	 * Chooses the request code when the tip screen is opened: "2" uses the fragment's code and "1"
	 * the thread list activity's; any other value makes the tip button open nothing for a
	 * logged-in user.
	 */
	private String comeFrom;

	private MediaPlayUtil player;
	private DaShangAdapter dashangAdapter;
	/**
	 * Index into forumList of the post whose tip area was last tapped, or -1 when no tip result is
	 * pending; adapterUpdate reads it and then resets it to -1.
	 */
	private int dashangIndex = -1;

    /**
     * Rebuilt on every post bind, so it only refers to the adapter of the most recently bound row.
     */
    private ZanHorizontalAdapter zanAdapter;

	private ShowImage showImage;

	private ThreeReplyResult threeReplyResult;

	/**
	 * Screen width in pixels, read once in the constructor and used for every picture size
	 * computed in createNormal.
	 */
	private int screenWidth;
	/**
	 * Read by the follow requests of the nested board and user adapters; set through setFormhash.
	 */
	private String formhash;

	int whichBoard = 0;
	int whichUser = 0;

	/**
	 * Holds posts only. Ad rows are not stored here, so a list position must pass through getItem
	 * to reach its post. Until setForumList is called this is null and getCount returns 0.
	 */
	private List<ForumVO> forumList = null; // forumlist

	/**
	 * Each inner list is one recommendation block, and the builders show at most its first three
	 * entries.
	 */
	private List<List<BoardRecommend>> boardList = new ArrayList<List<BoardRecommend>>();// 板块推荐
	private List<List<UserRecommend>> userList = new ArrayList<List<UserRecommend>>();// 用户推荐

	/**
	 * A flat list of ads. Each ad builder derives an index from the row position, so which ad
	 * appears depends on both the position and the order of this list.
	 */
	private List<AdRecommend> adRecommendList = new ArrayList<AdRecommend>();// 广告推荐

	/**
	 * When true, the follow button shows on rows whose author differs from the logged-in user.
	 */
	private boolean focusVisible = false;

	/**
	 * Overwritten with the author id of each post as it is bound, so it only reflects the last
	 * bound row.
	 */
	private String authorid = "";

	ArrayList<ThreeReply> replyList = new ArrayList<ThreeReply>();

	/**
	 * List position of the row last scrolled over; on rebind every other row closes its reply box.
	 */
	private int positionFlag = -1;

	/**
	 * The cast below throws ClassCastException unless context is an Activity.
	 */
	public SquareListAdapter(Context context, String comeFrom) {
		this.mContext = context;
		this.comeFrom = comeFrom;
		activity = (Activity) mContext;

		// Width in pixels of the default display, taken once when the adapter is built.
		screenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
	}

	/**
	 * Adds one ad row at every tenth position between posts (10, 20, 30, ...).
	 * Examples: 10 posts give 10 rows, 11 give 12, 41 give 45. A null list gives 0.
	 */
	public int getCount() {
		int count = forumList == null ? 0 : forumList.size();

		int othCount = 0;
		if (count > 10) {
			// Each ad takes one row, so ads are only counted where a post still follows them. For
			// example 19 posts give 20 rows with one ad at 10, while 20 posts give 22 rows with
			// ads at 10 and 20.
			othCount = (count - 2) / 9;
		}

		return forumList == null ? 0 : forumList.size() + othCount;
	}

	/**
	 * Maps a list position back to a post index by subtracting one for every ad row before it.
	 * Examples: positions up to 10 map to themselves, 11 maps to 10, 44 maps to 40. Throws if
	 * forumList is null.
	 */
	@Override
	public ForumVO getItem(int position) {
		int pos = position;
		// position / 10 counts the ad rows at or before this position, so position 25 has two ads
		// before it and maps to post 23. The boardList test passes unless setBoardList was given
		// null.
		if (boardList != null && position > 10) {
			int plus = position / 10;
			pos = position - plus;
		}

		return forumList.get(pos);
	}

	// 四个不同的layout
	@Override
	public int getViewTypeCount() {
		// ListView recycles rows per type, so each builder gets back a convertView of its own
		// layout. The count must cover every value getItemViewType returns, which is 0 to 3.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Ad rows repeat in a cycle of three: position 10 gives type 3, 20 gives type 1, 30 gives
		// type 2, and 40 gives type 3 again. Position 0 and every position not divisible by 10 are
		// posts (type 0).
		if (position != 0 && position % 10 == 0) {
			if ((position / 10) % 3 == 1) {
				return 3;
			} else if ((position / 10) % 3 == 2) {
				return 1;
			} else {
				return 2;
			}
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		// The thread id string is parsed as a long, so a tid that is not a number throws
		// NumberFormatException.
		return Long.valueOf(getItem(position).getTid());
	}

	/**
	 * Returns the logged-in member's uid, or null when logged out or when the application holds no
	 * login info.
	 */
	private String checkMe() {
		String myUid = null;
		if (CDFanerApplication.isLogin()) {
			if (((CDFanerApplication) mContext.getApplicationContext())
					.getLoginInfo() != null) {
				LoginVariables loginVariables = ((CDFanerApplication) mContext
						.getApplicationContext()).getLoginInfo()
						.getVariables();
				myUid = loginVariables.getMemberUid();
			}
		}
		return myUid;
	}

	// 创建用户推荐item
	private View createUser(final int position, View view, ViewGroup parent) {
		UserAdapter userAdapter = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		view = inflater.inflate(R.layout.userrecommend, null);
		NestListview listview = (NestListview) view.findViewById(R.id.list);
		userAdapter = new UserAdapter(mContext);

		// (position + 10) / 30 is one past the block that is read. For position 20 it is 1, so
		// block 0 is shown, provided userList holds at least two blocks.
		if (userList.size() > (position + 10) / 30) {
			userAdapter.setList(userList.get((position + 10) / 30 - 1).size() > 3 ? userList
					.get((position + 10) / 30 - 1).subList(0, 3) : userList
					.get((position + 10) / 30 - 1));
		}

		listview.setAdapter(userAdapter);
		return view;
	}

	/**
	 * 创建广点通广告条
	 */
	private View createGdtAd(final int position, View convertView,
			ViewGroup parent) {
		ViewHolderPic holder = null;
		if (convertView == null) {
			holder = new ViewHolderPic();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gdt_ad_recommend, null);
			holder.bannerContainer = (FrameLayout) convertView
					.findViewById(R.id.bannerContainer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderPic) convertView.getTag();
		}

		// A new banner is built and added to the container on every call.
		bv = new BannerView((Activity) mContext, ADSize.BANNER, GDT_APPID,
				GDT_AD_TYPE_ID);
		// Asks the banner to reload itself on an interval of 30.
		bv.setRefresh(30);
		bv.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(int errorCode) {
				// Clears adShowflag when no ad could be loaded; the error code is only logged.
				adShowflag = false;
				Log.e("AD_DEMO", "BannerNoAD  Failed，eCode=" + errorCode);
			}

			@Override
			public void onADReceiv() {
				Log.e("AD_DEMO", "ONBannerReceive");
			}

		});
		holder.bannerContainer.addView(bv);
		bv.loadAD();

		return convertView;

	}

	/**
	 * Starts true and is only cleared by the banner's no-ad callback.
	 */
	boolean adShowflag = true;

	private View createTenFloorAd(final int position,
			View convertView, ViewGroup parent) {
		ViewHolderPic holder = null;
		if (convertView == null) {
			holder = new ViewHolderPic();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_ad_recommend, null);
			holder.ad = (ImageView) convertView.findViewById(R.id.ad);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderPic) convertView.getTag();
		}
		// Ten-floor rows take even indices: position 10 gives ((10 + 20) / 30 - 1) * 2 = 0,
		// position 40 gives 2, and position 70 gives 4.
		int i = ((position + 20) / 30 - 1) * 2;
		Log.e("test", i + "sss");
		// When the list is shorter than the index, the image and its click handler are left as
		// they were.
		if (adRecommendList != null && adRecommendList.size() > i) {
			final AdRecommend item = adRecommendList.get(i);
			Log.e("test", i + item.getTitle());
			holder.ad.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.getIcon(), holder.ad,
					CDFanerApplication.getImageOptionsOther());
			holder.ad.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = null;

					// Both branches open the same web view screen; an ad of type "4" differs only
					// in the ishd extra set below.
					if ("4".equals(item.getType())) {
						intent = new Intent(mContext, ThreadDetailWebViewActivity.class);
					} else {
						intent = new Intent(mContext,
								ThreadDetailWebViewActivity.class);
					}

					intent.putExtra("title", item.getTitle());
					intent.putExtra("tid", item.getTid());
					intent.putExtra("ishd", "4".equals(item.getType()));
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	// 创建板块推荐
	private View createBoard(int position, View convertView, ViewGroup parent) {
		UserAdapter userAdapter = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Position 20 gives (2 + 2) / 3 = 1 and position 50 gives 2; the block read is the one
		// just below this index.
		int recommendIndex = (position / 10 + 2) / 3;
		View rootView;
		// A board block is built only when boardList has an entry past recommendIndex. Otherwise a
		// user block is built, and it is filled only under the same size test on userList.
		if (boardList.size() <= recommendIndex) {
			rootView = inflater.inflate(R.layout.userrecommend, null);
			NestListview listview = (NestListview) rootView
					.findViewById(R.id.list);
			userAdapter = new UserAdapter(mContext);
			if (userList.size() > recommendIndex) {
				userAdapter.setList(userList.get(recommendIndex - 1).size() > 3 ? userList
						.get(recommendIndex - 1).subList(0, 3) : userList.get(recommendIndex - 1));
			}

			listview.setAdapter(userAdapter);

		} else {// 创建板块推荐item
			rootView = inflater.inflate(R.layout.boardrecommend, null);
			NestListview listview = (NestListview) rootView
					.findViewById(R.id.list);
			BoardAdapter boardAdapter = new BoardAdapter(mContext);
			if (boardList.size() > recommendIndex) {
				boardAdapter.setList(boardList.get(recommendIndex - 1).size() > 3 ? boardList
						.get(recommendIndex - 1).subList(0, 3) : boardList.get(recommendIndex - 1));
			}

			listview.setAdapter(boardAdapter);

		}

		return rootView;

	}

	/**
	 * 创建二十楼广告图
	 */
	private View createTwentyFloorAd(final int position, View convertView, ViewGroup parent) {
		ViewHolderPic holder = null;
		if (convertView == null) {
			holder = new ViewHolderPic();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_ad_recommend, null);
			holder.ad = (ImageView) convertView.findViewById(R.id.ad);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderPic) convertView.getTag();
		}
		// Twenty-floor rows use (position / 10 + 2) / 3: position 20 gives 1, 50 gives 2, and 80
		// gives 3.
		int i = (position / 10 + 2) / 3;
		Log.e("test", "30 " + i);

		if (adRecommendList != null && adRecommendList.size() > i) {
			final AdRecommend item = adRecommendList.get(i);
			Log.e("test", "30 " + item.getTitle());
			holder.ad.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.getIcon(), holder.ad,
					CDFanerApplication.getImageOptionsOther());
			holder.ad.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = null;

					if ("4".equals(item.getType())) {
						intent = new Intent(mContext, ThreadDetailWebViewActivity.class);
					} else {
						intent = new Intent(mContext,
								ThreadDetailWebViewActivity.class);
					}

					intent.putExtra("title", item.getTitle());
					intent.putExtra("tid", item.getTid());
					intent.putExtra("ishd", "4".equals(item.getType()));
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/**
	 * 创建30条广告图
	 */
	private View createThirtyFloorAd(final int position, View convertView, ViewGroup parent) {
		ViewHolderPic holder = null;
		if (convertView == null) {
			holder = new ViewHolderPic();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_ad_recommend, null);
			holder.ad = (ImageView) convertView.findViewById(R.id.ad);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderPic) convertView.getTag();
		}
		// Thirty-floor rows take odd indices: position 30 gives 1, 60 gives 3, and 90 gives 5.
		int i = position / 30 * 2 - 1;
		Log.e("test", "30 " + i);

		if (adRecommendList != null && adRecommendList.size() > i) {
			final AdRecommend item = adRecommendList.get(i);
			Log.e("test", "30 " + item.getTitle());
			holder.ad.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.getIcon(), holder.ad,
					CDFanerApplication.getImageOptionsOther());
			holder.ad.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = null;

					if ("4".equals(item.getType())) {
						intent = new Intent(mContext, ThreadDetailWebViewActivity.class);
					} else {
						intent = new Intent(mContext,
								ThreadDetailWebViewActivity.class);
					}

					intent.putExtra("title", item.getTitle());
					intent.putExtra("tid", item.getTid());
					intent.putExtra("ishd", "4".equals(item.getType()));
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	// 创建普通item
	private View createNormal(final int position, View convertView, ViewGroup parent) {

		// Each child view is found once per inflated layout and kept in a ViewHolder tag;
		// everything after the holder block runs on each bind.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.square_item, null);

			holder.iconLikes = (ImageView) convertView
					.findViewById(R.id.like_icon);
			holder.image1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.image3 = (ImageView) convertView.findViewById(R.id.iv3);
			holder.image0 = (ImageView) convertView.findViewById(R.id.iv0);

			holder.image4 = (ImageView) convertView.findViewById(R.id.iv4);
			holder.image5 = (ImageView) convertView.findViewById(R.id.iv5);
			holder.image6 = (ImageView) convertView.findViewById(R.id.iv6);
			holder.up_three_line = (LinearLayout) convertView
					.findViewById(R.id.up_three_line);
			holder.down_three_line = (LinearLayout) convertView
					.findViewById(R.id.down_three_line);
			holder.shareWrap = (LinearLayout) convertView
					.findViewById(R.id.share_wrap);
			holder.imageMore = (TextView) convertView
					.findViewById(R.id.imageMore);
			holder.likes = (TextView) convertView.findViewById(R.id.like_num);
			holder.multiImageLine = (LinearLayout) convertView
					.findViewById(R.id.multiple_line);
			holder.postTime = (TextView) convertView.findViewById(R.id.pub_time);
			holder.replies = (TextView) convertView.findViewById(R.id.reply_num);
			holder.threadContent = (TextView) convertView
					.findViewById(R.id.description);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.userAvatar = (CircularImageView) convertView
					.findViewById(R.id.user_avatar);
			holder.username = (TextView) convertView.findViewById(R.id.user_name);
			holder.likeWrap = (LinearLayout) convertView
					.findViewById(R.id.like_wrap);
			holder.fav = (ImageView) convertView.findViewById(R.id.fav);
			holder.favtext = (TextView) convertView.findViewById(R.id.favtext);
			holder.focushim = (Button) convertView.findViewById(R.id.focushim);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.medals = (TextView) convertView.findViewById(R.id.medals);

            holder.zan_layout_line = (LinearLayout) convertView.findViewById(R.id.zan_layout_line);
            holder.zan_horizon_listview = (HorizontalListView) convertView.findViewById(R.id.zan_horizon_listview);
            holder.zan_more = (ImageView) convertView.findViewById(R.id.zan_more);
            holder.zan_devider = convertView.findViewById(R.id.zan_devider);
			holder.three_reply_layout_line = (LinearLayout)convertView.findViewById(R.id.three_reply_layout_line);
			holder.three_reply_listview = (NestListview)convertView.findViewById(R.id.three_reply_listview);
			holder.three_reply_more = (TextView)convertView.findViewById(R.id.three_reply_more);
			holder.three_reply_input_bar = (LinearLayout)convertView.findViewById(R.id.three_reply_input_bar);
			holder.three_reply_tip_layout = (LinearLayout)convertView.findViewById(R.id.three_reply_tip_layout);
			holder.three_reply_edittext_send_layout = (LinearLayout)convertView.findViewById(R.id.three_reply_edittext_send_layout);
			holder.three_reply_et_reply = (EditText)convertView.findViewById(R.id.three_reply_et_reply);
			holder.three_reply_btn_send = (Button)convertView.findViewById(R.id.three_reply_btn_send);
			holder.dashang_wrap = (LinearLayout)convertView.findViewById(R.id.dashang_wrap);
			holder.dashang_layout_line = (LinearLayout)convertView.findViewById(R.id.dashang_layout_line);
			holder.dashang_listview = (NestListview)convertView.findViewById(R.id.dashang_listview);
			holder.dashang_more = (TextView)convertView.findViewById(R.id.dashang_more);
			holder.dashang_devider = convertView.findViewById(R.id.dashang_devider);

			holder.voice_wrap = (RelativeLayout)convertView.findViewById(R.id.voice_layout_line);
			holder.voice_length = (TextView)convertView.findViewById(R.id.voice_length);
			holder.iv_voice = (ImageView)convertView.findViewById(R.id.iv_voice);

			holder.video_layout_line = (RelativeLayout)convertView.findViewById(R.id.video_layout_line);
			holder.videoImage = (ImageView)convertView.findViewById(R.id.video_image);
			holder.videoNameText = (TextView)convertView.findViewById(R.id.video_name_text);
			holder.videoPlayBtn = (ImageButton)convertView.findViewById(R.id.video_play_btn);
			holder.mProgressBar = (ProgressBar)convertView.findViewById(R.id.progressbar);

			// A recycled view still carries the previous post's state, so the steps below reset a
			// view's visibility before turning it on where this post's data calls for it.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position is a list position; getItem turns it into a post index.
		final ForumVO forumVO = getItem(position);
		Log.v("debug", forumVO.getSubject() + " " + position);
        // Company, personal and official medal types show their badge image; any other type hides
        // the badge but keeps its space.
        MyVariables.VIPTYPE viptype = forumVO.getMedals();
		switch (viptype) {
			case COMPANY:
			case PERSONAL:
			case OFFICIAL:
				holder.vip.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://"+ VIPTYPE.getDrawableId(viptype), holder.vip);
				break;
			default:
				holder.vip.setVisibility(View.INVISIBLE);
				break;
		}
		authorid = forumVO.getAuthorid();
		// Hidden before the test below so that a recycled row never keeps the follow button of a
		// previous post.
		holder.focushim.setVisibility(View.INVISIBLE);
		// Hidden on the user's own posts. When logged out, checkMe returns null, so the button
		// shows on every row whenever focusVisible is set.
		if (focusVisible && !authorid.equals(checkMe())) {
			holder.focushim.setVisibility(View.VISIBLE);
		}
		// The voice strip shows only when the post has a voice URL, with its length given in
		// seconds.
		holder.voice_wrap.setVisibility(View.GONE);
		if (forumVO.getVoice() != null) {
			holder.voice_wrap.setVisibility(View.VISIBLE);
			holder.voice_length.setText(forumVO.getVoiceLength()+"s");
			handleVoiceMessage(holder.voice_wrap,holder.iv_voice,forumVO.getVoice(),activity);
		}

		// The video area shows only for a non-empty video URL, but the cover, play button and
		// label below are set up for every row.
		holder.video_layout_line.setVisibility(View.GONE);
		if(forumVO.getVideo() != null && !"".equals(forumVO.getVideo())) {
			holder.video_layout_line.setVisibility(View.VISIBLE);
		}
		// The cover is requested even for rows whose video area stays hidden.
		ImageLoader.getInstance().displayImage(forumVO.getVideoCover(), holder.videoImage);
		holder.videoPlayBtn.setVisibility(View.VISIBLE);
		holder.videoNameText.setVisibility(View.VISIBLE);
		// A new controller is made on each bind and stored in the shared static field, so it
		// always belongs to the last bound row.
		mMediaCtrl = new MediaController(mContext, false);
		// currentVideoIndex holds the list position set by a play button, and only that row
		// attaches a VideoView and starts playback.
		if (currentVideoIndex == position) {
			holder.videoPlayBtn.setVisibility(View.INVISIBLE);
			holder.videoNameText.setVisibility(View.INVISIBLE);
			// Hides the previously playing VideoView, still held in the static field, before the
			// field is pointed at this row's view.
			if ((isPlaying || playPosition == -1) && mVideoView != null) {
				// 隐藏上一个视频内容
				mVideoView.setVisibility(View.GONE);
				holder.mProgressBar.setVisibility(View.GONE);
			}

			// From here on the static mVideoView and its listeners belong to this row.
			mVideoView = (VideoView) convertView.findViewById(R.id.videoview);
			// 将播放的内容设置成可见
			mVideoView.setVisibility(View.VISIBLE);
			// 设置视频控制器
			mMediaCtrl.setAnchorView(mVideoView);
			mMediaCtrl.setMediaPlayer(mVideoView);

			// 开始加载视频
			holder.mProgressBar.setVisibility(View.VISIBLE);
			// 暂停后继续播放，否则重新加载视频
			if ((playPosition > 0) && isPaused) {
				// Resumes the already loaded video without reloading it, so the spinner can be
				// hidden at once.
				mVideoView.start();
				isPaused = false;
				isPlaying = true;
				holder.mProgressBar.setVisibility(View.GONE);
			} else {
				// Loading a path prepares the video asynchronously; playback starts later in
				// onPrepared.
				mVideoView.setVideoPath(forumVO.getVideo());
				isPaused = false;
				isPlaying = true;
			}
			// 监听播放结束
			// On completion the playback state is cleared and the list redrawn, so the row shows
			// its play button again. Removing the prepared listener keeps a later prepare from
			// starting playback by itself.
			mVideoView.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mVideoView != null) {
						mVideoView.seekTo(0);
						// 当视频播放结束的时候回调
						currentVideoIndex = -1;
						isPaused = false;
						isPlaying = false;
						holder.mProgressBar.setVisibility(View.GONE);

						// 清除视频准备好的监听事件
						mVideoView.setOnPreparedListener(null);
						notifyDataSetChanged();
					}
				}
			});
			// 开始播放视频
			mVideoView.setOnPreparedListener(new OnPreparedListener() {
				// Runs once preparation ends: it hides the spinner, records this adapter as
				// current and starts playback.
				@Override
				public void onPrepared(MediaPlayer mp) {
					holder.mProgressBar.setVisibility(View.GONE);
					current = SquareListAdapter.this;
					mp.start();
				}
			});

			// 处理触摸事件
			mVideoView.setOnTouchListener(new OnTouchListener() {

				// A tap on a playing video rewinds and pauses it and brings the play button back.
				// Returning false leaves the touch for other handlers, such as the media
				// controller.
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {

					if (mVideoView.isPlaying()) {
						// 把视频重置为头部
						mVideoView.seekTo(0);
						mVideoView.pause();
						holder.videoPlayBtn.setVisibility(View.VISIBLE);
					}
					holder.videoPlayBtn.setVisibility(View.VISIBLE);
					return false;
				}
			});
		} else {
			// Rows other than the playing one show the cover, the label and the play button, and
			// hide the spinner.
			holder.videoPlayBtn.setVisibility(View.VISIBLE);
			holder.videoImage.setVisibility(View.VISIBLE);
			holder.videoNameText.setVisibility(View.VISIBLE);
			holder.mProgressBar.setVisibility(View.GONE);
		}

		// 播放按钮事件
		holder.videoPlayBtn.setOnClickListener(new OnClickListener() {
			// Marks this row as the playing one and rebinds the list, so that createNormal runs
			// the playback branch for this position. A voice clip playing in the list is stopped
			// as well.
			@Override
			public void onClick(View v) {
				holder.videoImage.setVisibility(View.GONE);
				currentVideoIndex = position;
				playPosition = -1;
				current = SquareListAdapter.this;
				notifyDataSetChanged();

				if (ThreadListVoicePlayClickListener.isPlaying && ThreadListVoicePlayClickListener.currentPlayListener != null) {
					ThreadListVoicePlayClickListener.currentPlayListener.stopPlayVoice(); // 停止语音播放
				}

			}
		});
		// The empty handler makes the video area clickable, so taps on it are handled there rather
		// than by the row.
		holder.video_layout_line.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

        // The liker avatar strip and its divider show only when the post has at least one like.
        holder.zan_layout_line.setVisibility(View.GONE);
        holder.zan_devider.setVisibility(View.GONE);
        if (forumVO.getLikeList() != null && forumVO.getLikeList().size() > 0) {
            holder.zan_layout_line.setVisibility(View.VISIBLE);
            holder.zan_devider.setVisibility(View.VISIBLE);
        }
        // A new adapter is set on each bind so that the strip always shows this post's likers.
        zanAdapter = new ZanHorizontalAdapter(mContext);
        zanAdapter.setLikeList(forumVO.getLikeList());
        if (holder.zan_horizon_listview != null) {
            holder.zan_horizon_listview.setAdapter(zanAdapter);
        }
        zanAdapter.notifyDataSetChanged();
        holder.zan_more.setVisibility(View.GONE);
        // The more button appears from nine likers upward, and it opens a screen that receives the
        // whole list.
        if(forumVO.getLikeList() != null && forumVO.getLikeList().size() > 8) {
            holder.zan_more.setVisibility(View.VISIBLE);
        }
        holder.zan_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZanMoreActivity.class);
                intent.putExtra("title", "点赞的用户");
                intent.putExtra("list", forumVO.getLikeList());
                mContext.startActivity(intent);
            }
        });


		
		// The tip list, its more label and its divider start hidden and are turned on below as the
		// data requires.
		holder.dashang_more.setVisibility(View.GONE);
		holder.dashang_devider.setVisibility(View.GONE);
		holder.dashang_layout_line.setVisibility(View.GONE);
        ThreeDaShangAdapter dsAdapter= new ThreeDaShangAdapter();
        if (forumVO.getDaShangList() != null) {
			if (forumVO.getDaShangList().size() > 0 ) {
				holder.dashang_layout_line.setVisibility(View.VISIBLE);
			}
			// The divider between tips and replies shows only when the tip list and the reply list
			// both exist and the reply list has entries.
			if (forumVO.getThreeReplyResult() != null 
					&& forumVO.getThreeReplyResult().getThreeReplyList() != null 
					&& forumVO.getThreeReplyResult().getThreeReplyList().size() > 0) {
				holder.dashang_devider.setVisibility(View.VISIBLE);
			}
            // With three or more tips only the first three are listed and the label shows the full
            // count; for example, five tips show three rows and a count of 5.
            if (forumVO.getDaShangList().size() >= 3) {
               List<DaShangModel> tempList = forumVO.getDaShangList().subList(0, 3);
                dsAdapter.setList(tempList);
                holder.dashang_more.setVisibility(View.VISIBLE);
                holder.dashang_more.setText("查看更多" + forumVO.getDaShangList().size() + "条打赏");
            }else{
                dsAdapter.setList(forumVO.getDaShangList());
            }
            holder.dashang_listview.setAdapter(dsAdapter);
        }
        dsAdapter.notifyDataSetChanged();
		// Tapping the reply field moves focus to it.
		holder.three_reply_et_reply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.requestFocus();
			}
		});
        // Tipping needs a login; logged-out users get the login tip screen instead.
        holder.dashang_wrap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!CDFanerApplication.isLogin()) {
					Intent intent = new Intent(mContext,
							LoginTipActivity.class);
					mContext.startActivity(intent);
				} else {

					// Stores the post's index in forumList rather than its list position, so
					// adapterUpdate can find the post when the tip screen returns. indexOf
					// compares with equals, so when a post appears twice the first match wins.
					dashangIndex = forumList.indexOf(forumVO);
					Intent intent = new Intent(mContext, DaShangActivity.class);
					intent.putExtra("tid", forumVO.getTid());

					// The tip screen's result goes back to the Activity under the request code
					// that matches comeFrom.
					if ("2".equals(comeFrom)) {
						((Activity) mContext).startActivityForResult(intent,
								SquareAllFragment.REQUESTCODE_FRAGMENT_THREAD_LIST_DASHANG);
					} else if ("1".equals(comeFrom)) {
						((Activity) mContext).startActivityForResult(intent,
								ThreadListActivity.REQUESTCODE_ACTIVITY_THREAD_LIST_DASHANG);
					}
				}

			}
		});
		
		
		
		
		
		
		// The reply block shows whenever the reply total is not "0", and the more label appears
		// once the total reaches 3, with the total in its text.
		holder.three_reply_more.setVisibility(View.GONE);
		holder.three_reply_layout_line.setVisibility(View.GONE);
		ThreeReplyAdapter replyAdapter = new ThreeReplyAdapter(mContext);
		if (forumVO.getThreeReplyResult() != null) {
			if (!"0".equals(forumVO.getThreeReplyResult().getTotal())) {
				holder.three_reply_layout_line.setVisibility(View.VISIBLE);
			}
			// The total is parsed with Integer.valueOf, so a total that is not a number throws
			// NumberFormatException.
			if (Integer.valueOf(forumVO.getThreeReplyResult().getTotal()) >= 3) {
				holder.three_reply_more.setVisibility(View.VISIBLE);
				holder.three_reply_more.setText("查看更多"+forumVO.getThreeReplyResult().getTotal()+"条评论");
			}
			// The adapter keeps the post's own reply list, so replies added by
			// SendReplyOnClickListener appear after the next rebind.
			replyAdapter.setReplyList(forumVO.getThreeReplyResult().getThreeReplyList());
			holder.three_reply_listview.setAdapter(replyAdapter);
		}
		replyAdapter.notifyDataSetChanged();
		
		
		
		
		// Tapping the input bar opens the reply box and the keyboard.
		holder.three_reply_input_bar.setOnClickListener(new ToggleOnClickListener(holder));
		// On rebind, every row except the one last scrolled over closes its reply box, which also
		// hides the keyboard.
		if (positionFlag != position) {
			new ToggleOnClickListener(holder).hide();
		}
	
		
		holder.three_reply_et_reply.addTextChangedListener(new TextWatcher() {
			
			// The send button is clickable, with its active background, only while the field holds
			// text. A new watcher is added to the field on each bind.
			@Override
			public void onTextChanged(CharSequence key, int arg1, int arg2, int arg3) {
				if (TextUtils.isEmpty(key)) {
					holder.three_reply_btn_send.setClickable(false);
					holder.three_reply_btn_send.setBackgroundResource(R.drawable.thread_send_btn_unclickable);
				}else {
					holder.three_reply_btn_send.setClickable(true);
					holder.three_reply_btn_send.setBackgroundResource(R.drawable.thread_send_btn_selector);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {}
			
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		
		
		// A new send listener is bound each time, carrying this row's post, holder and position.
		holder.three_reply_btn_send.setOnClickListener(new SendReplyOnClickListener(holder, forumVO,position));
		
		
		
		
		// 监听滑动事件,隐藏键盘
		convertView.setOnTouchListener(new OnTouchListener() {

			// Lifting the finger counts as a click on the row, while a move records this row in
			// positionFlag and closes its reply box. Returning false leaves the event to the list
			// as well.
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP:
					view.performClick();
					break;
				case MotionEvent.ACTION_MOVE:
					positionFlag = position;
					new ToggleOnClickListener(holder).hide();
					break;
				default:
					break;
				}

				return false;
			}
		});

		
		holder.userAvatar.setOnClickListener(new OnClickListener() {

			// Logged-out users go to the login tip screen. Otherwise the author's profile opens,
			// unless the author is the current user.
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "AvatarClick");
				if (!CDFanerApplication.isLogin()) {
					Intent intent = new Intent(mContext, LoginTipActivity.class);
					mContext.startActivity(intent);
				} else {

					Intent intent = new Intent(mContext, TaProfileActivity.class);
					String myUid = "";
					if (CDFanerApplication.isLogin()) {
						CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) mContext
								.getApplicationContext()).getLoginInfo();
						if (loginInfo != null && loginInfo.getVariables() != null) {
							LoginVariables loginVariables = loginInfo.getVariables();
							myUid = loginVariables.getMemberUid();
						}
					}
					// This branch runs only when the ids differ, so is_mine is always sent as
					// false.
					if (!myUid.equals(forumVO.getAuthorid())) {
						intent.putExtra("is_mine",
								forumVO.getAuthorid().equals(myUid));
						intent.putExtra("uid", forumVO.getAuthorid());
						mContext.startActivity(intent);
					}

				}
			}
		});

		// The small avatar URL is derived from the author id.
		String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL,
				forumVO.getAuthorid());
		ImageLoader.getInstance().displayImage(userAvatarUrl,
				holder.userAvatar, CDFanerApplication.getImageOptions());

		holder.username.setText(forumVO.getAuthor());
		// The date string is rendered through Html.fromHtml, so markup in it is interpreted; null
		// shows as empty text.
		holder.postTime
				.setText(forumVO.getDateline() == null ? ""
						: Html.fromHtml(forumVO.getDateline()));
		
		String content;
		if (forumVO.getMessage() == null) {
			content = "";
		} else {
			content = forumVO.getMessage();
		}
		
		holder.title.setText(forumVO.getSubject());
		
		// The text view is hidden for an empty or null message and shown otherwise.
		holder.threadContent.setVisibility(View.GONE);
		if (!"".equals(content)) {
			holder.threadContent.setVisibility(View.VISIBLE);
		}else {
			holder.threadContent.setVisibility(View.GONE);
		}
		holder.threadContent.setText(Html.fromHtml(content));

		holder.replies.setText(forumVO.getReplies());


		// Like count; LikeClickListener raises it after a successful like.
		holder.likes
				.setText(String.valueOf(forumVO.getRecommendAdd()));

		// The whole like area carries the like action. The icon also gets a listener, but it is
		// made unclickable right after.
		holder.likeWrap.setOnClickListener(new LikeClickListener(holder.likes,
				holder.iconLikes, holder.likeWrap, forumVO, position));
		// Only an isfav of "0" counts as not favourited; null or any other value shows the
		// favourited icon.
		if (forumVO.getIsfav() != null && forumVO.getIsfav().equals("0")) {

			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.fav1, holder.fav);
			holder.favtext.setText("收藏");
			holder.favtext.setTextColor(mContext.getResources().getColor(R.color.fav));
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.fav11, holder.fav);
			// The handler set further down makes the icon clickable again, so the isfav check
			// inside FavClickListener is what stops a second request.
			holder.fav.setClickable(false);
		}
		// The follow button is first set from isfollow. A focusState of "0", "1" or "2" then
		// overrides that, and any other focusState keeps the isfollow result.
		if (forumVO.getIsfollow() != null && forumVO.getIsfollow().equals("0")) {
			holder.focushim.setBackgroundResource(R.drawable.focus1);
			holder.focushim.setOnClickListener(new FocusClickListener(
					holder.focushim, forumVO));
		} else {
			holder.focushim.setBackgroundResource(R.drawable.focused1);
			holder.focushim.setClickable(false);
		}
		// "0" shows the followed image and "1" the mutual image, both unclickable; "2" shows the
		// follow image with a click handler.
		if ("0".equals(forumVO.getFocusState())) {
			holder.focushim
					.setBackgroundResource(R.drawable.focused1);
			holder.focushim.setClickable(false);
		} else if ("1".equals(forumVO.getFocusState())) {
			holder.focushim
					.setBackgroundResource(R.drawable.mutual1);
			holder.focushim.setClickable(false);
		} else if ("2".equals(forumVO.getFocusState())) {
			holder.focushim.setBackgroundResource(R.drawable.focus1);
			holder.focushim.setOnClickListener(new FocusClickListener(
					holder.focushim, forumVO));
		}
		holder.fav.setOnClickListener(new FavClickListener(holder.favtext,
				holder.fav, forumVO));
		holder.favtext.setOnClickListener(new FavClickListener(holder.favtext,
				holder.fav, forumVO));

		// 点赞图标
		if (!TextUtils.isEmpty(forumVO.getLike()) && !TextUtils.equals("0", forumVO.getLike())) {
			holder.iconLikes
					.setBackgroundResource(R.drawable.square_item_icon_like_sel);
		} else {
			holder.iconLikes
					.setBackgroundResource(R.drawable.square_item_icon_unlike_sel);
		}
		// The listener is set and then disabled, so the icon itself does not handle taps.
		holder.iconLikes.setOnClickListener(new LikeClickListener(holder.likes,
				holder.iconLikes, holder.likeWrap, forumVO, position));
		holder.iconLikes.setClickable(false);

		// 点附件图片打开图片浏览（image0 是第一张大图，image1-6 是第 1-6 张）；其他图片的点击交给整行
		ImageView[] pics = { holder.image0, holder.image1, holder.image2, holder.image3, holder.image4, holder.image5, holder.image6 };
		// Math.max(k - 1, 0) maps both k = 0 and k = 1 to picture 0, so image0 and image1 open the
		// gallery at the first picture and image2 to image6 open pictures 1 to 5.
		for (int k = 0; k < pics.length; k++) {
			final int pic = Math.max(k - 1, 0);
			pics[k].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageActivity(pic, forumVO.getAttachements());
				}
			});
			pics[k].setClickable(forumVO.getAttachements() != null && forumVO.getAttachements().size() != 0);
		}

		// 处理图片
		// 附件值存在
		if (forumVO.getAttachements() != null
				&& forumVO.getAttachements().size() != 0) {
			// When there are pictures the text is cut at three lines; without them it may use
			// four.
			holder.threadContent.setMaxLines(3);

			int attachementsSize = forumVO.getAttachements().size();
			holder.multiImageLine.setVisibility(View.VISIBLE);

			holder.up_three_line.setVisibility(View.GONE);
			holder.down_three_line.setVisibility(View.GONE);
			holder.image0.setVisibility(View.GONE);

			holder.imageMore.setVisibility(View.GONE);

			// One or two attachments show only the first one, large. Three to five show the first
			// three in one row, and six or more show the first six in two rows. imageMore stays
			// hidden, so nothing marks how many pictures are left out.
			if (attachementsSize < 3) {
				// The first attachment's size decides the large picture's shape; a zero width
				// falls back to 960 and a zero height to 640.
				int img_width = Integer.valueOf(forumVO.getAttachements()
						.get(0).getWidth());
				int img_height = Integer.valueOf(forumVO.getAttachements()
						.get(0).getHeight());

				if (img_width == 0 ) {
					img_width = 960;
				}
				if (img_height == 0 ) {
					img_height = 640;
				}

				int now_width , now_height   ;
				// An image wider than tall fills the screen width minus 30 dp and has its height
				// scaled. Any other image, square ones included, is fixed at 260 dp high and has
				// its width scaled.
				if (img_width > img_height) {
					now_width = screenWidth - DesityUtils.dip2px(mContext, 30);
					// The ratio is kept in fixed point with a factor of 10000. For a 1080-pixel
					// screen at density 3, now_width is 990, and a 1200 by 800 image gives 990 *
					// 10000 / 1200 = 8250, then 8250 * 800 / 10000 = 660.
					now_height = (now_width * 10000 / img_width) * img_height / 10000;
				} else {
					now_height = DesityUtils.dip2px(mContext, 260);
					// At density 3 the height is 780, and a 600 by 900 image gives 780 * 10000 /
					// 900 = 8666, then 8666 * 600 / 10000 = 519.
					now_width = (now_height * 10000 / img_height) * img_width / 10000;
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						now_width, now_height);

				lp.setMargins(0, 0, 0, 0);
				holder.image0.setLayoutParams(lp);
				ImageLoader
						.getInstance()
						.displayImage(
								forumVO.getAttachements().get(0).getUrl()+ forumVO.getAttachements().get(0).getAttachement(),
								holder.image0, CDFanerApplication.getImageOptionsOther());
				holder.image0.setVisibility(View.VISIBLE);
			} else if (attachementsSize >= 3 && attachementsSize < 6) {
				// Three to five attachments fill one row, image1 to image3, with the first three
				// pictures.
				holder.up_three_line.setVisibility(View.VISIBLE);
				holder.image0.setVisibility(View.GONE);

				// Three square cells share the width left after 51 dp of padding and gaps; a
				// 1080-pixel screen at density 3 gives (1080 - 153) / 3 = 309 pixels each.
				int width = (this.screenWidth - DesityUtils.dip2px(mContext,
						51)) / 3;

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						width, width);
				// Cells after the first in a row get a 2 dp left margin, while image1 uses lp1,
				// which has none.
				lp.setMargins(DesityUtils.dip2px(mContext, 2), 0, 0, 0);

				holder.image3.setLayoutParams(lp);
				ImageLoader
						.getInstance()
						.displayImage(getThumbImageUrl(forumVO, 2),
								holder.image3, CDFanerApplication.getImageOptionsOther());

				holder.image2.setLayoutParams(lp);
				ImageLoader
						.getInstance()
						.displayImage(getThumbImageUrl(forumVO, 1),
								holder.image2, CDFanerApplication.getImageOptionsOther());

				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						width, width);
				lp1.setMargins(0, 0, 0, 0);
				holder.image1.setLayoutParams(lp1);
				ImageLoader
						.getInstance()
						.displayImage(getThumbImageUrl(forumVO, 0),
								holder.image1, CDFanerApplication.getImageOptionsOther());

			} else if (attachementsSize >= 6) {
				// With six or more, the first six pictures go in reading order into image1 to
				// image3 on top and image4 to image6 below; image1 and image4 start their rows
				// without the left margin.
				holder.up_three_line.setVisibility(View.VISIBLE);
				holder.down_three_line.setVisibility(View.VISIBLE);
				holder.image0.setVisibility(View.GONE);

				int width = (this.screenWidth - DesityUtils.dip2px(mContext,
						51)) / 3;

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						width, width);
				lp.setMargins(DesityUtils.dip2px(mContext, 2), 0, 0, 0);

				holder.image3.setLayoutParams(lp);
				ImageLoader
						.getInstance()
						.displayImage(getThumbImageUrl(forumVO, 2),
								holder.image3, CDFanerApplication.getImageOptionsOther());

				holder.image2.setLayoutParams(lp);
				ImageLoader
						.getInstance()
						.displayImage(getThumbImageUrl(forumVO, 1),
								holder.image2, CDFanerApplication.getImageOptionsOther());

				LinearLayout.LayoutParams lp_six = new LinearLayout.LayoutParams(
						width, width);
				lp_six.setMargins(0, 0, 0, 0);
				holder.image1.setLayoutParams(lp_six);
				ImageLoader
						.getInstance()
						.displayImage(getThumbImageUrl(forumVO, 0),
								holder.image1, CDFanerApplication.getImageOptionsOther());

				holder.image4.setLayoutParams(lp_six);
				ImageLoader
						.getInstance()
						.displayImage(getThumbImageUrl(forumVO, 3),
								holder.image4, CDFanerApplication.getImageOptionsOther());

				holder.image5.setLayoutParams(lp);
				ImageLoader
						.getInstance()
						.displayImage(getThumbImageUrl(forumVO, 4),
								holder.image5, CDFanerApplication.getImageOptionsOther());

				holder.image6.setLayoutParams(lp);
				ImageLoader
						.getInstance()
						.displayImage(getThumbImageUrl(forumVO, 5),
								holder.image6, CDFanerApplication.getImageOptionsOther());
			}

		} else if (forumVO.getImgs() != null
				&& forumVO.getImgs().size() != 0) {// 附件值为空
				// Same layout as above, but driven by plain image URLs from getImgs when the post
				// has no attachments.
				holder.threadContent.setMaxLines(3);

				int attachementsSize = forumVO.getImgs().size();
				holder.multiImageLine.setVisibility(View.VISIBLE);

				holder.up_three_line.setVisibility(View.GONE);
				holder.down_three_line.setVisibility(View.GONE);
				holder.image0.setVisibility(View.GONE);
				holder.imageMore.setVisibility(View.GONE);

				if (attachementsSize < 3) {
					// The source size is fixed at 200 by 200 dp, so the square branch below runs
					// and the picture comes out about 260 dp on each side.
					int img_width = DesityUtils
							.dip2px(mContext, 200);
					int img_height = DesityUtils
							.dip2px(mContext, 200);

					if (img_width == 0 ) {
						img_width = 960;
					}
					if (img_height == 0 ) {
						img_height = 640;
					}

					int now_width , now_height   ;
					if (img_width > img_height) {
						now_width = screenWidth - DesityUtils.dip2px(mContext, 30);
						now_height = (now_width * 10000 / img_width) * img_height / 10000;
					} else {
						now_height = DesityUtils.dip2px(mContext, 260);
						now_width = (now_height * 10000 / img_height) * img_width / 10000;
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							now_width, now_height);

					lp.setMargins(0, 0, 0, 0);
					holder.image0.setLayoutParams(lp);
					ImageLoader
							.getInstance()
							.displayImage(
									forumVO.getImgs().get(0),
									holder.image0,CDFanerApplication.getImageOptionsOther());
					holder.image0.setVisibility(View.VISIBLE);
				} else if (attachementsSize >= 3 && attachementsSize < 6) {
					holder.up_three_line.setVisibility(View.VISIBLE);
					holder.image0.setVisibility(View.GONE);

					int width = (this.screenWidth - DesityUtils.dip2px(
							mContext, 51)) / 3;

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							width, width);
					lp.setMargins(DesityUtils.dip2px(mContext, 2), 0, 0, 0);

					holder.image3.setLayoutParams(lp);
					ImageLoader
							.getInstance()
							.displayImage(getThumbImageUrlImg(forumVO, 2),
									holder.image3,CDFanerApplication.getImageOptionsOther());

					holder.image2.setLayoutParams(lp);
					ImageLoader
							.getInstance()
							.displayImage(getThumbImageUrlImg(forumVO, 1),
									holder.image2,CDFanerApplication.getImageOptionsOther());

					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							width, width);
					lp1.setMargins(0, 0, 0, 0);
					holder.image1.setLayoutParams(lp1);
					ImageLoader
							.getInstance()
							.displayImage(getThumbImageUrlImg(forumVO, 0),
									holder.image1,CDFanerApplication.getImageOptionsOther());

				} else if (attachementsSize >= 6) {
					holder.up_three_line.setVisibility(View.VISIBLE);
					holder.down_three_line.setVisibility(View.VISIBLE);
					holder.image0.setVisibility(View.GONE);

					int width = (this.screenWidth - DesityUtils.dip2px(
							mContext, 51)) / 3;

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							width, width);
					lp.setMargins(DesityUtils.dip2px(mContext, 2), 0, 0, 0);

					holder.image3.setLayoutParams(lp);
					ImageLoader
							.getInstance()
							.displayImage(getThumbImageUrlImg(forumVO, 2),
									holder.image3, CDFanerApplication.getImageOptionsOther());

					holder.image2.setLayoutParams(lp);
					ImageLoader
							.getInstance()
							.displayImage(getThumbImageUrlImg(forumVO, 1),
									holder.image2, CDFanerApplication.getImageOptionsOther());

					LinearLayout.LayoutParams lp_six = new LinearLayout.LayoutParams(
							width, width);
					lp_six.setMargins(0, 0, 0, 0);
					holder.image1.setLayoutParams(lp_six);
					ImageLoader
							.getInstance()
							.displayImage(getThumbImageUrlImg(forumVO, 0),
									holder.image1, CDFanerApplication.getImageOptionsOther());

					holder.image4.setLayoutParams(lp_six);
					ImageLoader
							.getInstance()
							.displayImage(getThumbImageUrlImg(forumVO, 3),
									holder.image4, CDFanerApplication.getImageOptionsOther());

					holder.image5.setLayoutParams(lp);
					ImageLoader
							.getInstance()
							.displayImage(getThumbImageUrlImg(forumVO, 4),
									holder.image5, CDFanerApplication.getImageOptionsOther());

					holder.image6.setLayoutParams(lp);
					ImageLoader
							.getInstance()
							.displayImage(getThumbImageUrlImg(forumVO, 5),
									holder.image6, CDFanerApplication.getImageOptionsOther());
				}
		} else {
			// No pictures: the picture block is hidden and the text may use four lines.
			holder.threadContent.setMaxLines(4);
			holder.multiImageLine.setVisibility(View.GONE);
		}

		// Sharing sends the subject, the tid and a URL built from the tid to the share screen.
		holder.shareWrap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = forumVO.getSubject();
				String shareContentUrl = "";
				// special "0" and "4" build two different thread URL forms from the tid; any other
				// value leaves the URL empty.
				if ("0".equals(forumVO.getSpecial())) {
					shareContentUrl = "http://forum.example/thread-"
							+ forumVO.getTid() + "-1-1.html";
				} else if ("4".equals(forumVO.getSpecial())) {
					shareContentUrl = "http://forum.example/forum.php?mod=viewthread&tid="
							+ forumVO.getTid();
				}
				// An empty URL shows a toast and shares nothing.
				if (StringUtils.isEmpty(shareContentUrl)) {
					Utils.showToast(mContext, "请等待帖子内容加载成功");
					return;
				}
				Intent intent = new Intent(mContext, ShareActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("tid", forumVO.getTid());
				intent.putExtra("contentUrl", shareContentUrl);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 停止视频播放
	 */
	public void videoStop() {
		// Pauses the video rather than releasing it and sets isPaused. It clears currentVideoIndex
		// and current, then rebinds, so every row shows its play button again. The prepared
		// listener is removed so that a prepare still running cannot start playback.
		if (null != mVideoView) {
			mVideoView.pause();
			currentVideoIndex = -1;
			isPaused = true;
			isPlaying = false;
			current = null;
			notifyDataSetChanged();
			mVideoView.setOnPreparedListener(null);
		}
	}

	/**
	 * 初始化语音消息
	 * 
	 * @param voice_wrap 容器背景
	 * @param image 动画
	 * @param voiceUrl voice语音地址
	 * @param activity
	 */
	private void handleVoiceMessage(RelativeLayout voice_wrap,ImageView image, String voiceUrl,Activity activity) {

		// The icon and its container each get their own listener instance for the same URL.
		image.setOnClickListener(new ThreadListVoicePlayClickListener(image, voiceUrl,
				activity));
		voice_wrap.setOnClickListener(new ThreadListVoicePlayClickListener(image,
				voiceUrl, activity));

	}

	/**
	 * Opens and closes one row's reply box; the box and the tip bar are shown alternately.
	 */
	private class ToggleOnClickListener implements OnClickListener{
		private ViewHolder holder;
		
		public ToggleOnClickListener(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View view) {
			// Only opens a closed box; tapping while the box is open does nothing.
			if (holder.three_reply_edittext_send_layout.getVisibility() == View.GONE) {
				holder.three_reply_edittext_send_layout.requestFocus();
				holder.three_reply_edittext_send_layout.setVisibility(View.VISIBLE);
				holder.three_reply_tip_layout.setVisibility(View.GONE);
				showKeyboard(holder.three_reply_et_reply);
			} 
			
		}

		/**
		 * Closes the box, shows the tip bar again and hides the keyboard using the box's window
		 * token.
		 */
		public void hide(){
			holder.three_reply_edittext_send_layout.setVisibility(View.GONE);
			holder.three_reply_tip_layout.setVisibility(View.VISIBLE);
			hideKeyboard(holder.three_reply_edittext_send_layout);
		}

	}
	
	
	
	
	/**
	 * Posts the typed text as a reply to the row's thread and, on success, adds it to the post's
	 * local reply data.
	 */
	private class SendReplyOnClickListener implements OnClickListener{
		
		private ViewHolder holder;
		private SharedPreferences shared;
		private ForumVO forumVO;
		private int position;
		
		public SendReplyOnClickListener(ViewHolder holder,ForumVO forumVO,int position) {
			this.holder = holder;
			this.forumVO = forumVO;
			this.position = position;
			// Location values are read from these preferences when the reply is sent.
			shared = mContext.getSharedPreferences("CDFanerApplication", Context.MODE_PRIVATE);
		}
		
		@Override
		public void onClick(View view) {
			// The text is read before the login check. The TextWatcher keeps the button
			// unclickable while the field is empty.
			final String content = holder.three_reply_et_reply.getText().toString();

			if (!CDFanerApplication.isLogin()) { // 登录判断
				Intent intent = new Intent(mContext, LoginTipActivity.class);
				mContext.startActivity(intent);
			} else {
				// allownoticeauthor and mobiletype are sent as fixed values, and repuid is the
				// post's author.
				final Map<String, String> map = new HashMap<String, String>();
				map.put("message", content);
				map.put("allownoticeauthor", "1");
				map.put("mobiletype", "2");
				map.put("repuid", forumVO.getAuthorid());

				// A location is attached only when getLocationMode() is false and an address was
				// stored; it is sent as longitude|latitude|address.
				if (!((CDFanerApplication) mContext
						.getApplicationContext()).getLocationMode()
						&& !shared.getString("loc_address", "").equals("")) { // 判断是否有位置信息，有功显示
					map.put("location", shared.getString("loc_longitude", "")
							+ "|" + shared.getString("loc_latitude", "") + "|"
							+ shared.getString("loc_address", ""));
				}

				// Login info with variables must exist here, and the isLogin check above is the
				// only guard.
				String formhash = ((CDFanerApplication) mContext
						.getApplicationContext()).getLoginInfo()
						.getVariables().getFormhash();
				String tid = forumVO.getTid();
				String fid = forumVO.getFid();

				// The thread id and forum id both come from the row's post, and the string
				// resource is the progress text.
				HttpRequest.reply(
						mContext,
						mContext.getResources().getString(R.string.replying),
						formhash, fid, tid, map,
						new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {

							@Override
							public void onSuccess(CDFanerVO cdFaner) {
								// The send button is made clickable again on both the success and
								// the failure path.
								holder.three_reply_btn_send.setClickable(true);
								// A response without a message object counts as a failed reply.
								if (cdFaner.getMessage() != null) {
									if (TextUtils.isEmpty(cdFaner.getMessage()
											.getMessageval())) {
										// An empty message value is also treated as failure.
										holder.three_reply_btn_send.setClickable(true);
										Utils.showToast(mContext,
												R.string.fastreply_failure);
									} else if (cdFaner.getMessage()
											.getMessageval()
											.startsWith("replyperm_login_nopermission")) {
										// A no-permission answer means the session is no longer
										// valid, so login info and cookies are cleared, the user
										// is logged out and the login screen opens.
										Utils.showToast(mContext,
												cdFaner.getMessage()
														.getMessagestr());
										holder.three_reply_btn_send.setClickable(true);
										((CDFanerApplication) mContext
												.getApplicationContext())
												.setLoginInfo(null);
										HttpRequest.removeCookie();
										((CDFanerApplication) mContext
												.getApplicationContext())
												.logout();
										Intent intent = new Intent(mContext,
												LoginActivity.class);
										mContext.startActivity(intent);
									} else if (TextUtils.equals(cdFaner
											.getMessage().getMessageval(),
											"post_reply_succeed")
											|| TextUtils.equals(cdFaner
													.getMessage()
													.getMessageval(),
													"cdfer_post_reply_succeed")) {
										// Either success code clears the field, closes the box and
										// updates the post locally without reloading it.
										Utils.showToast(mContext,
												R.string.fastreply_success);
										holder.three_reply_btn_send.setClickable(true);
										 holder.three_reply_et_reply.setText("");
										 new ToggleOnClickListener(holder).hide();
										 
										 String uid = ((CDFanerApplication) mContext.getApplicationContext()).getLoginInfo().getVariables().getMemberUid();
										 String username = ((CDFanerApplication) mContext.getApplicationContext()).getLoginInfo().getVariables().getMemberUsername();

										 
										// The new reply joins the visible list only while that
										// list has fewer than three entries, but the total always
										// rises; a total of "4" with three replies shown keeps the
										// list unchanged and becomes "5".
										if (forumVO.getThreeReplyResult() != null) {
											int total = Integer.valueOf(forumVO
													.getThreeReplyResult()
													.getTotal());
											if (forumVO.getThreeReplyResult()
													.getThreeReplyList().size() < 3) {
												forumVO.getThreeReplyResult()
														.getThreeReplyList()
														.add(new ThreeReply(uid,
																username, content));
											}
											forumVO.getThreeReplyResult()
													.setTotal((total + 1) + "");
										}
										// Rebinds the list so the reply block and its count
										// reflect the change.
										notifyDataSetChanged();
									} else if (TextUtils.equals(
											cdFaner.getMessage().getMessageval(),
											"smstong_consfids_notice")) {
										holder.three_reply_btn_send.setClickable(true);
										// This message code is shown in a dialog instead of a
										// toast.
										Utils.showDialog(mContext, cdFaner
												.getMessage().getMessagestr());
									} else if (!TextUtils.isEmpty(cdFaner
											.getMessage().getMessagestr())) {
										holder.three_reply_btn_send.setClickable(true);
										Utils.showToast(mContext,
												cdFaner.getMessage()
														.getMessagestr());
									} else {
										holder.three_reply_btn_send.setClickable(true);
										Utils.showToast(mContext,
												R.string.fastreply_failure);
									}
								} else {
									holder.three_reply_btn_send.setClickable(true);
									Utils.showToast(mContext,
											R.string.fastreply_failure);
								}
							}

							@Override
							public void onFailure(String errorMsg) {
								// Re-enables the button before the base class handles the error.
								holder.three_reply_btn_send.setClickable(true);
								super.onFailure(errorMsg);
							}
						});
			}
			
		}
		
	}

	/**
	 * Builds a thumbnail URL for an attachment, asked for at 60 by 60 dp converted to pixels; the
	 * source is the attachment's url followed by its attachement path.
	 */
	private String getThumbImageUrl(ForumVO forumVO, int pos) {
		String smallImageUrl = forumVO.getAttachements().get(pos).getUrl()
				+ forumVO.getAttachements().get(pos).getAttachement();
		return HttpAPI.getThumbUrl(smallImageUrl, DesityUtils.dip2px(mContext, 60),
				DesityUtils.dip2px(mContext, 60));
	}
	/**
	 * The same thumbnail request, but for a plain image URL from getImgs.
	 */
	private String getThumbImageUrlImg(ForumVO forumVO, int pos) {
		String smallImageUrl = forumVO.getImgs().get(pos);
		return HttpAPI.getThumbUrl(smallImageUrl, DesityUtils.dip2px(mContext, 60),
				DesityUtils.dip2px(mContext, 60));
	}

	/**
	 * The list is cast to ArrayList for the intent, so it must be one; pos is the picture the
	 * gallery starts at.
	 */
	private void showImageActivity(int pos, List<ForumVOAttachment> list) {
		Intent intent = new Intent(mContext, PicGalleryActivity.class);
		intent.putExtra("images", (ArrayList<ForumVOAttachment>) list);
		intent.putExtra("position", pos);
		mContext.startActivity(intent);
	}


	/**
	 * Makes the view focusable, focuses it, then asks the input method to show the keyboard for
	 * it.
	 */
	private void showKeyboard(View editText) {
		editText.setFocusable(true);
		editText.requestFocus();
		InputMethodManager mgr = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(editText, 0);
	}

	/**
	 * HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
	 */
	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public List<List<UserRecommend>> getUserList() {
		return userList;
	}

	/**
	 * Replaces the list reference without rebinding, so call notifyDataSetChanged afterwards.
	 */
	public void setUserList(List<List<UserRecommend>> userList) {
		this.userList = userList;
	}

	public interface ShowImage {
		void onShow(String url1, String url2);
	}

	/**
	 * Likes a thread and updates the row locally; the position argument is accepted but not
	 * stored.
	 */
	private class LikeClickListener implements OnClickListener {
		private TextView likes;
		private ImageView iconLikes;
		private LinearLayout likeWrap;
		private ForumVO forumVO;

		public LikeClickListener(TextView likes, ImageView iconLikes,
				LinearLayout likeWrap, ForumVO forumVO, int position) {
			this.likes = likes;
			this.iconLikes = iconLikes;
			this.likeWrap = likeWrap;
			this.forumVO = forumVO;
		}

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(mContext, "Like");
			if (!CDFanerApplication.isLogin()) {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
				return;
			}
			// The like area is disabled while the request runs and re-enabled as the first step of
			// onSuccess.
			likeWrap.setClickable(false);
			HttpRequest.like(mContext, "", forumVO.getTid(),
					new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {
						@Override
						public void onSuccess(CDFanerVO cdfaner) {
							likeWrap.setClickable(true);
							// A response without a message object leaves the post unchanged and
							// shows nothing.
							if (cdfaner.getMessage() == null) {
								return;
							}
							// On success the post is marked liked, its count is raised by one, and
							// the current user is put first in its liker list.
							if (TextUtils.equals("recommend_succed", cdfaner.getMessage().getMessageval())) {
								forumVO.setLike("1");
								forumVO.setRecommendAdd(String.valueOf(StringUtils.toInt(forumVO.getRecommendAdd()) + 1));
								LoginVariables login = ((CDFanerApplication) mContext
										.getApplicationContext()).getLoginInfo().getVariables();
								if (forumVO.getLikeList() == null) {
									forumVO.setLikeList(new ArrayList<UserModel>());
								}
								// The list is created on demand so that a post with no likers can
								// still receive one.
								forumVO.getLikeList().add(0, new UserModel(login.getMemberUid(), login.getMemberUsername(), "2"));
								likes.setText(forumVO.getRecommendAdd());
								iconLikes.setBackgroundResource(R.drawable.square_item_icon_like_sel);
								// Rebinds so the liker strip appears with the new avatar.
								notifyDataSetChanged();
							} else if (TextUtils.equals("recommend_duplicate", cdfaner.getMessage().getMessageval())) {
								// A duplicate like gets its own toast, and other codes show the
								// server's message.
								Utils.showToast(mContext, R.string.recommend_duplicate);
							} else {
								Utils.showToast(mContext, cdfaner.getMessage().getMessagestr());
							}
						}
					});
		}
	}

	/**
	 * Adds the thread to favourites; a post whose isfav is not "0" returns before any request is
	 * sent.
	 */
	private class FavClickListener implements OnClickListener {
		private TextView favtext;
		private ImageView fav;
		private ForumVO forumVO;

		public FavClickListener(TextView favtext, ImageView fav, ForumVO forumVO) {
			this.favtext = favtext;
			this.fav = fav;
			this.forumVO = forumVO;
		}

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(mContext, "FavClickListener");
			if (!CDFanerApplication.isLogin()) {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
				return;
			}
			if (!"0".equals(forumVO.getIsfav())) {
				return;
			}
			String formhash = ((CDFanerApplication) mContext
					.getApplicationContext()).getLoginInfo().getVariables().getFormhash();
			HttpRequest.fav(mContext, "", forumVO.getTid(), formhash,
					new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {
						@Override
						public void onSuccess(CDFanerVO cdfaner) {
							if (cdfaner.getMessage() == null) {
								return;
							}
							// Success marks the post as favourited, so later binds show the filled
							// icon, and disables both views.
							if (TextUtils.equals("favorite_do_success", cdfaner.getMessage().getMessageval())) {
								forumVO.setIsfav("1");
								ImageLoader.getInstance().displayImage("drawable://" + R.drawable.fav11, fav);
								fav.setClickable(false);
								favtext.setClickable(false);
							} else {
								Utils.showToast(mContext, cdfaner.getMessage().getMessagestr());
							}
						}
					});
		}
	}

	/**
	 * Follows the post's author using the login formhash.
	 */
	private class FocusClickListener implements OnClickListener {
		private Button focushim;
		private ForumVO forumVO;

		public FocusClickListener(Button focushim, ForumVO forumVO) {
			this.focushim = focushim;
			this.forumVO = forumVO;
		}

		@Override
		public void onClick(View v) {
			if (!CDFanerApplication.isLogin()) {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
				return;
			}
			String formhash = ((CDFanerApplication) mContext
					.getApplicationContext()).getLoginInfo().getVariables().getFormhash();
			HttpRequest.addFollow(mContext, formhash, forumVO.getAuthorid(), "",
					new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {
						@Override
						public void onSuccess(CDFanerVO cdfaner) {
							// Any other reply that carries a message shows it, and a reply without
							// one shows nothing.
							if (cdfaner.getMessage() != null
									&& TextUtils.equals("follow_add_succeed", cdfaner.getMessage().getMessageval())) {
								// isfollow "1" and focusState "0" make later binds show the
								// followed state, matching the button changed here.
								forumVO.setIsfollow("1");
								forumVO.setFocusState("0");
								focushim.setBackgroundResource(R.drawable.focused1);
								focushim.setClickable(false);
								Utils.showToast(mContext, "关注成功");
							} else if (cdfaner.getMessage() != null) {
								Utils.showToast(mContext, cdfaner.getMessage().getMessagestr());
							}
						}
					});
		}
	}

	public List<AdRecommend> getAdRecommendList() {
		return adRecommendList;
	}

	/**
	 * The ad builders read this list by index on every bind, so a new list shows after the next
	 * rebind.
	 */
	public void setAdRecommendList(List<AdRecommend> adRecommendList) {
		this.adRecommendList = adRecommendList;
	}

	public List<List<BoardRecommend>> getBoardList() {
		return boardList;
	}

	/**
	 * Replacing this reference does not rebind the list.
	 */
	public void setBoardList(List<List<BoardRecommend>> boardList) {
		this.boardList = boardList;
	}

	/**
	 * 是否可见关注按钮 true显示 false不显示
	 * 
	 * @param flag
	 */
	public void setFocusVisible(boolean flag) {
		// Read on each bind of a post row, so rows change only after notifyDataSetChanged.
		this.focusVisible = flag;
	}

	public boolean isFocusVisible() {
		return this.focusVisible;
	}




	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	/**
	 * The adapter keeps this reference, so changes either side makes to the list are shared;
	 * setting it does not rebind.
	 */
	public void setForumList(List<ForumVO> forumList) {
		this.forumList = forumList;
	}




	public void setThreeReplyResult(ThreeReplyResult threeReplyResult) {
		this.threeReplyResult = threeReplyResult;
	}

	public void setShowImage(ShowImage showImage) {
		this.showImage = showImage;
	}

	/**
	 * Appends a tip to the post recorded in dashangIndex when the tip screen was opened, then
	 * rebinds and resets the index so the same result is not applied twice. Null data, or no
	 * pending index, does nothing.
	 */
	public void adapterUpdate(DaShangModel data) {
		if (data != null && dashangIndex != -1) {
			Log.e("", "adapterUpdate1--dashangIndex--  =  " + dashangIndex
					+ "     " + forumList.get(dashangIndex).getSubject());
			// A missing or empty tip list is replaced by a new one that holds just this tip.
			if (forumList.get(dashangIndex).getDaShangList() != null && forumList.get(dashangIndex).getDaShangList().size() > 0) {
				forumList.get(dashangIndex).getDaShangList().add(data);
			} else {
				ArrayList<DaShangModel> list = new ArrayList<DaShangModel>();
				list.add(data);
				forumList.get(dashangIndex).setDaShangList(list);
			}
			Log.e("", "adapterUpdate2--dashangIndex--  =  " + dashangIndex);
			notifyDataSetChanged();
			dashangIndex = -1;
		}
	}

	/*
	 * 处理点击事件
	 */
	public void processClick(int position) {
		// Always opens the web view detail screen; the special flag is only logged. Ad rows open nothing.
		if (getItemViewType(position) != 0) {
			return;
		}
		// The list position goes through getItem, which skips the ad rows before it.
		final ForumVO forumVO = getItem(position);
		String sub = forumVO.getSubject();
		String tid = forumVO.getTid();
		boolean equals = "4".equals(forumVO.getSpecial());
		Log.v("specail", equals+" "+forumVO.getSpecial());
		Intent intent = new Intent(mContext, ThreadDetailWebViewActivity.class);
		intent.putExtra("title", sub);
		intent.putExtra("tid", tid);
		intent.putExtra("authorid", forumVO.getAuthorid());
		mContext.startActivity(intent);
	}

	// 板块推荐adapter
	private class BoardAdapter extends BaseAdapter {

		/**
		 * Board recommendations for one block; when this is null, getCount returns 0.
		 */
		private List<BoardRecommend> list;
		private Context context;

		public BoardAdapter(Context context) {
			this.context = context;
		}

		public BoardAdapter(Context context, List<BoardRecommend> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return (list == null) ? 0 : list.size();
		}

		public List<BoardRecommend> getList() {
			return list;
		}

		public void setList(List<BoardRecommend> list) {
			this.list = list;
		}

		@Override
		public BoardRecommend getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a board row from its icon, its name and a follow button whose background follows
		 * the item's focus flag.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			ViewHolder holder = null;

			final BoardRecommend item = getItem(position);

			if (view == null) {
				holder = new ViewHolder();

				LayoutInflater inflater = LayoutInflater.from(mContext);
				view = inflater.inflate(R.layout.item_board_recommend, null);

				holder.icon = (ImageView) view.findViewById(R.id.b_logo);
				holder.name = (TextView) view.findViewById(R.id.f_name);
				holder.focus = (TextView) view.findViewById(R.id.btn_follow);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Reset first so that a recycled view drops the previous item's state.
			holder.focus.setBackgroundResource(R.drawable.rec_focus);
			if (item.isFocus()) {
				holder.focus.setBackgroundResource(R.drawable.rec_focused);
			}

			holder.name.setText(item.getName());

			ImageLoader.getInstance().displayImage(item.getIcon(), holder.icon,
					CDFanerApplication.options_round, null);

			// The listener keeps the row position so it can look the item up again when tapped.
			holder.focus.setOnClickListener(new FollowClickListener(
					holder.focus, item.getFid(), position));

			// Tapping the row opens the board's thread list, passing its fid.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.v("click", "click");
					Intent intent = new Intent(context,
							ThreadListActivity.class);
					intent.putExtra("fid", item.getFid());
					context.startActivity(intent);
				}
			});

			return view;
		}

		private class ViewHolder {
			ImageView icon;
			TextView name;
			TextView focus;
		}

		/**
		 * Follows or unfollows a board depending on the item's focus flag at tap time.
		 */
		private class FollowClickListener implements OnClickListener {

			private TextView tv;
			private String fid;
			private int position;

			public FollowClickListener(TextView tv, String fid, int position) {
				this.tv = tv;
				this.fid = fid;
				this.position = position;
			}

			@Override
			public void onClick(View v) {

				if (!CDFanerApplication.isLogin()) {

					Toast.makeText(mContext, "未登录", Toast.LENGTH_LONG).show();

				} else {
					Log.v("focus", "关注 or 取消");
					if (list.get(position).isFocus()) {
						Log.v("focus", "取消");
						// Focused board: the unfollow request takes the fid in a map.
						Map<String, String> map = new HashMap<String, String>();
						map.put("fid", fid);
						HttpRequest
								.boardFollowDelete(
										mContext,
										map,
										new AbstractHttpRequestCallBack<CDFanerVO>(
												mContext) {

											@Override
											public void onSuccess(
													CDFanerVO cdfaner) {
												// The server message is shown, and the button and
												// the flag change on every onSuccess call.
												Utils.showToast(
														mContext,
														cdfaner.getMessage()
																.getMessagestr());

												tv.setText("关注");
												tv.setTextColor(Color
														.parseColor("#ffffff"));
												tv.setBackgroundResource(R.drawable.bgred);
												list.get(position).setFocus(
														false);

												cdfaner.getMessage()
														.getMessageval()
														.equals("do_success");

											}
										});

					} else {
						// Board not focused: the follow request uses the adapter's formhash.
						Log.v("focus", "关注");
						HttpRequest
								.boardFollow(
										mContext,
										"关注",
										fid,
										formhash,
										new AbstractHttpRequestCallBack<CDFanerVO>(
												mContext) {

											@Override
											public void onSuccess(
													CDFanerVO cdfaner) {
												Utils.showToast(
														mContext,
														cdfaner.getMessage()
																.getMessagestr());
												Log.v("focus", "关注成功");
												tv.setText("取消关注");
												tv.setBackgroundResource(R.drawable.rec_focused);
												list.get(position)
														.setFocus(true);
												cdfaner.getMessage()
														.getMessageval()
														.equals("favorite_do_success");

											}
										});
					}
				}

			}

		}

	}

	/**
	 * User recommendations for one block: avatar, name and a listen button backed by the item's
	 * focus flag.
	 */
	private class UserAdapter extends BaseAdapter {

		private List<UserRecommend> list;
		private Context context;

		public UserAdapter(Context context) {
			this.context = context;
		}

		public UserAdapter(Context context, List<UserRecommend> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return (list == null) ? 0 : list.size();
		}

		public List<UserRecommend> getList() {
			return list;
		}

		public void setList(List<UserRecommend> list) {
			this.list = list;
		}

		@Override
		public UserRecommend getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			ViewHolder holder = null;

			final UserRecommend item = getItem(position);

			if (view == null) {
				holder = new ViewHolder();

				LayoutInflater inflater = LayoutInflater.from(mContext);
				view = inflater.inflate(R.layout.item_user_recommend, null);

				holder.icon = (ImageView) view.findViewById(R.id.b_logo);
				holder.name = (TextView) view.findViewById(R.id.f_name);
				holder.focus = (TextView) view.findViewById(R.id.btn_follow);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Reset first so that a recycled view drops the previous item's state.
			holder.focus.setBackgroundResource(R.drawable.rec_focus);
			if (item.isFocus()) {
				holder.focus.setBackgroundResource(R.drawable.rec_focused);
			}

			holder.name.setText(item.getUsername());
			String avatarUrl =HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,
					item.getUid());
			ImageLoader.getInstance().displayImage(avatarUrl, holder.icon,
					CDFanerApplication.getImageOptions());

			// The listener keeps the row position so it can look the item up again when tapped.
			holder.focus.setOnClickListener(new FollowClickListener(
					holder.focus, item.getUid(), position));

			// Logged out shows a toast; otherwise the user's profile opens unless it is the
			// logged-in user.
			holder.icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!CDFanerApplication.isLogin()) {
						Toast.makeText(context, "未登录", Toast.LENGTH_LONG).show();
					} else {
						// Login info with variables must exist once isLogin is true.
						String myUid = ((CDFanerApplication) mContext
								.getApplicationContext()).getLoginInfo()
								.getVariables().getMemberUid();

						if (!myUid.equals(item.getUid())) {
							Intent intent = new Intent(context,
									TaProfileActivity.class);
							intent.putExtra("uid", item.getUid());
							context.startActivity(intent);
						}
					}
				}
			});

			return view;
		}

		private class ViewHolder {
			ImageView icon;
			TextView name;
			TextView focus;
		}

		/**
		 * Adds or removes a follow for one recommended user; only the matching success code
		 * changes the button and the flag.
		 */
		private class FollowClickListener implements OnClickListener {

			private TextView tv;
			private String uid;
			private int position;

			public FollowClickListener(TextView tv, String uid, int position) {
				this.tv = tv;
				this.uid = uid;
				this.position = position;
			}

			@Override
			public void onClick(View v) {

				if (!CDFanerApplication.isLogin()) {

					Toast.makeText(mContext, "未登录", Toast.LENGTH_LONG).show();

				} else {
					// The item's focus flag picks the action: not followed adds a follow, followed
					// removes it.
					if (!list.get(position).isFocus()) {
						Log.v("focus", "取消");
						// Not followed: addFollow with the adapter's formhash and a progress text.
						HttpRequest.addFollow(mContext, formhash, uid, "正在添加收听...",
								new AbstractHttpRequestCallBack<CDFanerVO<Variables>>(mContext) {

									@Override
									public void onSuccess(
											CDFanerVO cdfaner) {

										// Only follow_add_succeed flips the flag; other replies
										// show their message or a generic failure text.
										if (cdfaner.getMessage() == null) {
											Utils.showToast(mContext,
													R.string.add_follow_failure);
										} else if (TextUtils.equals(
												cdfaner.getMessage()
														.getMessageval(),
												"follow_add_succeed")) {
											Utils.showToast(
													mContext,
													cdfaner.getMessage()
															.getMessagestr());
											tv.setText("取消收听");
											tv.setBackgroundResource(R.drawable.rec_focused);
											list.get(position)
													.setFocus(true);
										} else if (TextUtils
												.isEmpty(cdfaner.getMessage()
														.getMessagestr())) {
											Utils.showToast(mContext,
													R.string.add_follow_failure);
										} else {
											Utils.showToast(
													mContext,
													cdfaner.getMessage()
															.getMessagestr());
										}
									}

								});
					} else {
						// Followed: delFollow by uid, with only follow_cancel_succeed flipping the
						// flag back.
						HttpRequest.delFollow(
								mContext,
								uid,
								"正在取消收听...",
								new AbstractHttpRequestCallBack<CDFanerVO<Variables>>(mContext) {

									@Override
									public void onSuccess(
											CDFanerVO cdfaner) {
										if (cdfaner.getMessage() == null) {
											Utils.showToast(mContext,
													R.string.del_follow_failure);
										} else if (TextUtils.equals(
												cdfaner.getMessage()
														.getMessageval(),
												"follow_cancel_succeed")) {
											Utils.showToast(
													mContext,
													cdfaner.getMessage()
															.getMessagestr());
											tv.setText("收听");
											tv.setBackgroundResource(R.drawable.rec_focus);
											list.get(position)
													.setFocus(false);
										} else if (TextUtils
												.isEmpty(cdfaner.getMessage()
														.getMessagestr())) {
											Utils.showToast(mContext,
													R.string.del_follow_failure);
										} else {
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

	}


	
	
	
	/**
	 * Lists a post's short replies, one author and message line each.
	 */
	private class ThreeReplyAdapter extends BaseAdapter {
		private ArrayList<ThreeReply> replyList ;
		private Context context;
		
		public ThreeReplyAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return (replyList == null)  ? 0 : replyList.size(); 
		}

		@Override
		public Object getItem(int position) {
			return replyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			ThreeReplyViewHolder holder = null ;
			
			if (view == null) {
				holder = new ThreeReplyViewHolder();
				
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.list_item_three_reply, null);
				
				holder.icon = (ImageView)view.findViewById(R.id.icon_three_reply);
				holder.usernameTV = (TextView)view.findViewById(R.id.username);;
				holder.replyTV = (TextView)view.findViewById(R.id.replytxt);
				
				view.setTag(holder);
			} else{
				holder = (ThreeReplyViewHolder)view.getTag();
			}

			// Only the first row turns its icon visible; the other rows keep whatever their view
			// already had.
			if (position == 0) {
				holder.icon.setVisibility(View.VISIBLE);
			}
			
			
			final ThreeReply item = replyList.get(position);
			
			  holder.usernameTV.setText(item.getAuthor() + ":");
			  holder.replyTV.setText(item.getMessage());

			  holder.usernameTV.setOnClickListener(new OnClickListener() {

			  	@Override
			  	public void onClick(View v) {
			  		MobclickAgent.onEvent(mContext, "AvatarClick");
			  		Intent intent = new Intent(mContext, TaProfileActivity.class);
			  		
			  		String myUid = "";
			  		if (CDFanerApplication.isLogin()) {
			    		CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) mContext.getApplicationContext()).getLoginInfo();
			    		if(loginInfo != null && loginInfo.getVariables() != null){
			      			LoginVariables loginVariables = loginInfo.getVariables();
			      			myUid = loginVariables.getMemberUid();
			    		}
			  		}
			  		
			  		// A name opens that author's profile unless it is the current user. When
			  		// logged out, myUid stays empty, so a name with a non-empty author id opens.
			  		if (!myUid.equals(item.getAuthorid())) {
			  			intent.putExtra("is_mine", item.getAuthorid().equals(myUid));
			  			intent.putExtra("uid", item.getAuthorid());
			  			mContext.startActivity(intent);
			  		}
			  	}
			  });

			return view;
		}

		public void setReplyList(ArrayList<ThreeReply> replyList) {
			this.replyList = replyList;
		}
		
		private class ThreeReplyViewHolder {
			TextView usernameTV ;
			TextView replyTV;
			ImageView icon ;
		}
		
	}

	
	
	
	/**
	 * Lists a post's tips in the reply row layout, with the first row carrying the tip icon.
	 */
	private class ThreeDaShangAdapter extends BaseAdapter{
		private List<DaShangModel> list;
		
		@Override
		public int getCount() {
			return  (list == null) ? 0 : list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ThreeDaShangViewHolder holder = null ;
			
			if (view == null) {
				holder = new ThreeDaShangViewHolder();
				
				LayoutInflater inflater = LayoutInflater.from(mContext);
				view = inflater.inflate(R.layout.list_item_three_reply, null);
				
				holder.icon = (ImageView)view.findViewById(R.id.icon_three_reply);
				holder.usernameTV = (TextView)view.findViewById(R.id.username);;
				holder.replyTV = (TextView)view.findViewById(R.id.replytxt);
				
				view.setTag(holder);
			} else{
				holder = (ThreeDaShangViewHolder)view.getTag();
			}

			// Row 0 loads the tip icon, whereas the reply list shows its first icon without
			// loading an image.
			if (position == 0) {
				holder.icon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_dashang, holder.icon);
			}
			
			final DaShangModel item = list.get(position);
			
			  holder.usernameTV.setText(item.getUserName() + ":");
			  // The coin amount from the model is written into a fixed sentence.
			  holder.replyTV.setText("打赏了楼主" + item.getCoinNum() + "个眼遇币！");
			  
			  holder.usernameTV.setOnClickListener(new OnClickListener() {

			  	@Override
			  	public void onClick(View v) {
			  		MobclickAgent.onEvent(mContext, "AvatarClick");
			  		Intent intent = new Intent(mContext, TaProfileActivity.class);
			  		String myUid = "";
			  		if (CDFanerApplication.isLogin()) {
			    		CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) mContext.getApplicationContext()).getLoginInfo();
			    		if(loginInfo != null && loginInfo.getVariables() != null){
			      			LoginVariables loginVariables = loginInfo.getVariables();
			      			myUid = loginVariables.getMemberUid();
			    		}
			  		}
			  		
			  		if (!myUid.equals(item.getFromuid())) {
			  			intent.putExtra("is_mine", item.getFromuid().equals(myUid));
			  			intent.putExtra("uid", item.getFromuid());
			  			mContext.startActivity(intent);
			  		}
			  	}
			  });

			return view;
		}
		
		
		
		
		
		public void setList(List<DaShangModel> list) {
			this.list = list;
		}

		private class ThreeDaShangViewHolder {
			TextView usernameTV ;
			TextView replyTV;
			ImageView icon ;
		}
		
	}

	/**
	 * Child views of one post row, found once per inflated layout.
	 */
	private class ViewHolder {
        LinearLayout zan_container;
        HorizontalListView zan_horizon_listview;
        View zan_devider;
        ImageView zan_more;
		LinearLayout dashang_wrap;
		LinearLayout multiImageLine;
		LinearLayout up_three_line;
		LinearLayout down_three_line;
		LinearLayout zan_layout_line;
		LinearLayout dashang_layout_line;
		ImageView image0;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView image4;
		ImageView image5;
		ImageView image6;
		TextView likes;
		ImageView iconLikes;
		TextView imageMore;
		TextView postTime;
		TextView replies;
		TextView threadContent;
		TextView title;
		CircularImageView userAvatar;
		TextView username;
		LinearLayout likeWrap;
		LinearLayout shareWrap;
		ImageView fav;
		TextView favtext;
		Button focushim;
		ImageView vip;
		TextView medals;
        LinearLayout three_reply_edittext_send_layout;
        LinearLayout three_reply_input_bar;
		LinearLayout three_reply_layout_line;
		NestListview three_reply_listview;
		TextView three_reply_more;
		LinearLayout three_reply_tip_layout;
		EditText three_reply_et_reply;
		Button three_reply_btn_send;
		NestListview dashang_listview;
		TextView dashang_more;
		View dashang_devider;
		RelativeLayout voice_wrap;
		TextView voice_length;
		ImageView iv_voice;
		
		RelativeLayout video_layout_line;
		ImageView videoImage;
		TextView videoNameText;
		ImageButton videoPlayBtn;
		VideoView mVideoView;
		ProgressBar mProgressBar;


	}

	/**
	 * Shared by the ad row builders: image ads use ad and the banner row uses bannerContainer.
	 */
	private class ViewHolderPic {
		ImageView ad;
		FrameLayout bannerContainer;
		LinearLayout baiduAdContainer;
	}

	/**
	 * Dispatches by row type and returns null if a builder throws OutOfMemoryError.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView = null;
		// Type 3 is the ten-floor ad, 1 the twenty-floor ad and 2 the thirty-floor ad, matching
		// the cycle in getItemViewType.
		int type = getItemViewType(position);
		try {
			switch (type) {
			case 0:// 普通帖子
				resultView = createNormal(position, convertView, parent);
				break;
			case 1:// 二十楼广告
				resultView = createTwentyFloorAd(position, convertView, parent);
				break;

			case 2:// 三十楼广告
				resultView = createThirtyFloorAd(position, convertView, parent);
				break;
			case 3:// 十楼广告
				resultView = createTenFloorAd(position, convertView, parent);
				break;

			default:
				break;
			}
		} catch (java.lang.OutOfMemoryError e) {
			Log.e("--SquareListAdapter---", "----OutOfMemoryError error occured-----");
			e.printStackTrace();
		}

		return resultView;
	}




    /**
     * Feeds the horizontal liker strip with one avatar per UserModel.
     */
    public class ZanHorizontalAdapter extends BaseAdapter {
        private ArrayList<UserModel> likeList;
        private Context context;

        public ZanHorizontalAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getCount() {
            return likeList == null ? 0 : likeList.size();
        }

        @Override
        public Object getItem(int position) {
            return likeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ZanViewHolder holder = null;
            if (view == null) {
                holder = new ZanViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.zan_horizontal_listview_item, null);
                holder.avatar = (CircularImageView)view.findViewById(R.id.zan_avatar);
                view.setTag(holder);
            } else {
                holder = (ZanViewHolder)view.getTag();
            }

            // The avatar URL comes from the liker's uid, and a tap goes through the same login and
            // self checks as the post avatar.
            final UserModel item = likeList.get(position);
            String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL, item.getUid());
            ImageLoader.getInstance().displayImage(userAvatarUrl, holder.avatar);

            holder.avatar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "AvatarClick");
                    if (!CDFanerApplication.isLogin()) {
                        Intent intent = new Intent(mContext, LoginTipActivity.class);
                        mContext.startActivity(intent);
                    } else {

                        Intent intent = new Intent(mContext, TaProfileActivity.class);
                        String myUid = "";
                        if (CDFanerApplication.isLogin()) {
                            CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) mContext
                                    .getApplicationContext()).getLoginInfo();
                            if (loginInfo != null && loginInfo.getVariables() != null) {
                                LoginVariables loginVariables = loginInfo.getVariables();
                                myUid = loginVariables.getMemberUid();
                            }
                        }
                        if (!myUid.equals(item.getUid())) {
                            intent.putExtra("is_mine",
                                    item.getUid().equals(myUid));
                            intent.putExtra("uid", item.getUid());
                            mContext.startActivity(intent);
                        }

                    }
                }
            });

            return view;
        }

        public void setLikeList(ArrayList<UserModel> likeList) {
            this.likeList = likeList;
        }

    }



    /**
     * Holds the avatar view of one liker cell.
     */
    private class ZanViewHolder{
        CircularImageView avatar;
    }


}
