/*
 * Runs the forum's main screen: four tab fragments (follow, board, all, profile) swapped by
 * show/hide in one container, a slide-out board list whose choice is kept in fid, gid and title
 * for fragments to read, and a full-screen zoomable image viewer layered on top. onCreate sets up
 * push registration, periodic location, chat-server listeners, a forced-update check, an ad
 * prefetch and a once-per-second timer that copies notice counts into fields and posts
 * NOTI_NUM_REFRESH to downHandler, which redraws the unread badge on the main thread. The launch
 * intent and onNewIntent route links and extras to thread, chat, group and notice screens.
 * Background work (APK download, image upload, HTTP callbacks) reports back through downHandler,
 * AsyncTask.onPostExecute or library callbacks. Each receiver is paired with an unregistration in
 * onPause or onDestroy.
 */
package com.galvedex.forum.dh_ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.adapter.BoardAdapter;
import com.galvedex.forum.dh_fragment.BoardFragment;
import com.galvedex.forum.dh_fragment.FocusFragment;
import com.galvedex.forum.dh_fragment.ProfileFragment;
import com.galvedex.forum.dh_fragment.SquareAllFragment;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.ui.BaseFragmentActivity;
import com.galvedex.forum.ui.ChatActivity;
import com.galvedex.forum.ui.DecideTypeActivity;
import com.galvedex.forum.ui.GiftWebView;
import com.galvedex.forum.ui.GroupChattingActivity;
import com.galvedex.forum.ui.LoginActivity;
import com.galvedex.forum.ui.NewCampaignActivity;
import com.galvedex.forum.ui.NotiListActivity;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.util.MD5;
import com.galvedex.forum.util.SharedPreferenceUtils;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.UIHelper;
import com.galvedex.forum.util.UploadUtil;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.ContentItem;
import com.galvedex.forum.vo.Draft;
import com.galvedex.forum.vo.InviteMessage;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.indexad.AdVariables;
import com.galvedex.forum.vo.square.Board;
import com.galvedex.forum.vo.square.ForumRecommend;
import com.galvedex.forum.vo.square.SquareVariables;
import com.galvedex.forum.vo.threaddetail.DaShangModel;
import com.galvedex.forum.widget.SlideHolder;
import com.galvedex.forum.widget.ZoomImageView;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.NetUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so tab clicks and the all-category button land in onClick, which
 * tells them apart by view identity.
 */
public class CDFanerActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "CDFanerActivity";
	private static final boolean DEBUG = true;
	private static final String TAG_FOCUS = "tag_focus";
	private static final String TAG_BOARD = "tab_board";
	private static final String TAG_ALL = "tag_all";
	private static final String TAG_PROFILE = "tag_profile";
	private static final String TAG_NOTIFY = "tag_notify";

	/**
	 * fid and gid start at "0" together with the default title. The all-category button restores
	 * this trio, and a board pick in the slide list overwrites all three, so they describe the
	 * same selection unless a public setter changes one alone.
	 */
	private String fid = "0";
	private String gid = "0";

	private String title = "聚精彩";

	public static final String UPDATE_MY_MESSAGE = "update_msg";

	/**
	 * Set once MsgReceiver is registered in onResume, so returning to the screen never registers
	 * it twice. onDestroy uses it to unregister only what was registered.
	 */
	private boolean isRegister = false;

	/**
	 * Request codes for startActivityForResult. REQUESTCODE_MY and REQUESTCODE_POST reach
	 * goFragment through the default branch of onActivityResult. NOTI_NUM_REFRESH is used as a
	 * downHandler message code rather than a request code.
	 */
	public static final int REQUESTCODE_MY = 10001;
	public static final int REQUESTCODE_NOTIFY = 10002;
	public static final int REQUESTCODE_POST = 10003;
	public static final int REQUESTCODE_POST_ACTIVITY = 10004;
	public static final int NOTI_NUM_REFRESH = 10005;
	/**
	 * Message codes for downHandler: DOWNLOAD redraws the progress bar and DOWNLOAD_FINISH starts
	 * installApk.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;

	private Context mContext;
	private FragmentManager fragmentManager;
	private Fragment currentFragment;
	private SquareAllFragment allFragment;
	private BoardFragment boardFragment;
	private FocusFragment focusFragment;
	private ProfileFragment profileFragment;

	private SlideHolder slideHolder;
	private LinearLayout tab_follow;
	private LinearLayout tab_board;
	private LinearLayout tab_profile;
	private LinearLayout tab_all;
	private TextView btnAllCategory;
	private TextView msgNum;
	private ListView categoryListView;
	private BoardAdapter boardAdapter;
	private LinearLayout lastSelectTab;
	private ArrayList<Board> boardList;
	private Dialog mDownloadDialog;
	private ProgressBar mProgress;
	/**
	 * Directory the APK is written into. downloadApkThread sets it and installApk reads it later
	 * on the main thread.
	 */
	private String mSavePath;
	/**
	 * Percentage written by the download thread and read by downHandler when it handles DOWNLOAD.
	 */
	private int progress;
	private UpdateResponse updateResponse;
	private String apkUrl;
	/**
	 * Checked after each buffer write in the download loop, which stops once it is true.
	 */
	private boolean cancelUpdate = false;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Last notice counts seen by the timer task. updateUnreadLabel adds them to the chat SDK's
	 * unread count.
	 */
	int unCommentNum = 0;
	int unFollowerNum = 0;
	int unLikeNum = 0;

	/**
	 * Polls notice counts every second and is cancelled in onDestroy.
	 */
	Timer timer = new Timer();
	/**
	 * Most recently created activity, set in onCreate and returned by getInstance so other classes
	 * can reach this screen.
	 */
	private static CDFanerActivity instance;

	private ZoomImageView largeIv;
	private ImageButton btnSaveImg;
	private ProgressBar imgLoading;
	private ImageView stubImage;
	/**
	 * Small preview bitmap decoded from the disk cache while the large image loads.
	 * onLoadingFailed recycles it.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Runs before setContentView. A matching app link starts DecideTypeActivity and calls
		// finish, but the rest of onCreate still runs on the finishing instance.
		processAppLink(getIntent());
		instance = this;
		setContentView(R.layout.activity_cdfaner);

		registerXGPush();

		// When the stored version string is anything other than "1.5", the saved login is cleared
		// and "1.5" is stored, so later launches that read it back skip the clearing.
		if (!(((CDFanerApplication) getApplication()).getNowVersion()
				.equals("1.5"))) {
			Utils.clearLoginInfo(CDFanerActivity.this);
			((CDFanerApplication) CDFanerActivity.this.getApplication())
					.setNowVersion("1.5");
		}

		// Location fixes arrive in MyLocationListener. The client is stopped in onDestroy.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 10000 ms, so MyLocationListener is called about every ten seconds.
		option.setScanSpan(10000);
		mLocationClient.setLocOption(option);

		mLocationClient.start();

		fragmentManager = getSupportFragmentManager();
		allFragment = new SquareAllFragment();
		boardFragment = new BoardFragment();
		focusFragment = new FocusFragment();
		profileFragment = new ProfileFragment();

		// initView must run before changeFragment and the intent branches below, because it
		// assigns mContext and the tab views they use.
		initView();

		changeFragment(boardFragment, TAG_BOARD);
		// initView's changeView call already set lastSelectTab to tab_board. Assigning it again
		// keeps the field in step with the fragment just shown.
		lastSelectTab = tab_board;
		// A launch counts as a thread link when the toThreadDetail extra is set or the data URI's
		// scheme is cdfer. loadThreadData then reads the tid from the URI path or from the extras.
		if (getIntent().getBooleanExtra("toThreadDetail", false)
				|| (getIntent().getData() != null && getIntent().getData()
						.getScheme().equals("cdfer"))) {
			loadThreadData(getIntent());
		}
		// The blocks below are independent ifs, so an intent carrying several flags opens several
		// screens in turn.
		if (getIntent().getBooleanExtra("toHdDetail", false)) {
			Intent t = new Intent(mContext, ThreadDetailWebViewActivity.class);
			t.putExtra("tid", getIntent().getStringExtra("tid"));
			t.putExtra("ishd", true);
			startActivity(t);
		}
		if (getIntent().getBooleanExtra("toChatPage", false)) {
			Intent t = new Intent(mContext, ChatActivity.class);
			t.putExtra("username", getIntent().getStringExtra("username"));
			t.putExtra("nickname", getIntent().getStringExtra("nickname"));
			startActivity(t);
		}

		if (getIntent().getBooleanExtra("toGroupChatPage", false)) {
			Intent t = new Intent(mContext, GroupChattingActivity.class);
			t.putExtra("username", getIntent().getStringExtra("username"));
			t.putExtra("nickname", getIntent().getStringExtra("nickname"));
			t.putExtra("groupname", getIntent().getStringExtra("groupname"));
			t.putExtra("groupid", getIntent().getStringExtra("groupid"));
			startActivity(t);
		}

		if (getIntent().getBooleanExtra("msgCenter", false)) {
			Intent t = new Intent(mContext, NotiListActivity.class);
			t.putExtra("noticetype", getIntent().getStringExtra("noticetype"));
			startActivity(t);
		}

		// The launcher shortcut is requested only while the application flag is false, and the
		// flag is set right after the broadcast, so it is attempted once.
		if (!((CDFanerApplication) CDFanerActivity.this.getApplication())
				.getIsShortCut()) {
			Intent shortcutintent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// 不允许重复创建
			shortcutintent.putExtra("duplicate", false);
			// 需要现实的名称
			shortcutintent
					.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			// 快捷图片
			Parcelable icon = Intent.ShortcutIconResource.fromContext(mContext,
					R.drawable.ic_launcher);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			// 点击快捷图片，运行的程序主入口
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
					mContext, WelcomeActivity.class));
			// 发送广播。OK
			sendBroadcast(shortcutintent);
			((CDFanerApplication) CDFanerActivity.this.getApplication())
					.setShortCut(true);
		}
		initUpdate();

		loadAd();

		// MyConnectionListener refreshes groups on each connect and logs in again when the
		// disconnect code is -1014.
		EMChatManager.getInstance().addConnectionListener(
				new MyConnectionListener());
		EMChat.getInstance().setAppInited();
		// The task runs on the Timer's own thread, so it only compares and stores counts and
		// leaves drawing to downHandler, which calls updateUnreadLabel on the main thread. A
		// message is posted only when at least one of the three counts changed: replies going from
		// 2 to 3 posts one refresh, while an unchanged second posts none.
		TimerTask task = new TimerTask() {
			public void run() {
				if (!CDFanerApplication.isLogin()) {

				} else {
					int newUnCommentNum = ((CDFanerApplication) getApplication())
							.getLoginInfo().getNotice().getNewReply();
					int newUnFollowerNum = ((CDFanerApplication) getApplication())
							.getLoginInfo().getNotice().getNew_follow();
					int newUnLikeNum = ((CDFanerApplication) getApplication())
							.getLoginInfo().getNotice().getNew_like();
					if ((newUnCommentNum != unCommentNum)
							|| (newUnLikeNum != unLikeNum)
							|| (newUnFollowerNum != unFollowerNum)) {
						unCommentNum = newUnCommentNum;
						unFollowerNum = newUnFollowerNum;
						unLikeNum = newUnLikeNum;
						Message msg = downHandler.obtainMessage();
						msg.what = NOTI_NUM_REFRESH;
						downHandler.sendMessage(msg); // 给handler发送消息
					}
				}
			}
		};

		// Starts at once and repeats every 1000 ms until onDestroy cancels the timer.
		timer.schedule(task, 0, 1000);

		EMGroupManager.getInstance().addGroupChangeListener(
				new MyGroupChangeListener());

	}

	private void initView() {
		// mContext is assigned here rather than in onCreate, so anything that uses it must run
		// after initView.
		mContext = this;
		msgNum = (TextView) findViewById(R.id.msg_num);
		msgNum.setVisibility(View.GONE);
		largeIv = (ZoomImageView) findViewById(R.id.large_iv);
		// Registered here and unregistered in onDestroy, so new-chat broadcasts reach this screen
		// for its whole lifetime, not only while it is resumed.
		imReceiver = new NewMessageBroadcastReceiver();
		registerReceiver(imReceiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
		// A single tap closes the viewer the same way the back key does. It clears the view's
		// bitmap and resource, hides the viewer, save button and spinner, then plays the 300 ms
		// exit animation.
		largeIv.setSingleTouchListener(new ZoomImageView.SingleTouchListener() {
			@Override
			public void onSingleTouch() {
				largeIv.setImageBitmap(null);
				largeIv.setImageResource(0);
				largeIv.setVisibility(View.GONE);
				btnSaveImg.setVisibility(View.GONE);
				imgLoading.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(
						CDFanerActivity.this, R.anim.zoom_exit);
				animation.setDuration(300);
				largeIv.startAnimation(animation);
			}
		});
		stubImage = (ImageView) findViewById(R.id.stub_image);
		largeIv.setClickable(true);
		largeIv.setFocusable(true);
		largeIv.setFocusableInTouchMode(true);
		imgLoading = (ProgressBar) findViewById(R.id.img_loading);
		btnSaveImg = (ImageButton) findViewById(R.id.btn_save_img);

		slideHolder = (SlideHolder) findViewById(R.id.slide_holder);
		slideHolder.setDirection(1);
		slideHolder.setEnabled(false);

		tab_follow = (LinearLayout) findViewById(R.id.tab_follow);
		tab_board = (LinearLayout) findViewById(R.id.tab_board);
		tab_profile = (LinearLayout) findViewById(R.id.tab_profile);
		tab_all = (LinearLayout) findViewById(R.id.tab_all);
		btnAllCategory = (TextView) findViewById(R.id.btn_all_category);
		btnAllCategory.setOnClickListener(this);
		categoryListView = (ListView) findViewById(R.id.category_list);

		boardAdapter = new BoardAdapter(this);
		// -1 means no board is highlighted, which matches the all-boards default of fid and gid.
		boardAdapter.setSelectedPosition(-1);
		categoryListView.setAdapter(boardAdapter);
		// Picking a board stores its fid, gid and name, which fragments read through getFid,
		// getGid and getBoardTitle. It also highlights the row and shuts the slide menu without
		// animation.
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(CDFanerActivity.this, "BoardChanged");
				boardAdapter.setSelectedPosition(position);
				boardAdapter.notifyDataSetChanged();
				slideHolder.closeImmediately();
				Board board = boardAdapter.getItem(position);
				fid = board.getFid();
				gid = board.getGid();
				title = board.getName();
			}
		});

		tab_follow.setOnClickListener(this);
		tab_board.setOnClickListener(this);
		tab_profile.setOnClickListener(this);
		tab_all.setOnClickListener(this);

		// lastSelectTab is still null here, so only the board tab gets its selected icon and
		// label.
		changeView(tab_board);
	}

	/**
	 * When logged in, the device registers for push with the member uid as its account; otherwise
	 * it registers without one. Both callbacks only log the outcome.
	 */
	private void registerXGPush() {
		if (CDFanerApplication.isLogin()) {
			XGPushManager
					.registerPush(
							CDFanerActivity.this,
							CDFanerApplication.loginInfo.getVariables()
									.getMemberUid(), new XGIOperateCallback() {
								@Override
								public void onSuccess(Object data, int flag) {
									Log.e("TPush", "登录状态下，注册成功，设备token为："
											+ data);
								}

								@Override
								public void onFail(Object data, int errCode,
										String msg) {
									Log.e("TPush", "登录状态下，注册失败，错误码："
											+ errCode + ",错误信息：" + msg);
								}
							});
		} else {
			XGPushManager.registerPush(CDFanerActivity.this, new XGIOperateCallback() {
				@Override
				public void onFail(Object data, int errCode, String msg) {
					Log.e("TPush", "未登录状态,注册失败，错误码：" + errCode + ",错误信息："
							+ msg);
				}

				@Override
				public void onSuccess(Object data, int flag) {
					Log.e("TPush", "未登录状态,注册成功，设备token为：" + data);
				}
			});
		}
	}

	private void processAppLink(Intent intent) {
		String sch = intent.getScheme();
		if (!TextUtils.isEmpty(sch)
				&& sch.toLowerCase(Locale.getDefault()).equals("yanyu")) {
			String uri = intent.getDataString();
			if (!TextUtils.isEmpty(uri)) {
				String[] parse = uri.split("=");
				if (parse.length == 2) {
					String tid = parse[1];
					Intent i = new Intent(this, DecideTypeActivity.class);
					i.putExtra("tid", tid);
					this.startActivity(i);
					this.finish();
				}
			}
		}
	}

	/**
	 * The badge sums the three notice counts kept by the timer with the chat SDK's unread message
	 * count. For example, 40 replies, 50 chat messages, 5 likes and 6 follows make 101, which
	 * shows as "99+". A total of 0 hides the badge, and so does being logged out.
	 */
	public void updateUnreadLabel() {
		
		if (!CDFanerApplication.isLogin()) {
			msgNum.setVisibility(View.GONE);

		} else {
			int count = unCommentNum
					+ EMChatManager.getInstance().getUnreadMsgsCount()
					+ unLikeNum + unFollowerNum;
			if (count > 0) {
				msgNum.setVisibility(View.VISIBLE);
				if (count > 99) {
					msgNum.setText("99+");
				} else {
					msgNum.setText(String.valueOf(count));
				}

			} else {
				msgNum.setVisibility(View.GONE);
			}
			((CDFanerApplication) getApplication())
					.getLoginInfo().getNotice();
		}
	}

	/**
	 * Hides all four fragments in one transaction; changeFragment then shows the chosen one in a
	 * second. commitAllowingStateLoss lets a tab switch made after state saving go through without
	 * throwing.
	 */
	private void hideAllFragment() {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.hide(focusFragment);
		ft.hide(boardFragment);
		ft.hide(profileFragment);
		ft.hide(allFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Adds the fragment under its tag the first time and only shows it afterwards, so each
	 * fragment keeps its view and state across tab switches. The unread badge is refreshed only
	 * when an already-added fragment is shown again.
	 */
	private void changeFragment(Fragment f, String tag) {
		hideAllFragment();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (f.isAdded()) {
			updateUnreadLabel();
			ft.show(f);
		} else {
			try {
				ft.add(R.id.main_fragment, f, tag);
				ft.show(f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}

		// onResume and onActivityResult read currentFragment to decide whether to reset the tab
		// and where to send DaShang updates.
		currentFragment = f;
	}

	/**
	 * 未登录时移出需要登录后才显示的Fragment
	 */
	public void removeNeedLoginFragment() {
		// If the profile fragment has ever been added, the screen falls back to the board tab.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (profileFragment.isAdded()) {
			changeToIndex();
		}
		try {
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so hongbao dialogs appear only while this screen
		// is in the foreground.
		registerHB();

		// When logged out, any tab other than follow, all or board is replaced by the board tab.
		// This covers the profile tab and the case where no fragment has been shown yet.
		if (!CDFanerApplication.isLogin()) {
			removeNeedLoginFragment();
			if (currentFragment == null
					|| !(currentFragment == focusFragment
							|| currentFragment == allFragment || currentFragment == boardFragment)) {
				changeToIndex();
			}
		}
		// Resets the press-twice-to-exit counter so a back press made before leaving the screen
		// does not count.
		keyBackClickCount = 0;
		// A cached board list is reused when present, without the board named 默认. Otherwise
		// getBoard fetches the list, and its callback fills the adapter the same way.
		if (boardList != null) {
			ArrayList<Board> mBoardList = new ArrayList<Board>();
			for (Board board : boardList) {
				if (!StringUtils.equals("默认", board.getName())) {
					mBoardList.add(board);
				}
			}
			boardAdapter.setBoardList(mBoardList);
			boardAdapter.notifyDataSetChanged();
		} else {
			getBoard();
		}

		if (!isRegister) {
			this.register();
			isRegister = true;
		}
		updateUnreadLabel();
	}

	// ======================消息更新
	private MsgReceiver msgReceiver = new MsgReceiver();

	private void register() {
		IntentFilter filter = new IntentFilter(UPDATE_MY_MESSAGE);
		this.registerReceiver(msgReceiver, filter);
	}
	// ======================消息更新

	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			Log.e("yanyu", "Connect");
			EMGroupManager.getInstance().asyncGetGroupsFromServer(
					new EMValueCallBack<List<EMGroup>>() {

						@Override
						public void onError(int error, String errorMsg) {
						}

						@Override
						public void onSuccess(List<EMGroup> groupList) {
							for (EMGroup group : groupList) {
								EMGroupManager.getInstance()
										.createOrUpdateLocalGroup(group);
							}
						}
					});
		}

		@Override
		public void onDisconnected(final int error) {
			// Moves handling onto the UI thread. Code -1023 is only logged, -1014 calls imLogin to
			// log in again, and any other code logs whether a network is present.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (error == -1023) {

						// 帐号已经被移除

						Log.e("yanyu", "USER_REMOVED");
					} else if (error == -1014) {
						// 帐号在其他设备登陆，重新登录

						imLogin();

						Log.e("yanyu", "CONNECTION_CONFLICT");
					} else {
						if (NetUtils.hasNetwork(CDFanerActivity.this)) {
							Log.e("yanyu", "连接不到聊天服务器");
						} else {
							Log.e("yanyu", "当前网络不可用，请检查网络设置");
						}
					}
				}
			});
		}
	}

	/**
	 * 监听群组的一些事件，比如：邀请入群，班长同意入群
	 * 
	 */
	private class MyGroupChangeListener implements GroupChangeListener {

		/**
		 * Handles only invitations to groups already in the local list; for any other group the
		 * method returns before building anything. For a known group, it saves a group-chat text
		 * message from the inviter locally, raises a new-message notice and calls
		 * acceptApplication with the inviter and group id.
		 */
		@Override
		public void onInvitationReceived(String groupId, String groupName,
				String inviter, String reason) {
			Log.v("group", groupId + " " + groupName + " " + inviter + " "
					+ reason);
			final EMMessage msg = EMMessage
					.createReceiveMessage(EMMessage.Type.TXT);
			try {

				boolean haveId = false;
				for (EMGroup group : EMGroupManager.getInstance()
						.getAllGroups()) {
					if (group.getGroupId().equals(groupId))
						haveId = true;
				}
				if (!haveId)
					return;
				String inviteText = getResources().getString(
						R.string.Invite_you_to_join_a_group_chat);
				EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
				msg.setChatType(EMMessage.ChatType.GroupChat);

				msg.setFrom(inviter);
				msg.setTo(groupId);
				msg.setMsgId(UUID.randomUUID().toString());
				msg.addBody(new TextMessageBody(group.getGroupName() + inviteText));
				// 保存邀请消息

				EMChatManager.getInstance().saveMessage(msg);
				// 提醒新消息

				EMNotifier.getInstance(getApplicationContext())
						.notifyOnNewMsg();
				EMGroupManager.getInstance().acceptApplication(msg.getFrom(),
						groupId);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

			// Runs even when a call inside the try threw, so the badge is refreshed and
			// notifyNewMessage is called on the UI thread.
			if (msg != null) {

				runOnUiThread(new Runnable() {
					public void run() {
						updateUnreadLabel();

						notifyNewMessage(msg);
					}
				});
			}

		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter,
				String reason) {
			Log.v("groupchange", "invitationed");

		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee,
				String reason) {
			Log.v("groupchange", "invitationde");
		}

		/**
		 * Shows a plain dialog naming the group, on the UI thread. Its OK button only closes it.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onUserRemoved(final String groupId, final String groupName) {
			// 提示用户被移出群组
			runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(mContext,
							AlertDialog.THEME_HOLO_LIGHT)
							.setMessage("您被管理员从" + groupName + "群组中移除")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();

				}
			});
		}

		@SuppressLint("NewApi")
		@Override
		public void onGroupDestroy(final String groupId, final String groupName) {
			runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		}

		/**
		 * Every join request is accepted at once through acceptApplication for the applicant and
		 * group.
		 */
		@Override
		public void onApplicationReceived(String groupId, String groupName,
				String applyer, String reason) {
			try {

				InviteMessage msg = new InviteMessage();
				msg.setFrom(applyer);
				msg.setTime(System.currentTimeMillis());
				msg.setGroupId(groupId);
				msg.setGroupName(groupName);
				msg.setReason(reason);
				Log.d(TAG, applyer + " 申请加入群聊：" + groupName);
				msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
				EMGroupManager.getInstance().acceptApplication(msg.getFrom(),
						groupId);

			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onApplicationAccept(String groupId, String groupName,
				String accepter) {
			Log.v("groupchange", "invitationok");
			try {
				final String agreedText = getResources().getString(
						R.string.Agreed_to_your_group_chat_application);
				EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
				msg.setChatType(EMMessage.ChatType.GroupChat);
				msg.setFrom(accepter);
				msg.setTo(groupId);
				msg.setMsgId(UUID.randomUUID().toString());
				msg.addBody(new TextMessageBody(accepter + agreedText));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName,
				String decliner, String reason) {
			Log.v("groupchange", "拒绝");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the local receiver that registerHB added in onResume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(hongbaoReceiver);
	}

	private int keyBackClickCount = 0;

	/**
	 * Handles the back key in priority order: close the image viewer, otherwise close the slide
	 * menu, otherwise apply the press-twice-to-exit rule. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (largeIv.isShown()) {
				largeIv.setImageBitmap(null);
				largeIv.setImageResource(0);
				largeIv.setVisibility(View.GONE);
				btnSaveImg.setVisibility(View.GONE);
				imgLoading.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.zoom_exit);
				animation.setDuration(300);
				largeIv.startAnimation(animation);

			} else if (slideHolder.isOpened()) {
				slideHolder.close();
			} else {
				// The counter is read, then incremented. The first press (0) shows a toast and
				// schedules a 3000 ms timer that resets the counter to 0. A second press inside
				// that window (1) calls UIHelper.Exit. Presses at 2 or above match no case until
				// the timer or onResume resets the counter.
				switch (keyBackClickCount++) {
				case 0:
					Toast.makeText(this,
							getResources().getString(R.string.press_again_exit),
							Toast.LENGTH_SHORT).show();
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							keyBackClickCount = 0;
						}
					}, 3000);
					break;
				case 1:
					UIHelper.Exit(this);
					break;
				}
			}
		} else {
			tag = super.onKeyDown(keyCode, event);
		}
		return tag;
	}

	/**
	 * Used for the board tab and as the fallback when logged out. The slide menu stays disabled on
	 * this tab.
	 */
	public void changeToIndex() {
		changeFragment(boardFragment, TAG_BOARD);
		changeView(tab_board);
		slideHolder.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the notice timer and the location updates started in onCreate. Unregistering the
		// IM receiver is wrapped so an exception from it does not escape onDestroy.
		timer.cancel();
		mLocationClient.stop();
		if (isRegister) {
			this.unregisterReceiver(msgReceiver);
			isRegister = false;
		}
		try {
			unregisterReceiver(imReceiver);
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		// The profile and all tabs switch without touching the slide menu, while the follow and
		// board tabs disable it.
		if (v == tab_follow) {
			changeFragment(focusFragment, TAG_FOCUS);
			changeView(tab_follow);
			slideHolder.setEnabled(false);
		} else if (v == tab_board) {
			changeToIndex();
			slideHolder.setEnabled(false);
		} else if (v == tab_profile) {
			changeFragment(profileFragment, TAG_PROFILE);
			changeView(tab_profile);
		} else if (v == tab_all) {
			changeFragment(allFragment, TAG_ALL);
			changeView(tab_all);
		} else if (v == btnAllCategory) {
			MobclickAgent.onEvent(this, "BoardChanged");
			fid = "0";
			gid = "0";
			title = "聚精彩";
			boardAdapter.setSelectedPosition(-1);
			boardAdapter.notifyDataSetChanged();
			slideHolder.closeImmediately();
		}

	}

	/**
	 * Each tab is a LinearLayout whose child 0 is the icon ImageView and child 1 is the label
	 * TextView. The previous tab gets its normal icon and an unselected label, and the new tab
	 * gets its _sel icon and a selected label. A null view only clears the old tab.
	 */
	private void changeView(LinearLayout view) {
		if (lastSelectTab != null) {
			ImageView iv = (ImageView) lastSelectTab.getChildAt(0);
			TextView tv = (TextView) lastSelectTab.getChildAt(1);
			int resId = 0;
			if (lastSelectTab == tab_follow) {
				resId = R.drawable.icon_tab_post;
			} else if (lastSelectTab == tab_board) {
				resId = R.drawable.icon_tab_square;
			} else if (lastSelectTab == tab_profile) {
				resId = R.drawable.icon_tab_my;
			} else if (lastSelectTab == tab_all) {
				resId = R.drawable.icon_tab_search;
			}
			if (resId != 0) {
				iv.setBackgroundResource(resId);
			}
			tv.setSelected(false);
		}
		if (view != null) {
			ImageView iv = (ImageView) view.getChildAt(0);
			TextView tv = (TextView) view.getChildAt(1);
			int resId = 0;
			if (view == tab_follow) {
				resId = R.drawable.icon_tab_post_sel;
			} else if (view == tab_board) {
				resId = R.drawable.icon_tab_square_sel;
			} else if (view == tab_profile) {
				resId = R.drawable.icon_tab_my_sel;
			} else if (view == tab_all) {
				resId = R.drawable.icon_tab_search_sel;
			}
			if (resId != 0) {
				iv.setBackgroundResource(resId);
			}
			tv.setSelected(true);
		}
		lastSelectTab = view;
	}

	public SlideHolder getSlideHolder() {
		return slideHolder;
	}

	/**
	 * On success the list is stored in the application, saved to preferences and filtered into the
	 * adapter. On failure the callback issues the request again, so requests repeat until one
	 * succeeds.
	 */
	private void getBoard() {
		HttpRequest.getBoard(this, null, new HttpRequestCallBack<CDFanerVO>() {

			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				SquareVariables variables = (SquareVariables) cdfaner
						.getVariables();
				boardList = variables.getBoardList();
				CDFanerApplication.setBoardList(boardList);
				SharedPreferenceUtils.saveBoardList(CDFanerActivity.this,
						boardList);
				ArrayList<Board> mBoardList = new ArrayList<Board>();
				for (Board board : boardList) {
					if (!StringUtils.equals("默认", board.getName())) {
						mBoardList.add(board);
					}
				}
				boardAdapter.setBoardList(mBoardList);
				boardAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String errorMsg) {
				getBoard();
			}

		});

	}

	/**
	 * Fragments read the title together with getFid and getGid. Each setter below changes only its
	 * own field.
	 */
	public String getBoardTitle() {
		return title;
	}
	
	public void setBoardTitle(String title)
	{
		
		this.title = title;
	}
	

	public String getFid() {
		return fid;
	}
	
	public void setFid(String fid)
	{
		this.fid = fid;
	}

	public String getGid() {
		return gid;
	}
	
	public void setGid(String gid)
	{
		this.gid = gid;
	}
	

	/**
	 * Shows the large view at once and plays the 300 ms zoom-in while the image loads. The options
	 * cache in memory and on disk and reset the view before loading, so the previous image does
	 * not stay under the new one.
	 */
	public void showImage(final String imageUrl, final String smallImgUrl) {

		largeIv.setVisibility(View.VISIBLE);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).build();
		ImageLoader.getInstance().displayImage(imageUrl, largeIv, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						imgLoading.setVisibility(View.VISIBLE);
						stubImage.setVisibility(View.VISIBLE);

						// If the small image is in the disk cache, it is decoded into stubImage
						// while the full image loads. Any exception or OutOfMemoryError clears
						// stubImage instead.
						try {
							bitmap = BitmapFactory.decodeFile(ImageLoader
									.getInstance().getDiscCache()
									.get(smallImgUrl).getAbsolutePath());
							stubImage.setImageBitmap(bitmap);
						} catch (Exception | OutOfMemoryError e) {
							stubImage.setImageResource(0);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Utils.showToast(CDFanerActivity.this, "图片加载失败");
						// On failure the preview bitmap is recycled and dropped, and the spinner,
						// viewer and preview are hidden.
						if (bitmap != null && !bitmap.isRecycled()) {
							// 回收并且置为null
							bitmap.recycle();
							Log.e(TAG,
									"---CDFanerActivity  onLoadingFailed Bitmap回收----");
							bitmap = null;
						}
						imgLoading.setVisibility(View.GONE);
						largeIv.setVisibility(View.GONE);
						stubImage.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							final Bitmap loadedImage) {
						imgLoading.setVisibility(View.GONE);
						stubImage.setVisibility(View.GONE);
						// The save button is offered only if the viewer is still visible, because
						// a tap or the back key may have closed it before loading finished. The
						// listener saves the exact bitmap that was loaded.
						if (largeIv.isShown()) {
							btnSaveImg.setVisibility(View.VISIBLE);
							btnSaveImg
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											UIHelper.saveImage(
													CDFanerActivity.this,
													loadedImage);
										}
									});
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// Cancellation hides the viewer as a failure does, but leaves the preview
						// bitmap as it is.
						imgLoading.setVisibility(View.GONE);
						largeIv.setVisibility(View.GONE);
						stubImage.setVisibility(View.GONE);
					}
				});

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.zoom_enter);
		animation.setDuration(300);
		largeIv.startAnimation(animation);

	}

	/**
	 * When logged in, it goes straight to the tab for requestCode. Otherwise it opens
	 * LoginActivity with the code as both the "from" extra and the request code, and
	 * onActivityResult completes the switch on RESULT_OK.
	 */
	private void isLoginAndGoLogin(int requestCode) {
		if (CDFanerApplication.isLogin()) {
			// 如果用户已经登陆
			goFragment(requestCode);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("from", requestCode);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Only REQUESTCODE_MY and REQUESTCODE_POST move to a tab; any other code does nothing.
	 */
	private void goFragment(int requestCode) {
		switch (requestCode) {
		case REQUESTCODE_MY:
			changeFragment(profileFragment, TAG_PROFILE);
			changeView(tab_profile);
			slideHolder.setEnabled(false);
			break;
		case REQUESTCODE_POST:
			changeFragment(boardFragment, TAG_BOARD);
			changeView(tab_board);
			slideHolder.setEnabled(false);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK, code 2 opens NewCampaignActivity with fid 1322. The DaShang code passes
		// the returned model to the current fragment if it implements DaShangUpdateInterface. Any
		// other code goes to goFragment. A cancelled login for REQUESTCODE_MY falls back through
		// removeNeedLoginFragment.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_POST_ACTIVITY:
				break;
			case 2:
				startActivity(new Intent(mContext, NewCampaignActivity.class)
						.putExtra("fid", "1322"));
				break;
			case SquareAllFragment.REQUESTCODE_FRAGMENT_THREAD_LIST_DASHANG:
				if (data != null) {
					DaShangModel dashangmodel = (DaShangModel) data
							.getSerializableExtra("dashangmodel");
					if (currentFragment instanceof com.galvedex.forum.fragment.sub.DaShangUpdateInterface)
						((com.galvedex.forum.fragment.sub.DaShangUpdateInterface) currentFragment).update_DS_Data(dashangmodel);
				}

				break;
			default:
				goFragment(requestCode);
				break;
			}

		} else if (resultCode == RESULT_CANCELED
				&& requestCode == REQUESTCODE_MY) {
			removeNeedLoginFragment();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent. Unless it asks for the message
		// center, the all fragment is shown.
		setIntent(intent);
		processAppLink(intent);

		if (intent.getBooleanExtra("toChatPage", false)) {
			Intent t = new Intent(mContext, ChatActivity.class);
			t.putExtra("username", intent.getStringExtra("username"));
			t.putExtra("nickname", intent.getStringExtra("nickname"));
			startActivity(t);
		}

		if (intent.getBooleanExtra("toGroupChatPage", false)) {
			Intent t = new Intent(mContext, GroupChattingActivity.class);
			t.putExtra("username", intent.getStringExtra("username"));
			t.putExtra("nickname", intent.getStringExtra("nickname"));
			t.putExtra("groupname", intent.getStringExtra("groupname"));
			t.putExtra("groupid", intent.getStringExtra("groupid"));
			startActivity(t);
		}

		if (intent.getBooleanExtra("msgCenter", false)) {
			Intent t = new Intent(mContext, NotiListActivity.class);
			t.putExtra("noticetype", intent.getStringExtra("noticetype"));
			startActivity(t);
		} else {
			changeFragment(allFragment, TAG_ALL);
			lastSelectTab = tab_all;
		}

		if (intent.getBooleanExtra("toThreadDetail", false)
				|| (intent.getData() != null && intent.getData()
						.getScheme().equals("cdfer"))) {
			loadThreadData(intent);
		}
		if (intent.getBooleanExtra("toHdDetail", false)) {
			Intent t = new Intent(mContext, ThreadDetailWebViewActivity.class);
			t.putExtra("tid", intent.getStringExtra("tid"));
			t.putExtra("ishd", true);
			startActivity(t);
		}
	}

	/**
	 * There are two sources of ids. A data URI supplies only the tid, taken from its last path
	 * segment (/thread/123 gives 123), and pid stays "0". Otherwise tid, pid, special and
	 * fall_coin come from the extras, any of which may be null.
	 */
	private void loadThreadData(Intent intent) {
		Uri data = intent.getData();
		String mTid = null, mPid = "0", special = "", fall_coin = "";
		if (data != null) {
			List<String> list = data.getPathSegments();
			if (list != null && list.size() > 0) {
				mTid = list.get(list.size() - 1);
			}
		} else {
			mTid = intent.getStringExtra("tid");
			mPid = intent.getStringExtra("pid");
			special = intent.getStringExtra("special");
			fall_coin = intent.getStringExtra("fall_coin");
		}
		Log.d(TAG, "tid:" + mTid + ";pid:" + mPid);
		Log.d(TAG, "extras:" + intent.getExtras());
		Log.d(TAG, "data:" + intent.getData());
		// Copied into finals so the anonymous HTTP callbacks can read them.
		final String finalTid = mTid;
		final String finalPid = mPid;
		final String finalSpecial = special;
		final String finalFallCoin = fall_coin;
		// A real pid (non-empty and not "0") needs the page that holds that post, so getTidPage is
		// called first and its floor field becomes the page. A floor of 0 or a JSON error gives
		// page 1. Without a pid, the detail screen opens at page 1 directly.
		if (!TextUtils.isEmpty(mPid) && !mPid.equals("0")) {
			HttpRequest.getTidPage(this, "正在获取帖子数据，请稍候...", mTid, mPid,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
							CDFanerVO.convertJsonToCDFanerVO(
									CDFanerActivity.this, response, cdfaner,
									new JsonToVariables<Variables>() {

										@Override
										public Variables getVariableInstance() {
											return new Variables();
										}

										@Override
										public Variables convert(
												Variables obj,
												JSONObject variablesJson) {
											if (variablesJson.has("floor")) {
												int page = 1;
												try {
													page = Integer
															.valueOf(variablesJson
																	.getString("floor"));
													if (page == 0) {
														page = 1;
													}
												} catch (JSONException e) {

												}
												// Every branch targets ThreadDetailWebViewActivity.
												// special only decides ishd, which is true just for
												// "4". FLAG_ACTIVITY_NEW_TASK is set before starting
												// it.
												Intent intent = new Intent(CDFanerActivity.this, ThreadDetailWebViewActivity.class);
												if ("0".equals(finalSpecial)) {
													intent = new Intent(
															CDFanerActivity.this,
															ThreadDetailWebViewActivity.class);
												} else if ("4"
														.equals(finalSpecial)) {
													intent = new Intent(
															CDFanerActivity.this,
															ThreadDetailWebViewActivity.class);
												}
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intent.putExtra("tid", finalTid);
												intent.putExtra("ishd", "4".equals(finalSpecial));
												intent.putExtra("pid", finalPid);
												intent.putExtra("page", page);
												intent.putExtra("fall_coin",
														finalFallCoin);
												startActivity(intent);
											}
											return obj;
										}
									});
						}
					});
		} else {
			Intent detailIntent = new Intent(this, ThreadDetailWebViewActivity.class);
			// When special is given, the ishd extra is sent. When special is empty or null, the
			// intent carries no ishd extra.
			if (!"".equals(finalSpecial) && finalSpecial != null) {
				if ("0".equals(finalSpecial)) {
					detailIntent = new Intent(this, ThreadDetailWebViewActivity.class);
				} else if ("4".equals(finalSpecial)) {
					detailIntent = new Intent(this, ThreadDetailWebViewActivity.class);
				}
				detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				detailIntent.putExtra("tid", finalTid);
				detailIntent.putExtra("ishd", "4".equals(finalSpecial));
				detailIntent.putExtra("pid", finalPid);
				detailIntent.putExtra("page", 1);
				detailIntent.putExtra("fall_coin", finalFallCoin);
				startActivity(detailIntent);
			} else {
				detailIntent = new Intent(this, ThreadDetailWebViewActivity.class);
				detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				detailIntent.putExtra("tid", finalTid);
				detailIntent.putExtra("pid", finalPid);
				detailIntent.putExtra("page", 1);
				detailIntent.putExtra("fall_coin", finalFallCoin);
				startActivity(detailIntent);
			}
		}
	}

	/**
	 * Calls send once for each draft that Draft.getNeedSendDrafts returns, but only while a login
	 * and its info exist.
	 */
	private void newThread() {
		if (CDFanerApplication.isLogin()
				&& ((CDFanerApplication) getApplicationContext()).getLoginInfo() != null) {

			ArrayList<Draft> draftList = Draft.getNeedSendDrafts(this);
			if (draftList != null && draftList.size() > 0) {
				for (Draft draft : draftList) {
					send(draft);
				}
			} else {
				Log.d(TAG, "无帖子可发送...");
			}
		}
	}

	/**
	 * Images without an attachment id are uploaded first, and UploadImageTask then builds and
	 * sends the text. When every image already has an id, the text is built and sent right away.
	 * Uploaded ids are saved to each item, so a retry uploads only the images still missing one.
	 */
	private void send(Draft draft) {
		if (!CDFanerApplication.isLogin()
				|| ((CDFanerApplication) getApplicationContext()).getLoginInfo() == null) {
			return;
		}
		Log.d(TAG, "发送帖子...");
		ArrayList<ContentItem> itemList = ContentItem.getDraftItemList(this,
				draft.getId());
		ArrayList<ContentItem> imageList = new ArrayList<ContentItem>();
		for (ContentItem item : itemList) {
			// 类型1为图片
			if (item.getType() == ContentItem.TYPE_IMAGE
					&& TextUtils.isEmpty(item.getAttachmentId())) {
				imageList.add(item);
			}
		}
		if (imageList.size() > 0) {
			new UploadImageTask(draft, itemList).execute(imageList
					.toArray(new ContentItem[imageList.size()]));
		} else {
			String text = constructText(itemList);
			sendText(draft, text, itemList);
		}
	}

	/**
	 * Text items are appended as they are and uploaded images as centered attachimg tags holding
	 * their id, in item order. Images without an id add nothing. For example, text "Hi", image id
	 * 7 and text "!" give "Hi[align=center][attachimg]7[/attachimg][/align]!".
	 */
	private String constructText(ArrayList<ContentItem> contentList) {
		StringBuilder sb = new StringBuilder();
		for (ContentItem item : contentList) {
			// 类型0为文字
			if (item.getType() == ContentItem.TYPE_TEXT) {
				sb.append(item.getContent());
			}
			if (item.getType() == ContentItem.TYPE_IMAGE
					&& !TextUtils.isEmpty(item.getAttachmentId())) {
				sb.append("[align=center][attachimg]")
						.append(item.getAttachmentId())
						.append("[/attachimg][/align]");
			}
		}
		return sb.toString();
	}

	private void sendText(final Draft draft, String text,
			ArrayList<ContentItem> contentList) {
		Variables variables = ((CDFanerApplication) getApplication())
				.getLoginInfo().getVariables();
		Map<String, String> map = new HashMap<String, String>();
		// sortid is sent only when the draft has one. Every uploaded image also gets an empty
		// attachnew[id][description] entry.
		if (!TextUtils.isEmpty(draft.getSortid())) {
			map.put("sortid", draft.getSortid());
		}
		map.put("formhash", variables.getFormhash());
		map.put("typeid", draft.getTypeid());
		map.put("fid", draft.getFid());
		map.put("subject", draft.getTitle());
		map.put("message", text);
		for (ContentItem item : contentList) {
			if (item.getType() == ContentItem.TYPE_IMAGE
					&& !TextUtils.isEmpty(item.getAttachmentId())) {
				map.put("attachnew[" + item.getAttachmentId() + "][description]",
						"");
			}
		}

		HttpRequest.newThread(this, null, map,
				new AbstractHttpRequestCallBack<CDFanerVO>(this) {

					@Override
					public void onSuccess(CDFanerVO cdFaner) {
						// Only post_newthread_succeed and post_newthread_mod_succeed count as
						// success; a missing message, an empty value or any other value is an
						// error. replyperm_login_nopermission also clears the stored login and the
						// cookie. Success deletes the draft and its content items. An error marks
						// the draft SEND_ERROR and keeps it.
						boolean sendError = false;
						if (cdFaner.getMessage() == null) {
							sendError = true;
						} else if (TextUtils.isEmpty(cdFaner.getMessage()
								.getMessageval())) {
							sendError = true;
						} else if (cdFaner.getMessage().getMessageval()
								.startsWith("replyperm_login_nopermission")) {
							((CDFanerApplication) getApplication())
									.setLoginInfo(null);
							HttpRequest.removeCookie();
							sendError = true;
						} else if (TextUtils.equals("post_sort_isnull",
								cdFaner.getMessage().getMessageval())) {
							sendError = true;
						} else if (TextUtils.equals(
								"post_newthread_mod_succeed", cdFaner
										.getMessage().getMessageval())) {
							sendError = false;
						} else if (TextUtils.equals(cdFaner.getMessage()
								.getMessageval(), "post_newthread_succeed")) {
							sendError = false;
						} else if (!TextUtils.isEmpty(cdFaner.getMessage()
								.getMessagestr())) {
							sendError = true;
						} else {
							sendError = true;
						}
						if (sendError) {
							draft.setSendState(Draft.SEND_ERROR);
							Draft.update(CDFanerActivity.this, draft);
						} else {
							ContentItem.deleteByDraftsId(CDFanerActivity.this,
									draft.getId());
							Draft.delete(CDFanerActivity.this, draft.getId());
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						super.onFailure(errorMsg);
					}
				});

	}

	/**
	 * Uploads the draft's pending images on a background thread. Then, on the main thread, it
	 * either marks the draft failed or sends the post text.
	 */
	private class UploadImageTask extends
			AsyncTask<ContentItem, Void, Boolean> {
		private ArrayList<ContentItem> itemList;
		private int failNum = 0;
		private Draft draft = null;

		public UploadImageTask(Draft draft, ArrayList<ContentItem> itemList) {
			this.draft = draft;
			this.itemList = itemList;
		}

		@Override
		protected Boolean doInBackground(ContentItem... params) {

			Variables variables = ((CDFanerApplication) getApplication())
					.getLoginInfo().getVariables();
			Map<String, String> map = new HashMap<String, String>();

			map.put("hash", variables.getHash());
			map.put("uid", variables.getMemberUid());

			// Uploads run one after another. A failure is counted and the loop moves on to the
			// next image, so images that succeed still keep their saved id.
			for (ContentItem contentItem : params) {

				String content = UploadUtil
						.uploadFile(
								new File(contentItem.getUrl()),
								map,
								"http://api.example/api/mobile/?version=3&module=forumupload&type=image&simple=1",
								mHandler);
				Log.d(TAG, "uploadImage:(" + contentItem.getUrl() + ")"
						+ content);
				if (TextUtils.isEmpty(content)) {
					content = "";
				}
				// The reply must split on "|" into exactly five fields, with field 1 equal to "0"
				// and field 2 non-empty and not "0"; field 2 then becomes the attachment id. For
				// example, "a|0|88|b|c" stores 88, while "a|1|88|b|c" or a four-field reply counts
				// as a failure. An empty or null reply splits into one field and fails.
				String[] str = content.split("\\|");
				if (str.length == 5) {
					if (TextUtils.equals(str[1], "0")
							&& !TextUtils.isEmpty(str[2]) && !TextUtils.equals(str[2], "0")) {
						contentItem.setAttachmentId(str[2]);
						ContentItem.updateContentItem(CDFanerActivity.this,
								contentItem);
					} else {
						failNum++;
					}
				} else {
					failNum++;
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Any failed upload marks the whole draft SEND_ERROR, and the text is not sent. The
			// post is built from the updated items only when every upload succeeded.
			if (failNum > 0) {
				draft.setSendState(Draft.SEND_ERROR);
				Draft.update(CDFanerActivity.this, draft);
			} else {
				sendText(draft, constructText(itemList), itemList);
			}
		}
	}

	/**
	 * Handler passed to UploadUtil.uploadFile for each image upload.
	 */
	private static Handler mHandler = new Handler();

	/**
	 * Only the first recommended item is kept. Its start and end values are multiplied by 1000
	 * before saving, treating them as seconds (60 becomes 60000 ms), and its picture is prefetched
	 * into the image cache.
	 */
	private void loadAd() {
		HttpRequest.getIndexAd(this, new AbstractHttpRequestCallBack<CDFanerVO>(
				this) {

			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				CDFanerVO<AdVariables> adInfo = cdfaner;
				if (adInfo != null && adInfo.getVariables() != null
						&& adInfo.getVariables().getForumRecommendList() != null
						&& adInfo.getVariables().getForumRecommendList().size() > 0) {
					ForumRecommend ad = adInfo.getVariables()
							.getForumRecommendList().get(0);
					SharedPreferences sp = CDFanerActivity.this
							.getSharedPreferences("ad", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("pic_url", ad.getPic());
					editor.putLong("enddate",
							Long.valueOf(ad.getEnddate()) * 1000);
					editor.putLong("startdate",
							Long.valueOf(ad.getStartdate()) * 1000);
					editor.commit();
					ImageLoader.getInstance().loadImage(ad.getPic(), null);
				}

			}
		});
	}

	/**
	 * Fetches the lowest allowed version under the key android and the download URL under
	 * android_url. If the installed versionName converts to a lower number, a non-cancellable
	 * dialog offers only an update button, which opens the download dialog. Otherwise the Umeng
	 * update check runs with the Wi-Fi-only limit off.
	 */
	private void initUpdate() {
		HttpAPI.getAsyncHttpClient(this).get(
				"http://api.example/api/mobile/?force_update",
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Log.e("ForceUpdate", "onFailure=" + content);
					}

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(int statusCode, String response) {
						Log.e(TAG, "response:" + response.toString());
						try {
							JSONObject json = new JSONObject(response);
							String versionLowest = json.getString("android");
							PackageInfo packageInfo = mContext
									.getPackageManager().getPackageInfo(
											mContext.getPackageName(), 0);
							String versionName = packageInfo.versionName;

							int versionL = transVersionToInt(versionLowest);
							int versionN = transVersionToInt(versionName);
							apkUrl = json.getString("android_url");
							if (versionN < versionL) {
								// show force update

								AlertDialog.Builder builder = new AlertDialog.Builder(
										mContext, AlertDialog.THEME_HOLO_LIGHT);

								builder.setMessage(
										mContext.getString(R.string.update_force_des))
										.setPositiveButton(
												mContext.getString(R.string.update),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														try {
															Field field = dialog
																	.getClass()
																	.getSuperclass()
																	.getDeclaredField(
																			"mShowing");
															field.setAccessible(true);
															// 将mShowing变量设为false，表示对话框已关闭
															field.set(dialog,
																	false);
															dialog.dismiss();
														} catch (Exception e) {
														}
														showDownloadDialog();
													}
												}).setCancelable(false);

								builder.show();
							} else {
								UmengUpdateAgent.setUpdateOnlyWifi(false);
								UmengUpdateAgent.update(mContext);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (PackageManager.NameNotFoundException e) {
						}
					}

				});
	}

	/**
	 * The dialog has no cancel button and cannot be cancelled. downloadApkThread starts right
	 * after it is shown and reports progress through downHandler.
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("最新版本").setCancelable(false);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		new downloadApkThread().start();
	}

	/**
	 * Combines up to three dot-separated parts into one number as first*100 + second*10 + third,
	 * counting missing parts as 0. "1.4" gives 140 and "2.3.1" gives 231, while "1.10" gives 200,
	 * the same as "2.0".
	 */
	private int transVersionToInt(String str) {
		String[] names = { "0", "0", "0" };
		String[] versionNames = str.split("\\.");
		for (int i = 0; i < versionNames.length; i++) {
			names[i] = versionNames[i];
		}
		return Integer.parseInt(names[0]) * 100
				+ Integer.parseInt(names[1]) * 10
				+ Integer.parseInt(names[2]);
	}

	/**
	 * The file at mSavePath/version.apk goes to the package installer only if it exists and passes
	 * isSignedLikeInstalledApp. A file that fails the check is deleted.
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, "version.apk");
		if (!apkfile.exists()) {
			return;
		}
		if (!isSignedLikeInstalledApp(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * The archive must report this app's package name and at least one signature, and its
	 * signature array must equal the installed app's element by element, in the same order. An
	 * unreadable archive or a failed lookup returns false.
	 */
	private boolean isSignedLikeInstalledApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installedInfo.signatures,
					archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private NewMessageBroadcastReceiver imReceiver;

	/**
	 * Does nothing when logged out. The chat user name is "dahe_" followed by the member uid, and
	 * the password is the first ten characters of MD5.getMD5String(uid). On success, local
	 * conversations are loaded and the server's groups are copied into the local store; errors are
	 * ignored.
	 */
	private void imLogin() {
		if (!CDFanerApplication.isLogin()) {
		} else {
			String uid = ((CDFanerApplication) CDFanerActivity.this
					.getApplicationContext()).getLoginInfo().getVariables()
					.getMemberUid();
			String password = MD5.getMD5String(uid).substring(0, 10);
			EMChatManager.getInstance().login("dahe_" + uid, password,
					new EMCallBack() {// 回调
						@Override
						public void onSuccess() {

							try {
								// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
								EMChatManager.getInstance()
										.loadAllConversations();

								// 获取群聊列表(群聊里帮有我但是消息列表里没有的)
								// 手动=从环信服务器获取群聊
								EMGroupManager.getInstance()
										.asyncGetGroupsFromServer(
												new EMValueCallBack<List<EMGroup>>() {

													@Override
													public void onError(
															int error,
															String errorMsg) {
													}

													@Override
													public void onSuccess(
															List<EMGroup> groupList) {
														// 存入内存
														for (EMGroup group : groupList) {
															EMGroupManager
																	.getInstance()
																	.createOrUpdateLocalGroup(
																			group);
														}
													}
												});

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, String message) {
							runOnUiThread(new Runnable() {
								public void run() {
								}
							});
						}
					});

		}
	}

	/**
	 * Returns null until the first onCreate runs, and the latest created instance after that.
	 */
	public static CDFanerActivity getInstance() {
		return instance;
	}

	/**
	 * Listeners added by other screens. Each one receives every touch event before normal
	 * dispatch, and their return values are ignored, so none can consume the event.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(
			10);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface MyOnTouchListener {
		boolean dispatchTouchEvent(MotionEvent ev);
	}

	/**
	 * A listener stays until unregister is called with the same object. Adding one twice makes it
	 * receive each event twice.
	 */
	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}

	/**
	 * Downloads only when external storage is mounted, writing download/version.apk under the
	 * storage root in 1024-byte chunks. The loop ends when read returns 0 or less, which also
	 * posts DOWNLOAD_FINISH, or when cancelUpdate is true. The dialog is dismissed after the loop
	 * or after an exception.
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					mSavePath = sdpath + "download";
					URL url = new URL(apkUrl);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, "version.apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						downHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							// 下载完成
							downHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mDownloadDialog.dismiss();
		}
	}

	/**
	 * Created on the main thread along with the activity, so its messages run there. The download
	 * thread and the timer task therefore touch views only through it.
	 */
	private Handler downHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				// 设置进度条位置
				mProgress.setProgress(progress);
				break;

			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			case NOTI_NUM_REFRESH:
				updateUnreadLabel();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a fixed 300 x 400 dp dialog showing the message, the title and a total line. Tapping
	 * the store link opens GiftWebView with storeUrl. Exceptions from show are printed and
	 * ignored.
	 */
	public void createHBDialog(Context context, String msg,
			String hongbaotitle, String yyb, final String storeUrl) {
		Log.v("test", "create");
		View dialogView = LayoutInflater.from(context).inflate(R.layout.hb_dialog, null);

		RelativeLayout layout = (RelativeLayout) dialogView
				.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) dialogView.findViewById(R.id.img);
		TextView tipTV = (TextView) dialogView.findViewById(R.id.tipTextView);
		TextView yyy_hongbao_title = (TextView) dialogView
				.findViewById(R.id.yyy_hongbao_title);
		TextView yyy_storeurl = (TextView) dialogView.findViewById(R.id.yyy_storeurl);
		TextView yyy_total = (TextView) dialogView.findViewById(R.id.yyy_total);
		tipTV.setText(msg);
		yyy_hongbao_title.setText(hongbaotitle);
		yyy_total.setText("眼遇币总数:" + yyb);

		Dialog hbDialog = new Dialog(context, R.style.hd_dialog);
		hbDialog.setCancelable(false);
		hbDialog.setCanceledOnTouchOutside(true); // Sets whether this dialog is
													// canceled when touched
													// outside the window's
													// bounds. If setting to
													// true, the dialog is set
													// to be cancelable if not
													// already set.
		hbDialog.setContentView(layout, new RelativeLayout.LayoutParams(DesityUtils.dip2px(
				context, 300), DesityUtils.dip2px(context, 400)));

		yyy_storeurl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent t = new Intent(mContext, GiftWebView.class);
				Log.e("", "----url---" + storeUrl);
				t.putExtra("title", "礼物商城");
				t.putExtra("url", storeUrl);
				mContext.startActivity(t);
			}
		});

		try {
			Log.v("test", "create show");
			hbDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives "hongbao" broadcasts through LocalBroadcastManager and passes the count, title, yyb
	 * and storeUrl extras straight to createHBDialog.
	 */
	BroadcastReceiver hongbaoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent data) {
			String msg = data.getStringExtra("count");
			String hongbaotitle = data.getStringExtra("hongbaotitle");
			String yyb = data.getStringExtra("yyb");
			String storeUrl = data.getStringExtra("storeUrl");

			createHBDialog(CDFanerActivity.this, msg, hongbaotitle, yyb,
					storeUrl);
		}
	};

	@Override
	public void onStop() {
		super.onStop();
	}

	private void registerHB() {
		IntentFilter f = new IntentFilter();
		f.addAction("hongbao");
		LocalBroadcastManager.getInstance(this).registerReceiver(hongbaoReceiver, f);
	}

	/**
	 * When no chat screen is open, or the open one is with a different user, the broadcast is
	 * aborted, a notification is raised for the message and the badge is refreshed. If looking up
	 * the message by msgid fails, the conversation's last message is used instead. When the open
	 * chat is with the sender, nothing happens here.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取发送到的消息
			String from = intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");

			EMMessage message = EMChatManager.getInstance()
					.getMessage(msgId);
			if (ChatActivity.activityInstance == null
					|| !from.equals(ChatActivity.activityInstance
							.getToChatUsername())) {
				// 中止广播，否则在ChatActivity中会收到这个广播
				abortBroadcast();
				if (message == null) {
					EMConversation conversation = EMChatManager.getInstance()
							.getConversation(from);
					message = conversation.getLastMessage();
				}
				if (message != null) {
					notifyNewMessage(message);
				}

				// 刷新bottom bar消息未读数
				updateUnreadLabel();
			}

		}
	}

	class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	// ----------------------------百度地图定位----------------------------
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Fixes without an address are skipped. Preferences are written only when the address text
		 * differs from the stored loc_address, so the ten-second updates do not rewrite the same
		 * place. loc_brief is the city followed by the district, with no separator.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				if (location.getAddrStr() != null) {
					SharedPreferences shared = mContext.getSharedPreferences(
							"CDFanerApplication", MODE_PRIVATE);
					Log.e("", location.getLatitude() + " ~~~ "
							+ location.getLongitude() + "   "
							+ location.getAddrStr());
					if (!shared.getString("loc_address", "").equals(
							location.getAddrStr())) {
						SharedPreferences.Editor editor = shared.edit();
						editor.putString("loc_address", location.getAddrStr());
						editor.putString("loc_brief", location.getCity()
								+ location.getDistrict());
						editor.putString("loc_p", location.getProvince());
						editor.putString("loc_c", location.getCity());
						editor.putString("loc_longitude",
								String.valueOf(location.getLongitude()));
						editor.putString("loc_latitude",
								String.valueOf(location.getLatitude()));
						editor.commit();
					}
				}
			}
		}
	}

}
