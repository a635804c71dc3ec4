/*
 * Shows one forum thread in a WebView and links the page to native screens. The page URL is the
 * thread id plus a page number. Custom-scheme links the page emits are caught in
 * shouldOverrideUrlLoading and turned into Intents, and page scripts call back through the object
 * registered as ANDROID. A separate HTTP request loads thread metadata into threadDetailInfo; the
 * like, favourite, share, activity and reply actions read it, so they refuse or do nothing until
 * it arrives. A reply first uploads any selected images one at a time on an AsyncTask that reports
 * through MyHandler, then posts the text with attachment tags and asks the page script to insert
 * the new reply.
 */
package com.galvedex.forum.dh_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.selectpic.AlbumActivity;
import com.galvedex.forum.selectpic.Bimp;
import com.galvedex.forum.selectpic.ImageItem;
import com.galvedex.forum.selectpic.PublicWay;
import com.galvedex.forum.ui.DropCoinActivity;
import com.galvedex.forum.ui.LoginActivity;
import com.galvedex.forum.ui.ManageMember;
import com.galvedex.forum.ui.PicActivity;
import com.galvedex.forum.ui.ThreadDetailMoreActivity;
import com.galvedex.forum.ui.WebViewPicGalleryActivity;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.util.FileUtils;
import com.galvedex.forum.util.ImageUtils;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.SynCookiesUtil;
import com.galvedex.forum.util.UIHelper;
import com.galvedex.forum.util.UploadUtil;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.util.recorder.MediaPlayUtil;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.ContentItem;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.search_result.UserModel;
import com.galvedex.forum.vo.threaddetail.DaShangModel;
import com.galvedex.forum.vo.threaddetail.DaShangResult;
import com.galvedex.forum.vo.threaddetail.FastReplyVariables;
import com.galvedex.forum.vo.threaddetail.HdApply;
import com.galvedex.forum.vo.threaddetail.Post;
import com.galvedex.forum.vo.threaddetail.ThreadActivity;
import com.galvedex.forum.vo.threaddetail.ThreadDetailVariables;
import com.galvedex.forum.widget.HorizontalListView;
import com.galvedex.forum.widget.ZoomImageView;
import com.galvedex.forum.widget.swipyrefresh.SwipyRefreshLayout;
import com.galvedex.forum.widget.swipyrefresh.SwipyRefreshLayoutDirection;
import com.google.gson.Gson;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * 帖子详情页面
 *
 */
public class ThreadDetailWebViewActivity extends BaseShareActivity implements
		OnClickListener {
	/**
	 * Target width handed to ImageUtils.scaleBitmap for every camera or album image, so the upload
	 * uses the scaled copy rather than the full-size file.
	 */
	private static final int DEFAULT_IMAGE_WIDTH = 620;
	private static final String TAG = "ThreadDetailWebViewActivity";
	/**
	 * Private request codes for the camera and album pickers; their results are handled in the
	 * first two cases of onActivityResult.
	 */
	private static final int REQUESTCODE_ADDPIC = 1001;
	private static final int REQUESTCODE_ADDGALLERY = 1002;
	/**
	 * Public request codes; onActivityResult here has branches for REPLY, MORE and THREAD_DASHANG,
	 * and results for any other code fall to the default branch.
	 */
	public static final int REQUESTCODE_REPLY = 10001;
	public static final int REQUESTCODE_MORE = 10002;
	public static final int REQUESTCODE_SHARE = 10003;
	public static final int REQUESTCODE_THREAD_DASHANG = 10004;

	/**
	 * Values of the "action" extra returned by ThreadDetailMoreActivity; a result without the
	 * extra reads as ACTION_CANCEL, which falls to the default branch and does nothing.
	 */
	public static final int ACTION_REFRESH = 1;
	public static final int ACTION_CHANGE_PAGE = 2;
	public static final int ACTION_ADD_FOLLOW = 3;
	public static final int ACTION_CANCEL = 4;

	/**
	 * The 'what' codes handled by MyHandler; the upload thread sends these so that progress and
	 * toasts are drawn on the main thread.
	 */
	public static final int MSG_UPDATE_PROGRESS = 2000;
	public static final int MSG_UPDATE_FAIL_PROGRESS = 2001;
	public static final int MSG_UPDATE_UPLOAD_PROGRESS = 2002;
	public static final int MSG_SHOW_TOAST_STR = 2003;
	public static final int MSG_SHOW_TOAST_RESID = 2004;
	/**
	 * Cap on images per reply, checked against both Bimp.tempSelectBitmap and getImageNum, and
	 * used by the thumbnail strip to hide the add tile once nine items exist.
	 */
	private static final int MAX_IMAGE_NUM = 9;
	/**
	 * When true, each upload response is written to the debug log.
	 */
	private static final boolean DEBUG = true;
	private ImageButton btnBack;
	private ImageButton btnSaveImg;
	private TextView tvTitle;
	private ImageButton btnMore, btnPrePage, btnNextPage;
	/**
	 * Vertical fling distance in pixels, set in onCreate from 100 dp; a fling longer than this
	 * collapses the compose area in MyGestureListener.
	 */
	private int flipDistance;

	private Button finishBtn;

	private Button retryBtn;
	private Button cancelBtn;
	private SharedPreferences shared;
	private EditText BottomReplyEditText;
	private Button bottomBtnSend;
	private ImageView bottomIconLike, bottomIconFav, bottomIconShare;
	private ImageView topShare;
	private LinearLayout zanbtn_Replytip_Layout, more_Edittext_SendBtn_Layout;
	private RelativeLayout changePageLine;
	private EditText goPage;
	private Button btnComplete, manager;
	private LinearLayout bottomMoreLayout;
	private ImageView stubImage;
	private LinearLayout bottomHorizonScrollViewLayout;
	private HorizontalListView horizonListView;
	private HorizontalListViewAdapter horizonListViewAdapter;
	private TextView clueImageNum;
	private TextView imageNumProgress;
	private TextView picCount;
	private ZoomImageView largeIv;
	private LinearLayout reply_bar;
	/**
	 * One entry per page of the thread; only its size is used, as the page count for go-to-page
	 * checks and for ThreadDetailMoreActivity. RequestInfoCallback only grows it, with empty
	 * lists.
	 */
	private List<List<Post>> pageList = new ArrayList<List<Post>>();
	private LinearLayout noReplyLine;
	/**
	 * Current page number, appended to loadurl on every paged load and moved by the swipe handlers
	 * and loadData.
	 */
	private int page = 1;
	/**
	 * Divisor used with the reply count to compute the number of pages in RequestInfoCallback.
	 */
	private int ppp = 10;

	private CDFanerVO<ThreadDetailVariables> threadDetailInfo;
	private InputMethodManager inputMethodManager;
	private String special;
	/**
	 * Upper bound for swiping to the next page, parsed from the metadata's replay_num; it stays 0
	 * when that value is missing or not numeric.
	 */
	private int replay_page;
	private boolean refresh = false;
	/**
	 * Activity data from the metadata, passed to the apply and manage screens; null until the
	 * metadata contains an activity.
	 */
	private ThreadActivity members;
	private boolean ishd = false;
	private int replies = 0;
	private boolean owner = false;
	public String playMsgId;

	private String tid;
	private String pid;
	private String authorid;
	private String fall_coin;
	/**
	 * Form token sent with the activity, favourite and reply requests; RequestInfoCallback,
	 * FavClickListener and sendText each overwrite it.
	 */
	private String formhash;
	private String toAuthor;
	private String shareTitle;
	private String shareMsg;
	private String shareImageUrl;
	private String shareContentUrl;
	/**
	 * Thread object from the metadata; null until RequestInfoCallback runs. The like and favourite
	 * listeners take it at click time.
	 */
	private com.galvedex.forum.vo.threaddetail.Thread thread = null;
	/**
	 * List of users who liked the thread. RequestInfoCallback replaces it with the server list, a
	 * successful like appends the current user, and the like-list link passes it on.
	 */
	private ArrayList<UserModel> likePerson = new ArrayList<UserModel>();
	/**
	 * Set when the logged-in user's uid appears in the activity's apply list or verify list;
	 * passed to the apply screens.
	 */
	private boolean isJoin = false;
	private GestureDetector gd;
	private Bitmap horizonBitmap;
	private Bitmap showBitmap;
	private String hdclose;
	private String title;
	/**
	 * Images picked for the reply. Each item holds the scaled path as url and the source path as
	 * origin, and the upload fills in its attachment id. The thumbnail adapter is given this same
	 * list, so deleting a thumbnail also removes the item here.
	 */
	private ArrayList<ContentItem> itemList = new ArrayList<ContentItem>();
	private ArrayList<String> mediaList = new ArrayList<String>();
	/**
	 * Created at construction so the upload task and JavaScript callbacks always have a
	 * main-thread handler to post to.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	private ProgressBar fileUploadProgress = null;
	private TextView fileFailNumProgress = null;
	private int fileLen = 0; // 需要上传的文件总数
	private int currentNum = 0; // 当前上传文件的序号
	private int failNum = 0; // 上传失败的文件数量
	int screenWidth = 0;
	private PopupWindow uploadDialog = null;
	private ProgressBar imgLoading;
	private Context mContext;
	private WebView webView;

	/**
	 * Prefixes of custom-scheme links emitted by the page; shouldOverrideUrlLoading strips the
	 * prefix with replace and uses the rest as the id or parameter.
	 */
	private static final String gothread = "yanyuwebview://tid=";
	private static final String tologin = "yanyuwebview://to_login";
	private static final String avatarurl = "yanyuwebview://uid=";
	private static final String activity_apply = "yanyuwebview://activityApply?tid=";
	private static final String activity_manager = "yanyuwebview://activityManage?tid=";
	private static final String activity_check = "yanyuwebview://activiytCheckResult?tid=";
	private static final String zan = "yanyuwebview://to_likelist";
	private static final String replyfloor = "yanyuwebview://replyFloor?pid=";
	/**
	 * Unlike the prefixes, gofloor and refreshurl are regular expressions tested with matches, so
	 * the whole URL must fit; in refreshurl the dots and dashes match loosely.
	 */
	private static final String gofloor = "^yanyuwebview://plate\\?title=.*&fid=.*";
	/**
	 * Any link starting with this prefix opens another thread; everything after it becomes the
	 * tid.
	 */
	private static final String gothreadurl = "http://bbs.example/forum.php?mod=viewthread&tid=";
	private static final String refreshurl = "http://bbs.example/thread-.*-1-1.html";
	private static final String click_img = "yanyuwebview://imgUrl=";
	
	private static final String weixinShare="yanyuwebview://weixinShare";
	private static final String weixinPengYouQuanShare="yanyuwebview://weixinPengYouQuanShare";
	private static final String SinaShare="yanyuwebview://SinaShare";
	private static final String QQQzoneShare="yanyuwebview://QQQzoneShare";
	/**
	 * Base thread URL ending in "&page=", set by getThreadUrl. Page-state callbacks compare URLs
	 * against it exactly, so only the bare URL without a page number matches.
	 */
	private String loadurl = "";
	/**
	 * Becomes true only when the bare loadurl finishes loading and false when it fails; tapping
	 * the reply bar is refused until it is true.
	 */
	private boolean loadover = false;
	private SwipyRefreshLayout swipeLayout;
	/**
	 * Starts true and is cleared the first time the bare loadurl starts loading.
	 */
	private boolean dialog = true;
	private TextView replyTip;

	/**
	 * Post being answered, parsed from JSON the page supplies in replyto. A tap on the reply bar
	 * resets it to null, which makes sendText post a plain reply with no reppid fields.
	 */
	private Post replyPost;

	private TextView clueRed;
	
	/**
	 * Builds the base URL for a tid and stores it in loadurl as a side effect; the caller in
	 * onCreate relies on that field, not on the return value. A null tid gives a URL ending in
	 * "tid=null&page=".
	 */
	private String getThreadUrl(String tid) {
		loadurl = "http://bbs.example/forum.php?mod=viewthread&tid=" + tid
				+ "&page=";
		return loadurl;

	}

	/**
	 * The extras must be read before initView, because initView checks ishd and authorid for the
	 * manager button and sets mContext, which the coin Intent below uses. initView must also run
	 * before setWebview, because it finds the WebView. A pid of "0" is treated as no pid.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_webview);
		tid = getIntent().getStringExtra("tid");
		getThreadUrl(tid);
		Log.v("test", loadurl);
		special = getIntent().getStringExtra("special");
		title = getIntent().getStringExtra("title");
		ishd = getIntent().getBooleanExtra("ishd", false);
		authorid = getIntent().getStringExtra("authorid");
		page = getIntent().getIntExtra("page", 1);
		pid = getIntent().getStringExtra("pid");
		hdclose = getIntent().getStringExtra("hdclose");
		fall_coin = getIntent().getStringExtra("fall_coin");
		if (StringUtils.equals("0", pid)) {
			pid = null;
		}
		initView();
		flipDistance = DesityUtils.dip2px(this, 100);
		// A fall_coin extra of "1" opens DropCoinActivity on top of this screen right away, while
		// the thread still loads underneath.
		if ("1".equals(fall_coin)) {
			Intent intent = new Intent(mContext, DropCoinActivity.class);
			startActivity(intent);
		}
		// Settings and clients are installed before the first load; loadinfo then fetches the
		// metadata in parallel with the page.
		setWebview();
		loadData();
		loadinfo();
	}

	/**
	 * Fetches thread metadata independently of the WebView; the response is handled by
	 * RequestInfoCallback, which fills threadDetailInfo and the state the buttons check.
	 */
	private void loadinfo() {
		HttpRequest.getThreadInfo(mContext, tid, new RequestInfoCallback(
				mContext));
	}

	/**
	 * Wires pull-to-refresh at both edges, configures the WebView, and installs the clients that
	 * drive the spinner and intercept page links.
	 */
	private void setWebview() {
		swipeLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
		swipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		// Pulling at the top goes back one page, never below 1, and reloads. Pulling at the bottom
		// goes forward only while page is below replay_page. Example: with page 2 and replay_page
		// 3, a bottom pull loads page 3 and shows the all-loaded toast; a further pull loads
		// nothing.
		swipeLayout
				.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(SwipyRefreshLayoutDirection direction) {
						if (direction == SwipyRefreshLayoutDirection.TOP) {
							if (page > 1) {
								page -= 1;
							}
							webView.loadUrl(loadurl + page);
							swipeLayout.setRefreshing(false);
						} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
							// The spinner is not stopped here after a forward load;
							// onProgressChanged stops it when the page reaches 100.
							if (page < replay_page) {
								page += 1;
								webView.loadUrl(loadurl + page);
							}
							if (page == replay_page) {
								swipeLayout.setRefreshing(false);
								Utils.showToast(mContext, "已全部加载");
							}

						}
					}
				});
		// JavaScript must be on for the page scripts and for the ANDROID interface; wide viewport
		// with overview mode fits the page to the screen width.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.requestFocus();
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// With no cache, every page or refresh fetches fresh HTML from the server.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Replaces the whole user-agent with this fixed string, so the server never sees the
		// WebView default.
		webView.getSettings().setUserAgentString("yanyuandroid dahebbsandroid");
		// Page scripts reach clickOnAvatar, getMessage and setReplyMessage through the global
		// object named ANDROID.
		webView.addJavascriptInterface(new JavascriptCall(), "ANDROID");
		Log.v("test", webView.getSettings().getUserAgentString());
		// Loading progress drives the swipe spinner: any value below 100 shows it, and 100 hides
		// it, also closing a spinner the user started.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					swipeLayout.setRefreshing(false);
				} else {
					if (!swipeLayout.isRefreshing())
						swipeLayout.setRefreshing(true);
				}
			}

			@Override
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				super.onHideCustomView();
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			// Returns true for every URL, so the WebView never follows a link by itself. Known
			// prefixes become native screens, the refresh pattern is loaded explicitly, and any
			// other link is dropped. Branches are tried in order and the first match wins.
			@SuppressLint("NewApi")
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The uid is whatever follows the prefix. The profile is opened on the main thread
				// and skipped when the uid is the logged-in user's own.
				if (url.startsWith(avatarurl)) {
					String uid = url.replace(avatarurl, "");
					if (CDFanerApplication.isLogin()) {
						mHandler.post(new Runnable() {
							public void run() {
								String mUid = ((CDFanerApplication) getApplicationContext())
										.getLoginInfo().getVariables()
										.getMemberUid();
								if (!mUid.equals(uid)) {
									Intent intent = new Intent(mContext,
											TaProfileActivity.class);
									intent.putExtra("is_mine", false);
									intent.putExtra("uid", uid);
									mContext.startActivity(intent);
								}
							}
						});
					} else {
						Toast.makeText(mContext, "需要登录后才能查看", Toast.LENGTH_LONG)
								.show();
					}

				} else if (url.equals(tologin)) {

					// Opens login only for a logged-out user; a logged-in user's tap is swallowed
					// without action.
					if (!CDFanerApplication.isLogin()) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
						return true;
					}

				} else if (url.startsWith(activity_apply)) {
					// Needs the metadata: the form puts in the subject, fid and the pid of the
					// first entry in the metadata post list, along with members, formhash and
					// isJoin.
					Intent intent = new Intent(mContext, HdApplyActivity.class);
					String tid = url.replace(activity_apply, "");
					if (!TextUtils.isEmpty(tid) && threadDetailInfo != null) {
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("tdActivity", members);
						mBundle.putString("title", threadDetailInfo
								.getVariables().getSubject());
						mBundle.putString("tid", tid);
						mBundle.putString("fid", threadDetailInfo.getVariables().getFid());
						mBundle.putString("pid", threadDetailInfo.getVariables().getPostList().get(0).getPid());
						mBundle.putString("formhash", formhash);
						mBundle.putBoolean("isJoin", isJoin);
						intent.putExtras(mBundle);
						mContext.startActivity(intent);
					}
				} else if (url.startsWith(activity_manager)) {
					// Opens member management with the activity data and form token; nothing
					// happens until the metadata has arrived.
					Intent intent = new Intent(mContext, ManageMember.class);
					String tid = url.replace(activity_manager, "");
					if (!TextUtils.isEmpty(tid) && threadDetailInfo != null) {
						Bundle b = new Bundle();
						b.putSerializable("members", members);
						b.putString("formhash", formhash);
						b.putString("tid", tid);
						intent.putExtras(b);
						mContext.startActivity(intent);
					}
				} else if (url.startsWith(activity_check)) {
					// Opens the apply-result list with the same activity data, tid, form token and
					// join flag.
					Intent intent = new Intent(mContext,
							HdApplyListActivity.class);
					String tid = url.replace(activity_check, "");
					if (!TextUtils.isEmpty(tid) && threadDetailInfo != null) {
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("tdActivity", members);
						mBundle.putString("tid", tid);
						mBundle.putString("formhash", formhash);
						mBundle.putBoolean("isJoin", isJoin);
						intent.putExtras(mBundle);
						mContext.startActivity(intent);
					}
				} else if (url.startsWith(zan)) {
					// Passes the current like list, which may already include the user's own like
					// if one was added locally.
					if (threadDetailInfo != null) {
						Intent intent = new Intent(mContext,
								ZanMoreActivity.class);
						intent.putExtra("list", likePerson);
						mContext.startActivity(intent);
					}
				} else if (url.startsWith(gothread)) {
					// Starts a new instance of this activity for the linked thread, stacked on top
					// of the current one.
					Intent intent = new Intent(mContext,
							ThreadDetailWebViewActivity.class);
					String tid = url.replace(gothread, "");
					if (!TextUtils.isEmpty(tid)) {
						intent.putExtra("tid", tid);
						mContext.startActivity(intent);
					}

				} else if (url.startsWith(gothreadurl)) {
					// Everything after the prefix becomes the tid, so "...tid=123&extra=1" yields
					// "123&extra=1".
					Intent intent = new Intent(mContext,
							ThreadDetailWebViewActivity.class);
					String tid = url.replace(gothreadurl, "");
					if (!TextUtils.isEmpty(tid)) {
						intent.putExtra("tid", tid);
						mContext.startActivity(intent);
					}

				} else if (url.startsWith(replyfloor)) {
					// A non-numeric pid is silently ignored. On API 19 and up the page function
					// returns its result through evaluateJavascript. On older versions loadUrl
					// runs the script without a return value, and the reply is built from
					// replyMessage, which setReplyMessage fills from the page.
					String pid = url.replace(replyfloor, "");
					try {
						long floorPid = Long.parseLong(pid.trim());
						int version = android.os.Build.VERSION.SDK_INT;
						if (version > 18) {
							webView.evaluateJavascript("replyFloor(" + floorPid + ")", new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String msg) {
									// evaluateJavascript delivers a JSON-encoded string: the outer
									// quotes are cut off and each backslash-quote becomes a plain
									// quote. Example: "{\"pid\":\"5\"}" in quotes becomes
									// {"pid":"5"}; the second pass removes any backslash-quote
									// pairs that remain.
									String result = msg.substring(1, msg.length()-1).replaceAll("\\\\\"", "\"");
									replyto(result.replaceAll("\\\\\"", ""));
								}
							});

						} else {
							// loadUrl returns before the script runs, so replyMessage at this
							// point holds whatever setReplyMessage last stored.
							webView.loadUrl("javascript:replyFloor(" + floorPid + ")");
							if (replyMessage != null
									&& !"".equals(replyMessage)) {
								replyto(replyMessage);
							}
						}
					} catch (NumberFormatException e) {

					}
				} else if (url.matches(gofloor)) {
					// The title and fid come from the query string. A malformed URI leaves both
					// empty, and without a fid no board screen opens.
					String title = "", fid = "";
					try {
						URI uri = new URI(url);
						String para = uri.getQuery();
						HashMap<String, String> result = Utils.getPara(para);
						if (result.containsKey("title")) {
							title = result.get("title");
						}
						if (result.containsKey("fid")) {
							fid = result.get("fid");
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(fid)) {
						Intent intent = new Intent(mContext,
								ThreadListActivity.class);
						intent.putExtra("fid", fid);
						intent.putExtra("board_name", title);
						mContext.startActivity(intent);
					}
				} else if (url.matches(refreshurl)) {
					// Thread URLs matching the refresh pattern are the only links loaded inside
					// this WebView.
					view.loadUrl(url);
				} else if (url.startsWith(click_img)) {
					// The rest of the link is passed as the image URL to the gallery screen.
					String imgUrl = url.replace(click_img, "");
					Intent i = new Intent(mContext,
							WebViewPicGalleryActivity.class);
					i.putExtra("imgUrl", imgUrl);
					mContext.startActivity(i);
				}else if(url.startsWith(weixinShare)){
					// The four share links reuse shareImageUrl and shareContentUrl; title is the
					// subject once the metadata has replaced the Intent title.
					shareWx(shareImageUrl, title, shareContentUrl, "other");
				}else if(url.startsWith(weixinPengYouQuanShare)){
					sharePyq(shareImageUrl, title, shareContentUrl, "other");
				}else if(url.startsWith(SinaShare)){
					shareCommon(SHARE_MEDIA.SINA, shareImageUrl, title, title, shareContentUrl, "other");
				}else if(url.startsWith(QQQzoneShare)){
					shareCommon(SHARE_MEDIA.QZONE, shareImageUrl, title, title, shareContentUrl, "other");
				}
				// Consumed in every case, including unmatched URLs.
				return true;

			}

			// Only the bare loadurl matches; paged URLs such as loadurl plus "2" never clear the
			// flag.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.equals(loadurl) && dialog) {
					dialog = false;
				}

			}

			// Only the bare URL from loadData() sets loadover; finishing a paged URL leaves it as
			// it was.
			public void onPageFinished(WebView view, String url) {
				if (url.equals(loadurl)) {
					loadover = true;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.v("test", errorCode + " " + description);
				// A failed load of the bare URL turns loadover off again, so replying stays
				// blocked until a later successful load of that URL.
				if (failingUrl.equals(loadurl)) {
					loadover = false;
				}
			}

		});
	}

	/**
	 * Finds all views and sets mContext, so it must run before setWebview and before anything that
	 * starts Intents with mContext.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("WrongViewCast")
	private void initView() {
		mContext = this;
		// Bimp's static selection state is reset on every entry to this screen, before any count
		// of tempSelectBitmap is read.
		Bimp.lastCount = 0;
		Bimp.init();
		initPopupWindow();
		shared = this.getSharedPreferences("CDFanerApplication", Context.MODE_PRIVATE);

		manager = (Button) this.findViewById(R.id.manager);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The manager button appears only on activity threads whose author is the logged-in user,
		// comparing the login uid with the authorid extra.
		if (ishd && CDFanerApplication.isLogin() && ((CDFanerApplication) getApplicationContext()).getLoginInfo() != null) {
			String uid = ((CDFanerApplication) getApplicationContext())
					.getLoginInfo().getVariables().getMemberUid();
			Log.v("uid", "myuid" + uid + " " + authorid);
			owner = uid.equals(authorid);
			if (owner) {
				manager.setVisibility(View.VISIBLE);
				manager.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(ThreadDetailWebViewActivity.this,
								ManageMember.class);
						Bundle b = new Bundle();
						b.putSerializable("members", members);
						b.putString("tid", tid);
						i.putExtras(b);
						startActivity(i);
					}
				});

			}
		}

		stubImage = (ImageView) findViewById(R.id.stub_image);
		changePageLine = (RelativeLayout) findViewById(R.id.change_page_line);
		btnPrePage = (ImageButton) findViewById(R.id.btn_pre_page);
		btnNextPage = (ImageButton) findViewById(R.id.btn_next_page);
		goPage = (EditText) findViewById(R.id.go_page);
		btnComplete = (Button) findViewById(R.id.btn_complete);
		largeIv = (ZoomImageView) findViewById(R.id.large_iv);
		// A tap on the enlarged image closes the overlay: it drops the bitmap, hides the save
		// button and spinner, and plays the exit animation. btnSaveImg and imgLoading are assigned
		// a few lines below; the listener only reads them on a later touch.
		largeIv.setSingleTouchListener(new ZoomImageView.SingleTouchListener() {
			public void onSingleTouch() {
				largeIv.setImageBitmap(null);
				largeIv.setImageResource(0);
				largeIv.setVisibility(View.GONE);
				btnSaveImg.setVisibility(View.GONE);
				imgLoading.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(
						ThreadDetailWebViewActivity.this, R.anim.zoom_exit);
				animation.setDuration(300);
				largeIv.startAnimation(animation);
			}
		});
		largeIv.setClickable(true);
		largeIv.setFocusable(true);
		largeIv.setFocusableInTouchMode(true);
		imgLoading = (ProgressBar) findViewById(R.id.img_loading);
		btnSaveImg = (ImageButton) findViewById(R.id.btn_save_img);

		tvTitle = (TextView) findViewById(R.id.tv_title);

		// Inflated without a parent.
		noReplyLine = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.no_reply_view, null);
		reply_bar = (LinearLayout) findViewById(R.id.reply_bar);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnMore = (ImageButton) findViewById(R.id.btn_more);
		topShare = (ImageView) findViewById(R.id.top_share);
		bottomIconLike = (ImageView) findViewById(R.id.bottom_icon_like);
		bottomIconFav = (ImageView) findViewById(R.id.bottom_icon_fav);
		bottomIconShare = (ImageView) findViewById(R.id.bottom_icon_share);
		bottomBtnSend = (Button) findViewById(R.id.bottom_btn_send);
		bottomBtnSend.setClickable(true);
		bottomMoreLayout = (LinearLayout) findViewById(R.id.bottom_more_layout);
		BottomReplyEditText = (EditText) findViewById(R.id.et_bottom_reply);
		bottomHorizonScrollViewLayout = (LinearLayout) findViewById(R.id.bottom_horizonscrollview_layout);
		zanbtn_Replytip_Layout = (LinearLayout) findViewById(R.id.zanbtn_replytip_layout);
		more_Edittext_SendBtn_Layout = (LinearLayout) findViewById(R.id.more_edittext_send_layout);
		picCount = (TextView) findViewById(R.id.picCount);
		clueImageNum = (TextView) findViewById(R.id.imageNum);
		clueRed = (TextView) findViewById(R.id.clueCount);
		replyTip = (TextView) findViewById(R.id.reply_tip);
		replyTip.setHint(R.string.reply_tip);
		horizonListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		tvTitle.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.listview);
		btnMore.setOnClickListener(this);
		topShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		reply_bar.setOnClickListener(this);
		bottomIconShare.setOnClickListener(this);
		bottomIconLike.setOnClickListener(this);
		bottomIconFav.setOnClickListener(this);
		btnPrePage.setOnClickListener(this);
		btnNextPage.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
		// 禁止goPage编辑框输入非法内容
		goPage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clamps typed page numbers to pageList.size(); text that does not parse counts as
				// 0 and is left alone. Example: with 5 pages, typing 7 turns the text into "5"
				// with the cursor at the end. The setText call fires this watcher again, but 5 is
				// not above the limit, so it stops.
				int val = 0;
				try {
					val = Integer.valueOf(s.toString());
				} catch (final Exception e) {

				}

				if (val > pageList.size()) {
					goPage.setText(String.valueOf(pageList.size()));
					Selection.setSelection(goPage.getEditableText(),
							String.valueOf(pageList.size()).length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The send button is disabled while a reply is in flight; returning to the screen always
	 * re-enables it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		bottomBtnSend.setClickable(true);
	}

	/**
	 * Every overload ends in the four-argument version below.
	 */
	private void loadData(int loadPage, String pid, String msg) {
		loadData(loadPage, pid, false, msg);
	}

	private void loadData(final int loadPage, String pid) {
		loadData(loadPage, pid, "正在加载....");
	}

	/**
	 * Syncs cookies, records loadPage as the current page and loads loadurl plus that number.
	 * Example: loadPage 3 loads "...&page=3", and later swipes continue from page 3.
	 */
	private void loadData(int loadPage, String pid, final boolean isReply,
			String msg) {
		Log.v("test", loadurl);
		// Cookies are synced before each load, so the WebView request goes out after cookie state
		// is prepared.
		SynCookiesUtil.synCookies(ThreadDetailWebViewActivity.this, loadurl);
		page = loadPage;
		webView.loadUrl(loadurl + page);
		Log.v("test", "after loadurl");
	}

	/**
	 * Loads the bare base URL, the only URL that can set loadover and clear dialog.
	 */
	private void loadData() {
		SynCookiesUtil.synCookies(ThreadDetailWebViewActivity.this, loadurl);
		webView.loadUrl(loadurl);
	}

	/**
	 * Dispatches on the view instance for fields wired in initView, and on the layout id for the
	 * picture and location buttons.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// canSend needs 3 or more characters or at least one selected image. The button is
		// disabled to block double sends; the reply callbacks and onResume enable it again.
		if (v == bottomBtnSend) {
			String replyWord = BottomReplyEditText.getText().toString();
			boolean isMeet = canSend(replyWord);
			if (isMeet) {
				bottomBtnSend.setClickable(false);
				reply();
			} else {
				Utils.showToast(mContext, "亲,回复内容不能少于3个字~");
			}
		} else if (id == R.id.btn_take_picture) {
			// The limit is checked against tempSelectBitmap, the same list the camera result
			// appends to.
			if (Bimp.tempSelectBitmap.size() < MAX_IMAGE_NUM) {
				selectPicFromCamera();
			} else {
				Utils.showToast(mContext, R.string.out_of_max_image_num);
			}
		} else if (id == R.id.btn_picture) {
			// With nothing selected this goes straight to the album; otherwise it shows the
			// thumbnail strip so the current selection can be edited.
			if (Bimp.tempSelectBitmap.size() == 0) {
				selectPicFromLocal(); // 图库选择图片
			} else {
				bottomMoreLayout.setVisibility(View.GONE);
				bottomHorizonScrollViewLayout.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.btn_location) {

		} else if (v == btnBack) {

			// Clears the shared selection and finishes every activity listed in
			// PublicWay.activityList before finishing this one.
			Bimp.tempSelectBitmap.clear();
			hideKeyboard();
			for (int i = 0; i < PublicWay.activityList.size(); i++) {
				if (null != PublicWay.activityList.get(i)) {
					PublicWay.activityList.get(i).finish();
				}
			}
			finish();
			return;
		} else if (v == btnMore) {

			// Opens the more screen even when the metadata is missing, so totalPage may be 0; the
			// choice comes back in the REQUESTCODE_MORE case.
			if (thread == null) {
				Utils.showToast(ThreadDetailWebViewActivity.this, "请等待帖子内容加载成功");
			}
			Intent intent = new Intent(this, ThreadDetailMoreActivity.class);
			intent.putExtra("totalPage", pageList.size());
			startActivityForResult(intent, REQUESTCODE_MORE);

		} else if (v == reply_bar) {
			// Switches the bottom bar from the like/tip row to the edit row and opens the
			// keyboard. Clearing replyPost means the next send replies to the thread, not to a
			// floor.
			if (loadover) {
				reply_bar.setVisibility(View.GONE);
				zanbtn_Replytip_Layout.setVisibility(View.GONE);
				more_Edittext_SendBtn_Layout.setVisibility(View.VISIBLE);
				BottomReplyEditText.setVisibility(View.VISIBLE);
				if (Bimp.tempSelectBitmap.size() != 0) {
					clueRed.setVisibility(View.VISIBLE);
				}
				replyTip.setHint(R.string.reply_tip);
				BottomReplyEditText.setHint(R.string.reply_tip);
				showKeyboard(BottomReplyEditText);
				replyPost = null;
			} else {
				Utils.showToast(this, "请等待帖子内容加载成功");
			}
		} else if (v == bottomIconLike) {
			// The like icon is disabled until the request answers; LikeClickListener's callback
			// enables it again.
			if (threadDetailInfo == null) {
				return;
			}
			if (CDFanerApplication.isLogin()) {
				bottomIconLike.setClickable(false);
				new LikeClickListener(thread).onClick(bottomIconLike);
			} else {
				Utils.showToast(this, "您尚未登录！");
			}
		} else if (v == bottomIconFav) {
			if (threadDetailInfo == null) {
				return;
			}
			if (CDFanerApplication.isLogin()) {
				bottomIconFav.setClickable(false);
				new FavClickListener(thread).onClick(bottomIconFav);
			} else {
				Utils.showToast(mContext, "您尚未登录！");
			}
		} else if (v == bottomIconShare) {
			// shareContentUrl is set only in RequestInfoCallback, so an empty value means the
			// metadata has not arrived.
			if (StringUtils.isEmpty(shareContentUrl)) {
				Utils.showToast(this, "请等待帖子内容加载成功");
				return;
			}
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("title", shareTitle);
			intent.putExtra("tid", tid);
			intent.putExtra("imageUrl", shareImageUrl);
			intent.putExtra("content", shareMsg);

			Log.e("", "----查看分享的链接  shareContentUrl----" + shareContentUrl);

			intent.putExtra("contentUrl", shareContentUrl);
			startActivity(intent);
		} else if (v == topShare) {
			if (StringUtils.isEmpty(shareContentUrl)) {
				Utils.showToast(this, "请等待帖子内容加载成功");
				return;
			}
			// Same as the bottom share button, but also sets isHD to true.
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("title", shareTitle);
			intent.putExtra("tid", tid);
			intent.putExtra("imageUrl", shareImageUrl);
			intent.putExtra("isHD", true);
			intent.putExtra("content", shareMsg);
			intent.putExtra("contentUrl", shareContentUrl);
			startActivity(intent);
		} else if (v == tvTitle) {

		} else if (v == btnComplete) {
			// An empty box means the current page. Text that does not parse leaves val at 1, which
			// always passes the range check. Example: with 4 pages, "3" loads page 3, while "0" or
			// "5" shows the wrong-page toast.
			int val = 1;
			if (StringUtils.isEmpty(goPage.getEditableText().toString())) {
				val = page;
			} else {
				try {
					val = Integer.valueOf(goPage.getEditableText().toString());
				} catch (final Exception e) {
					e.printStackTrace();
				}

			}
			if (val < 1 || val > pageList.size()) {
				Utils.showToast(this, "输入页码不正确");
				return;
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(goPage.getWindowToken(), 0); // 强制隐藏键盘
			changePageLine.setVisibility(View.GONE);
			loadData(val, null, "正在加载第" + val + "页数据");
		}
	}

	/**
	 * 手机图库选择图片
	 */
	public void selectPicFromLocal() {
		// Counts images already in itemList and lets the album select only the remaining slots.
		// Example: 3 images picked, so max_multi_select is 6. The app's own imgCache folder is
		// excluded from the album.
		MobclickAgent.onEvent(this, "ShowAlbum");
		Log.i(TAG, "相册");
		// getImageNum counts itemList, while the camera path checks tempSelectBitmap; album
		// results are added only to itemList, so the two counts can differ.
		int num = getImageNum();
		if (num >= MAX_IMAGE_NUM) {
			Utils.showToast(mContext, R.string.out_of_max_image_num);
		} else {
			Intent intent = new Intent(mContext, AlbumActivity.class);
			intent.putExtra("max_multi_select", MAX_IMAGE_NUM - num);
			intent.putExtra(
					"not_show",
					new String[] { Environment.getExternalStorageDirectory()
							+ File.separator + "com.galvedex.yanyu" + File.separator
							+ "imgCache" });
			startActivityForResult(intent, REQUESTCODE_ADDGALLERY);
		}
	}

	/**
	 * Path of the file the camera writes to; set just before the camera starts and read when its
	 * result comes back.
	 */
	private String filePath;

	/**
	 * Requires external storage. Names the file with the current time in milliseconds, so each
	 * photo gets a fresh name, and creates the folder first. EXTRA_OUTPUT makes the camera write
	 * the full image to that file instead of returning a thumbnail.
	 */
	private void selectPicFromCamera() {
		MobclickAgent.onEvent(this, "ShowCamera");
		// 目前判断有没有内存卡
		if (!Utils.isStorageExists()) {
			Utils.showToast(mContext, R.string.sd_card_is_not_exist_need_to_mount);
			return; // 如果sd卡未装载 中断
		}
		if (getImageNum() >= MAX_IMAGE_NUM) {
			Utils.showToast(mContext, R.string.out_of_max_image_num);
		} else {
			Log.i(TAG, "拍照");
			File cameraFile = new File(FileUtils.DIRECTORY, "yanyu"
					+ System.currentTimeMillis() + ".jpg");

			cameraFile.getParentFile().mkdirs();

			filePath = cameraFile.getAbsolutePath();

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(filePath)));
			intent.putExtra("orientation", 0);
			startActivityForResult(intent, REQUESTCODE_ADDPIC);
		}
	}

	/**
	 * Acts only when the attachment panel is hidden: it hides the keyboard and reply bar and shows
	 * the panel with the current image count. Calling it again while the panel is open does
	 * nothing.
	 */
	public void toggleMore(View view) {
		if (bottomMoreLayout.getVisibility() == View.GONE) {
			hideKeyboard();
			reply_bar.setVisibility(View.GONE);
			if (Bimp.tempSelectBitmap.size() != 0) {
				picCount.setVisibility(View.VISIBLE);
				clueRed.setVisibility(View.VISIBLE);
				picCount.setText(Bimp.tempSelectBitmap.size()
						+ "");
			} else {
				picCount.setVisibility(View.GONE);
			}

			bottomMoreLayout.setVisibility(View.VISIBLE);
			bottomHorizonScrollViewLayout.setVisibility(View.GONE);
		}
	}

	private void hideKeyboard() {
		// Skips hiding when the window's soft-input mode is already the hidden state, or when no
		// view has focus to supply a window token.
		if (this.getWindow().getAttributes().softInputMode != LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The view must be focused before showSoftInput, or the request has no target.
	 */
	private void showKeyboard(View editText) {
		editText.setFocusable(true);
		editText.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editText, 0);
	}

	/**
	 * Builds a new adapter over itemList on every call, so the strip always shows the full current
	 * list.
	 */
	private void initHorizonScrollView() {
		horizonListViewAdapter = new HorizontalListViewAdapter(
				getApplicationContext(), itemList);
		horizonListView.setAdapter(horizonListViewAdapter);

		// Example: 2 images selected gives counts of 2 chosen and 7 remaining.
		clueImageNum.setText("已选" + Bimp.tempSelectBitmap.size() + "张，还剩"
				+ (MAX_IMAGE_NUM - Bimp.tempSelectBitmap.size()) + "张可选");
	
		
		clueRed.setVisibility(View.VISIBLE);
	}

	/**
	 * Carries a string resource id in arg1, so worker threads can show a toast through MyHandler.
	 */
	private void sendShowToastMessage(int msgId) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = msgId;
		msg.what = MSG_SHOW_TOAST_RESID;
		mHandler.sendMessage(msg);
	}

	/**
	 * Counts image items in itemList; other item types are ignored.
	 */
	private int getImageNum() {
		int num = 0;
		for (ContentItem item : itemList) {
			if (item.getType() == ContentItem.TYPE_IMAGE) {
				num++;
			}
		}
		return num;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Only RESULT_OK results are handled; cancelled pickers and screens leave every bit of state
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Scales the photo, adds it to both itemList and tempSelectBitmap, and asks the media
			// scanner to index it. Any exception during this turns into a failure toast sent
			// through the handler.
			case REQUESTCODE_ADDPIC: // 调用系统相机返回
				try {
					String scaledPath = ImageUtils.scaleBitmap(mContext,
							Uri.fromFile(new File(filePath)),
							DEFAULT_IMAGE_WIDTH);
					itemList.add(new ContentItem(ContentItem.TYPE_IMAGE, null,
							scaledPath, null, filePath));

					ImageItem temp = new ImageItem();
					temp.imagePath = filePath;
					temp.thumbnailPath = scaledPath;
					Bimp.tempSelectBitmap.add(temp);

					FileUtils.mediaScan(mContext, new File(filePath));

					// A null scaledPath still leaves the item in both lists; only the strip is
					// hidden.
					if (scaledPath != null) {
						bottomHorizonScrollViewLayout.setVisibility(View.VISIBLE);
						bottomMoreLayout.setVisibility(View.GONE);
						initHorizonScrollView();
					} else {
						bottomHorizonScrollViewLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendShowToastMessage(R.string.take_pic_failure);
				}
				break;
			case REQUESTCODE_ADDGALLERY: // 操作图库返回
				// Each selected path is parsed as a Uri and scaled. A failure skips only that
				// path, with a toast, and the rest are still added.
				mediaList = (ArrayList<String>) data
						.getSerializableExtra("selectedPaths");
				if (mediaList != null && !mediaList.isEmpty()) {
					for (String mediaPath : mediaList) {
						try {
							String scaledPath = ImageUtils.scaleBitmap(mContext,
									Uri.parse(mediaPath),
									DEFAULT_IMAGE_WIDTH);
							itemList.add(new ContentItem(
									ContentItem.TYPE_IMAGE, null, scaledPath, null,
									mediaPath));
						} catch (Exception e) {
							e.printStackTrace();
							sendShowToastMessage(R.string.choose_pic_failure);
						}
					}
					// Tests the whole itemList, so earlier items keep the strip visible even if
					// every new path failed.
					if (itemList.size() > 0) {
						bottomHorizonScrollViewLayout.setVisibility(View.VISIBLE);
						bottomMoreLayout.setVisibility(View.GONE);
						initHorizonScrollView();
					} else {
						bottomHorizonScrollViewLayout.setVisibility(View.GONE);
					}
				}
				break;
			// Reloads at the floor (page) the reply screen returns, defaulting to page 1.
			case REQUESTCODE_REPLY:
				int floor = data.getIntExtra("floor", 1);
				String pid = data.getStringExtra("pid");
				loadData(floor, pid, true, "正在加载回复...");
				break;
			case REQUESTCODE_MORE:
				int action = data.getIntExtra("action", ACTION_CANCEL);
				switch (action) {
				// Refresh always goes back to page 1.
				case ACTION_REFRESH:
					MobclickAgent.onEvent(this, "DisplayRefresh");
					refresh = true;
					loadData(1, null, "正在刷新...");
					break;
				case ACTION_CHANGE_PAGE:
					MobclickAgent.onEvent(this, "JumpPage");
					// Jumping needs more than one page. The hint shows current/total, for example
					// "2/5", and the keyboard is forced open 500 ms later, not immediately.
					if (pageList.size() <= 1) {
						Utils.showToast(this, "当前帖子只有一页数据，不需要翻页");
						return;
					}
					changePageLine.setVisibility(View.VISIBLE);
					goPage.setText("");
					goPage.setHint(page + "/" + pageList.size());
					goPage.requestFocus();
					goPage.postDelayed(new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.showSoftInput(goPage, InputMethodManager.SHOW_FORCED);
						}
					}, 500);
					break;
				case ACTION_ADD_FOLLOW:
					MobclickAgent.onEvent(this, "FollowFromDispay");
					addFollow();
					break;
				default:
					break;
				}
				break;
			case REQUESTCODE_THREAD_DASHANG:
				// Adds the reward locally: with total "10" and coinNum "5", the total becomes "15"
				// and the model is appended to the list. Only the in-memory metadata changes;
				// nothing is sent to the page.
				DaShangModel dashangModel = (DaShangModel) data.getSerializableExtra("dashangmodel");

				if(threadDetailInfo.getVariables().getDaShangResult() != null){  
                    
                    DaShangResult daShangResult = threadDetailInfo.getVariables().getDaShangResult();  
                    if(daShangResult.getTotal() != null){  
                        int total = Integer.valueOf(daShangResult.getTotal());  
                        if(dashangModel.getCoinNum() != null){  
                            total = total + Integer.valueOf(dashangModel.getCoinNum());  
                        }  
                        daShangResult.setTotal(total+"");  
                    }  
                    ArrayList<DaShangModel> list = daShangResult.getDaShangList();  
                    list.add(dashangModel);  
                    daShangResult.setDaShangList(list);  
                }  
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Back first closes the enlarged image if it is showing; otherwise it finishes the activity
	 * and still passes the key on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the overlay right away and loads the full image with memory and disk caching. While it
	 * loads, the small version from the disk cache is shown as a placeholder, if one is cached.
	 */
	public void showImage(String imageUrl, final String smallImgUrl) {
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
						// A missing cache file or decode error just blanks the placeholder.
						// Running out of memory recycles showBitmap first.
						try {
							File cacheFile = ImageLoader.getInstance()
									.getDiscCache().get(smallImgUrl);
							showBitmap = BitmapFactory
									.decodeFile(cacheFile
											.getAbsolutePath());
							stubImage.setImageBitmap(showBitmap);

						} catch (Exception e) {
							stubImage.setImageResource(0);
						} catch (OutOfMemoryError e) {
							if (showBitmap != null && !showBitmap.isRecycled()) {
								showBitmap.recycle();
								Log.e(TAG,
										"---"
												+ TAG
												+ "  onLoadingCancelled showBitmap回收----");
								showBitmap = null;
							}
							System.gc();
							stubImage.setImageResource(0);
						}
					}

					// A failure or a cancel shows the toast, recycles the placeholder bitmap and
					// hides the whole overlay.
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Utils.showToast(ThreadDetailWebViewActivity.this, "图片加载失败");
						if (showBitmap != null && !showBitmap.isRecycled()) {
							showBitmap.recycle();
							Log.e(TAG, "---" + TAG
									+ "  onLoadingFailed showBitmap回收----");
							showBitmap = null;
						}
						System.gc();
						imgLoading.setVisibility(View.GONE);
						stubImage.setVisibility(View.GONE);
						largeIv.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(final String imageUri,
							View view, final Bitmap loadedImage) {
						imgLoading.setVisibility(View.GONE);
						stubImage.setVisibility(View.GONE);
						// The save button is offered only if the overlay is still showing, since
						// the user may have closed it while the image was loading.
						if (largeIv.isShown()) {
							btnSaveImg.setVisibility(View.VISIBLE);
							btnSaveImg.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									UIHelper.saveImage(
											ThreadDetailWebViewActivity.this,
											loadedImage);
								}
							});

						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						imgLoading.setVisibility(View.GONE);
						largeIv.setVisibility(View.GONE);
						stubImage.setVisibility(View.GONE);
						if (showBitmap != null && !showBitmap.isRecycled()) {
							showBitmap.recycle();
							Log.e(TAG, "---"
									+ TAG
									+ "  onLoadingCancelled showBitmap回收----");
							showBitmap = null;
						}
						System.gc();
					}
				});
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.zoom_enter);
		animation.setDuration(300);
		largeIv.startAnimation(animation);
	}

	/**
	 * Sends empty strings when the metadata or thread is missing. The server's message text is
	 * shown on success and on any other non-empty reply; a missing message or empty text shows the
	 * generic failure string.
	 */
	public void addFollow() {
		String formhash = "";
		if (threadDetailInfo != null && threadDetailInfo.getVariables() != null) {
			formhash = threadDetailInfo.getVariables().getFormhash();
		}
		String tuid = thread == null ? "" : thread.getAuthorid();
		HttpRequest
				.addFollow(
						ThreadDetailWebViewActivity.this,
						formhash,
						tuid,
						"正在添加收听...",
						new AbstractHttpRequestCallBack<CDFanerVO<com.galvedex.forum.vo.Variables>>(
								ThreadDetailWebViewActivity.this) {

							@Override
							public void onSuccess(
									CDFanerVO cdfaner) {
								if (cdfaner.getMessage() == null) {
									Utils.showToast(
											ThreadDetailWebViewActivity.this,
											R.string.add_follow_failure);
								} else if (TextUtils.equals(cdfaner.getMessage()
										.getMessageval(), "follow_add_succeed")) {
									Utils.showToast(
											ThreadDetailWebViewActivity.this,
											cdfaner.getMessage().getMessagestr());
								} else if (TextUtils.isEmpty(cdfaner
										.getMessage().getMessagestr())) {
									Utils.showToast(
											ThreadDetailWebViewActivity.this,
											R.string.add_follow_failure);
								} else {
									Utils.showToast(
											ThreadDetailWebViewActivity.this,
											cdfaner.getMessage().getMessagestr());
								}
							}

						});
	}

	/**
	 * Only images that have no attachment id yet are uploaded, so a retry after partial failure
	 * sends only the failed ones. Example: 3 images with 1 failure, so a retry uploads 1. With
	 * nothing to upload the text goes straight to sendText.
	 */
	private void reply() {
		if (CDFanerApplication.isLogin()) {
			ArrayList<ContentItem> imageList = new ArrayList<ContentItem>();
			for (ContentItem item : itemList) {
				if (item.getType() == ContentItem.TYPE_IMAGE
						&& TextUtils.isEmpty(item.getAttachmentId())) {
					imageList.add(item);
				}
			}
			// The counters are reset before the dialog opens, because MyHandler updates them as
			// the task reports.
			if (imageList.size() > 0) {
				fileLen = imageList.size();
				currentNum = 0;
				failNum = 0;
				showUploadDialog();
				new UploadImageTask().execute(imageList
						.toArray(new ContentItem[imageList.size()]));
			} else {
				sendText(BottomReplyEditText.getText().toString());
			}

		} else {
			Utils.showToast(ThreadDetailWebViewActivity.this, R.string.unlogin);
			Intent intent = new Intent(ThreadDetailWebViewActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Finish and retry start hidden and are shown by onPostExecute once the upload ends; the
	 * dialog is centred on the frameLayout view.
	 */
	private void showUploadDialog() {
		finishBtn.setVisibility(View.GONE);
		retryBtn.setVisibility(View.GONE);
		uploadDialog.showAtLocation(
				(View) ThreadDetailWebViewActivity.this.findViewById(R.id.frameLayout),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * The upload dialog is three quarters of the screen width; for example, a 1080 px screen gives
	 * 810 px.
	 */
	private void initPopupWindow() {
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		View v = LayoutInflater.from(this).inflate(R.layout.post_image_window, null);
		uploadDialog = new PopupWindow(v, (screenWidth * 3 / 4),
				LayoutParams.WRAP_CONTENT);
		uploadDialog.setFocusable(true);
		fileUploadProgress = (ProgressBar) v.findViewById(R.id.file_upload_progress);
		imageNumProgress = (TextView) v.findViewById(R.id.image_num_progress);
		fileFailNumProgress = (TextView) v.findViewById(R.id.image_fail_num);
		finishBtn = (Button) v.findViewById(R.id.finish_btn);
		retryBtn = (Button) v.findViewById(R.id.retry_btn);
		cancelBtn = (Button) v.findViewById(R.id.cancel_btn);
		// Finish closes the dialog and posts the text with the attachments that did upload.
		finishBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadDialog.dismiss();
				sendText(BottomReplyEditText.getText().toString());
			}
		});

		// Retry runs reply() again, which picks only items still missing an attachment id.
		retryBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reply();
			}
		});

		// Cancel only closes the dialog; itemList and any attachment ids gathered so far remain.
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadDialog.dismiss();
			}
		});
	}

	/**
	 * Holds the activity weakly, so queued upload messages do not keep a finished activity alive.
	 * Messages that arrive after it has been collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<ThreadDetailWebViewActivity> mActivity;

		public MyHandler(ThreadDetailWebViewActivity activity) {
			mActivity = new WeakReference<ThreadDetailWebViewActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ThreadDetailWebViewActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				// arg1 is the per-file progress value put on the message by the sender.
				case MSG_UPDATE_PROGRESS:
					activity.fileUploadProgress.setProgress(msg.arg1);
					break;
				// Each failed file adds one to failNum, which onPostExecute reads to choose
				// between auto-send and retry.
				case MSG_UPDATE_FAIL_PROGRESS:
					activity.failNum += 1;
					activity.fileFailNumProgress.setVisibility(View.VISIBLE);
					activity.fileFailNumProgress.setText("共" + activity.failNum
							+ "张图片上传失败");
					activity.fileUploadProgress.setProgress(0);
					break;
				// The counter is incremented before display, so the first file reads 1/3 for three
				// images. The per-file bar resets to 0.
				case MSG_UPDATE_UPLOAD_PROGRESS:
					activity.imageNumProgress.setText("当前上传图片："
							+ (++activity.currentNum) + "/" + activity.fileLen);
					activity.fileUploadProgress.setProgress(0);
					break;
				case MSG_SHOW_TOAST_STR:
					String tip = (String) msg.obj;
					Utils.showToast(activity, tip);
					break;
				case MSG_SHOW_TOAST_RESID:
					Utils.showToast(activity, msg.arg1);
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Written from the JavaScript thread by setReplyMessage and read on the UI thread by the
	 * floor-reply branch for older API levels.
	 */
	private String replyMessage = "";

	/**
	 * Methods called by page scripts; the WebView runs them off the main thread, so opening
	 * screens is posted through mHandler.
	 */
	private class JavascriptCall {
		/**
		 * Opens another user's profile; the uid compare skips the logged-in user's own avatar.
		 */
		@JavascriptInterface
		public void clickOnAvatar(final String uid) {
			Log.v("test", uid);
			if (CDFanerApplication.isLogin()) {
				mHandler.post(new Runnable() {
					public void run() {
						String mUid = ((CDFanerApplication) getApplicationContext())
								.getLoginInfo().getVariables().getMemberUid();
						if (!mUid.equals(uid)) {
							Intent intent = new Intent(mContext,
									TaProfileActivity.class);
							intent.putExtra("is_mine", false);
							intent.putExtra("uid", uid);
							mContext.startActivity(intent);
						}
					}
				});
			} else {
				Toast.makeText(mContext, "需要登录后才能查看", Toast.LENGTH_LONG).show();
			}

		}

		/**
		 * Opens the profile for the given uid with no self check, unlike clickOnAvatar.
		 */
		@JavascriptInterface
		public void getMessage(final String uid) {
			Log.v("test", uid);
			if (CDFanerApplication.isLogin()) {
				mHandler.post(new Runnable() {
					public void run() {
						Intent intent = new Intent(mContext,
								TaProfileActivity.class);
						intent.putExtra("is_mine", false);
						intent.putExtra("uid", uid);
						mContext.startActivity(intent);
					}
				});
			} else {
				Toast.makeText(mContext, "需要登录后才能查看", Toast.LENGTH_LONG).show();
			}

		}
		
		/**
		 * Stores the JSON of the floor being replied to, for the loadUrl path used before API 19.
		 */
		@JavascriptInterface
		public void setReplyMessage(String message){
			ThreadDetailWebViewActivity.this.replyMessage = message;
			
		}
	}

	/**
	 * Uploads images one after another on a background thread, reporting progress and failures to
	 * MyHandler. On success an image gets its attachment id, which constructText and sendText
	 * later turn into post content.
	 */
	private class UploadImageTask extends
			AsyncTask<ContentItem, Void, Boolean> {

		@Override
		protected Boolean doInBackground(ContentItem... params) {
			// Reads the login hash and uid for the form; reply() checks for a login before
			// starting this task.
			Variables variables = ((CDFanerApplication) getApplication())
					.getLoginInfo().getVariables();
			Map<String, String> map = new HashMap<String, String>();
			map.put("hash", variables.getHash());
			map.put("uid", variables.getMemberUid());
			for (ContentItem contentItem : params) {
				// Sent before each upload, so the dialog counter moves to this file and its bar
				// resets.
				mHandler.sendEmptyMessage(MSG_UPDATE_UPLOAD_PROGRESS);
				String url = "http://bbs.example/api/mobile/?version=3&module=forumupload&type=image&simple=1";
				// Uploads the scaled copy stored in url, not the original file.
				String content = UploadUtil.uploadFile(new File(
						contentItem.getUrl()), map, url, mHandler);
				if (DEBUG)
					Log.d(TAG, "uploadImage:(" + contentItem.getUrl() + ")"
							+ content);
				if (TextUtils.isEmpty(content))
					content = "";
				// The response is split on '|' and must have exactly 5 fields, with field 1 equal
				// to "0" and field 2 a non-empty id other than "0". Example: "a|0|123|b|c" gives
				// attachment id 123; anything else counts as a failure.
				String[] str = content.split("\\|");
				if (str.length == 5) {
					if (TextUtils.equals(str[1], "0")
							&& !TextUtils.isEmpty(str[2]) && !"0".equals(str[2])) {
						contentItem.setAttachmentId(str[2]);
					} else {
						mHandler.sendEmptyMessage(MSG_UPDATE_FAIL_PROGRESS);
					}
				} else {
					mHandler.sendEmptyMessage(MSG_UPDATE_FAIL_PROGRESS);
				}

			}
			// Returns true in every case; individual failures are counted through failNum instead.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				finishBtn.setVisibility(View.VISIBLE);
			}
			if (failNum > 0) {
				if (result) {
					finishBtn.setVisibility(View.VISIBLE);
				}
				retryBtn.setVisibility(View.VISIBLE);
			} else {
				String text = BottomReplyEditText.getText().toString();
				sendText(text);
			}
		}

	}

	/**
	 * Adds one centred attachment tag per uploaded image after the text. Example: "hi" and id 123
	 * give "hi[align=center][attachimg]123[/attachimg][/align]". Images without an id are left
	 * out.
	 */
	private String constructText(ArrayList<ContentItem> contentList,
			String replyText) {
		StringBuilder sb = new StringBuilder();
		sb.append(replyText);
		for (ContentItem item : contentList) {
			if (item.getType() == ContentItem.TYPE_IMAGE
					&& !TextUtils.isEmpty(item.getAttachmentId())) {
				sb.append("[align=center][attachimg]")
						.append(item.getAttachmentId())
						.append("[/attachimg][/align]");
			}
		}
		return sb.toString();
	}

	/**
	 * Example: "ok" with no images is refused; an empty text with one selected image is allowed.
	 */
	private boolean canSend(String text) {
		return !(Bimp.tempSelectBitmap.size() == 0
				&& (text == null || "".equals(text) || text.length() < 3));
	}

	/**
	 * Builds the reply form and posts it. Nothing is sent without metadata, because the request
	 * needs its fid.
	 */
	private void sendText(String text) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("message", constructText(itemList, text));
		map.put("allownoticeauthor", "1");
		map.put("mobiletype", "2");
		if (replyPost != null) {
			map.put("repuid", replyPost.getAuthorid());
		}
		// Location is added only when the app's location mode is off and an address is saved, as
		// "longitude|latitude|address".
		if (!((CDFanerApplication) getApplication()).getLocationMode()
				&& !shared.getString("loc_address", "").equals(""))
			map.put("location",
					shared.getString("loc_longitude", "")
							+ "|"
							+ shared.getString("loc_latitude", "")
							+ "|"
							+ shared.getString(
									"loc_address", ""));

		// When replying to a floor, the quoted message is URL-decoded and turned into plain text
		// for noticetrimstr, and its pid is sent as reppid. A decode failure leaves the decoded
		// text empty.
		if (replyPost != null
				&& !TextUtils.isEmpty(Html.fromHtml(replyPost.getMessage()))) {
			String decodeMessage = "";
			try {
				decodeMessage = URLDecoder.decode(replyPost.getMessage(),
						"utf8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			map.put("reppid", replyPost.getPid());
			map.put("noticetrimstr", Html.fromHtml(decodeMessage).toString());
		}

		// Declares every image item to the server with an empty description, keyed by its
		// attachment id.
		for (ContentItem item : itemList) {
			if (item.getType() == ContentItem.TYPE_IMAGE) {
				map.put("attachnew[" + item.getAttachmentId() + "][description]",
						"");
			}
		}
		Log.d(TAG, "reply text:" + text);
		// The form token is refreshed from the login info just before sending.
		if (CDFanerApplication.isLogin()) {
			formhash = ((CDFanerApplication) getApplicationContext())
					.getLoginInfo().getVariables().getFormhash();
		}
		if (threadDetailInfo != null) {
			HttpRequest.reply(ThreadDetailWebViewActivity.this, getResources()
					.getString(R.string.replying), formhash, threadDetailInfo
					.getVariables().getFid(), this.tid, map,
					new AbstractHttpRequestCallBack<CDFanerVO>(this) {
						@SuppressLint("NewApi")
						@Override
						public void onSuccess(CDFanerVO cdFaner) {

							// Branches on the server's message value. A login-permission error
							// wipes the login, cookies and session and opens the login screen. A
							// success resets the compose area and selection; a notice value shows
							// a dialog; anything else shows the server text or a generic failure.
							CDFanerVO<FastReplyVariables> fastReplyVariables = cdFaner;
							if (fastReplyVariables == null
									|| fastReplyVariables.getVariables() == null) {
								return;
							}
							String pid = fastReplyVariables.getVariables().getPid();
							bottomBtnSend.setClickable(true);
							if (cdFaner.getMessage() == null) {
								bottomBtnSend.setClickable(true);
								uploadDialog.dismiss();
								Utils.showToast(mContext,
										R.string.fastreply_failure);
							} else if (TextUtils.isEmpty(cdFaner.getMessage()
									.getMessageval())) {
								bottomBtnSend.setClickable(true);
								uploadDialog.dismiss();
								Utils.showToast(mContext,
										R.string.fastreply_failure);
							} else if (cdFaner
									.getMessage()
									.getMessageval()
									.startsWith("replyperm_login_nopermission")) {
								Utils.showToast(mContext, cdFaner.getMessage()
										.getMessagestr());
								bottomBtnSend.setClickable(true);
								uploadDialog.dismiss();
								((CDFanerApplication) getApplication()).setLoginInfo(null);
								HttpRequest.removeCookie();
								// 移除状态
								((CDFanerApplication) getApplication()).logout();
								Intent intent = new Intent(mContext,
										LoginActivity.class);
								startActivity(intent);
							} else if (TextUtils.equals(cdFaner.getMessage()
									.getMessageval(), "post_reply_succeed")
									|| TextUtils.equals(cdFaner.getMessage()
											.getMessageval(),
											"cdfer_post_reply_succeed")) {

								// On success the selection and itemList are cleared so the next
								// reply starts empty. The new pid is passed to the page's
								// addReplyFromApp, so the reply appears without a reload.
								Utils.showToast(mContext,
										R.string.fastreply_success);
								bottomBtnSend.setClickable(true);
								BottomReplyEditText.setText("");
								Bimp.tempSelectBitmap.clear();
								itemList.clear();
								replyTip.setHint(R.string.reply_tip);
								uploadDialog.dismiss();
								reply_bar.setVisibility(View.VISIBLE);
								bottomMoreLayout.setVisibility(View.GONE);
								bottomHorizonScrollViewLayout
										.setVisibility(View.GONE);
								zanbtn_Replytip_Layout.setVisibility(View.VISIBLE);
								more_Edittext_SendBtn_Layout.setVisibility(View.GONE);
								BottomReplyEditText.setVisibility(View.GONE);
								clueRed.setVisibility(View.GONE);
								hideKeyboard();
								try {
									int version = android.os.Build.VERSION.SDK_INT;
									if (version > 18) {
										webView.evaluateJavascript("addReplyFromApp(" + pid + ")", null);
									} else {
										webView.loadUrl("javascript:addReplyFromApp(" + pid + ")");
									}
								} catch (NumberFormatException e) {

								}
							} else if (TextUtils
									.equals(cdFaner.getMessage().getMessageval(),
											"smstong_consfids_notice")) {
								bottomBtnSend.setClickable(true);
								uploadDialog.dismiss();
								Utils.showDialog(mContext, cdFaner.getMessage()
										.getMessagestr());
							} else if (!TextUtils.isEmpty(cdFaner.getMessage()
									.getMessagestr())) {
								bottomBtnSend.setClickable(true);
								uploadDialog.dismiss();
								Utils.showToast(mContext, cdFaner.getMessage()
										.getMessagestr());
							} else {
								bottomBtnSend.setClickable(true);
								uploadDialog.dismiss();
								Utils.showToast(mContext,
										R.string.fastreply_failure);
							}
						}

						// Re-enables send so the user can try again after a network error.
						public void onFailure(String errorMsg) {
							bottomBtnSend.setClickable(true);
							super.onFailure(errorMsg);
						}

					});
		}
	}

	/**
	 * Stores the metadata and derives the state that the buttons and links read: activity members
	 * and join status, thread, like list, icon states, page bounds and the share URL.
	 */
	private class RequestInfoCallback extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestInfoCallback(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {

			threadDetailInfo = cdfaner;
			// The form token is taken from the metadata only for activity threads; otherwise it
			// keeps its previous value.
			if (threadDetailInfo.getVariables().getActivity() != null) {
				ThreadActivity activity = threadDetailInfo.getVariables()
						.getActivity();
				members = activity;

				List<HdApply> applyList = new ArrayList<HdApply>();
				formhash = threadDetailInfo.getVariables().getFormhash();

				if (activity.getApplylist() != null)
					applyList.addAll(activity.getApplylist());
				if (activity.getApplyverifylist() != null)
					applyList.addAll(activity.getApplyverifylist());
				// Merges approved and pending applicants and sets isJoin if any uid equals the
				// logged-in user's.
				if (applyList.size() > 0 && CDFanerApplication.isLogin()) {

					String myUid = ((CDFanerApplication) getApplication())
							.getLoginInfo().getVariables().getMemberUid();
					for (int i = 0; i < applyList.size(); i++) {
						if (applyList.get(i).getUid().equals(myUid))
							isJoin = true;
					}
				}
			}

			thread = threadDetailInfo.getVariables().getThread();
			likePerson = threadDetailInfo.getVariables().getLikePerson();

			if ("0".equals(threadDetailInfo.getVariables().getIsFav())) {
				ImageLoader.getInstance().displayImage(
						"drawable://" + R.drawable.publish_btn_fav_normal,
						bottomIconFav);
			} else
				ImageLoader.getInstance().displayImage(
						"drawable://" + R.drawable.publish_btn_fav_pressed,
						bottomIconFav);

			// Icon states are set from isLike and isFav here, and again after the page count is
			// worked out, from thread.getLike and isFav.
			if ("1".equals(threadDetailInfo.getVariables().getIsLike())) {
				ImageLoader.getInstance().displayImage(
						"drawable://"
								+ R.drawable.publish_btn_recommended_pressed,
						bottomIconLike);
			}
			title = threadDetailInfo.getVariables().getSubject();
			// replay_page becomes the numeric replay_num, the bound for bottom swipes; a bad value
			// is logged and leaves the old bound.
			String replay_num = threadDetailInfo.getVariables().getReplay_num();
			if (replay_num != null && !"".equals(replay_num)) {
				try {
					replay_page = Integer.valueOf(replay_num);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tvTitle.setFocusable(true);

			shareTitle = threadDetailInfo.getVariables().getSubject();
			// shareContentUrl is built from the metadata tid; once non-empty, the share buttons
			// work.
			shareContentUrl = "http://bbs.example/thread-"
					+ threadDetailInfo.getVariables().getTid() + "-1-1.html";

			try {
				replies = Integer.valueOf(thread.getReplies());
			} catch (Exception e) {
				replies = 0;
			}
			// Ceiling of posts over ppp, counting the opening post with the replies. Example: 25
			// replies with ppp 10 gives (25+1+9)/10 = 3 pages. Zero replies gives 1 page, and the
			// guard keeps the minimum at 1.
			int pageSize = (replies + 1 + ppp - 1) / ppp;
			pageSize = pageSize == 0 ? 1 : pageSize;
			// pageList only grows here, so a later response with fewer pages leaves the larger
			// count.
			if (pageList.size() < pageSize) {
				for (int m = pageList.size(); m < pageSize; m++) {
					pageList.add(new ArrayList<Post>());
				}
			}

			// When no posts come back and the server reports the thread does not exist, its
			// message is shown.
			if ((threadDetailInfo.getVariables().getPostList() == null || threadDetailInfo
					.getVariables().getPostList().size() == 0)
					&& cdfaner.getMessage() != null
					&& TextUtils.equals(cdfaner.getMessage().getMessageval(),
							"thread_nonexistence")) {
				Utils.showToast(ThreadDetailWebViewActivity.this, cdfaner
						.getMessage().getMessagestr());

			}

			if (thread != null && "1".equals(thread.getLike())) {
				ImageLoader.getInstance().displayImage(
						"drawable://"
								+ R.drawable.publish_btn_recommended_pressed,
						bottomIconLike);
			} else {
				ImageLoader.getInstance().displayImage(
						"drawable://"
								+ R.drawable.publish_btn_recommended_normal,
						bottomIconLike);
			}

			if ("1".equals(threadDetailInfo.getVariables().getIsFav())) {
				ImageLoader.getInstance().displayImage(
						"drawable://" + R.drawable.publish_btn_fav_pressed,
						bottomIconFav);
			} else
				ImageLoader.getInstance().displayImage(
						"drawable://" + R.drawable.publish_btn_fav_normal,
						bottomIconFav);

		}

		/**
		 * Resets the refresh flag set by the more-menu refresh; the base class handles the error
		 * display.
		 */
		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			refresh = false;
		}
	}

	/**
	 * Thumbnail strip for the selected images plus one trailing add tile. It shares its list with
	 * itemList, so deletions here change what the reply will upload.
	 */
	public class HorizontalListViewAdapter extends BaseAdapter {

		/**
		 * Images are cached in memory and on disk, and each view is reset before a new image loads
		 * into it.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).build();

		private Context mContext;
		private LayoutInflater mInflater;
		private List<ContentItem> contentItemList;

		public HorizontalListViewAdapter(Context context,
				List<ContentItem> contentItemList) {
			this.mContext = context;
			this.contentItemList = contentItemList;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// One extra position for the add tile; for example, 3 images give 4 positions, with
			// the add tile at index 3.
			return contentItemList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.horizontal_list_item,
						null);
				holder.mImage = (ImageView) convertView
						.findViewById(R.id.img_list_item);
				holder.del = (ImageView) convertView.findViewById(R.id.img_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled views may have been hidden, or had their delete icon hidden, as the add
			// tile, so both are reset on every bind.
			holder.del.setVisibility(View.VISIBLE);
			convertView.setVisibility(View.VISIBLE);
			if (position == getCount() - 1) {
				// With nine images the add tile falls at position 9 and is hidden, so no tenth can
				// be added.
				if (position == MAX_IMAGE_NUM) {
					convertView.setVisibility(View.GONE);
				}
				holder.del.setVisibility(View.INVISIBLE);
				// The add tile gets its image and album listener only while the selection is under
				// the cap.
				if (Bimp.tempSelectBitmap.size() < MAX_IMAGE_NUM) {
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.btn_add_pic,
							holder.mImage);
					holder.mImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							selectPicFromLocal();
						}
					});
				}
			} else {
				final ContentItem contentItem = contentItemList.get(position);

				if (contentItem != null && contentItem.getUrl() != null) {
					{
						// Decodes the thumbnail on every bind into the shared horizonBitmap field;
						// only the last one is kept there to be recycled in onDestroy.
						horizonBitmap = convertToBitmap(contentItem.getUrl(),
								80, 120);
						holder.mImage.setImageBitmap(horizonBitmap);
					}
				}
				holder.del.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes the item from the shared list and removes its source path from
						// Bimp, then updates the counter, hiding the red dot when nothing is left.
						contentItemList.remove(contentItem);

						if (contentItem != null
								&& contentItem.getUrl() != null) {
							Bimp.removeByUrl(contentItem.getOrigin());
						}
						clueImageNum.setText("已选" + Bimp.tempSelectBitmap.size()
								+ "张，还剩"
								+ (MAX_IMAGE_NUM - Bimp.tempSelectBitmap.size())
								+ "张可选");

						clueRed.setVisibility(View.VISIBLE);
						if (Bimp.tempSelectBitmap.size() == 0) {
							clueRed.setVisibility(View.GONE);
						}
						notifyDataSetChanged();

					}
				});
				// Opens the full preview with the item and its position in the strip.
				holder.mImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, PicActivity.class);
						intent.putExtra("item", contentItem);
						intent.putExtra("position", position);
						startActivity(intent);
					}
				});
			}

			return convertView;
		}

		class ViewHolder {
			private ImageView mImage;
			private ImageView del;
		}

		/**
		 * Reads the bounds first without decoding pixels. If the source is larger than the target
		 * in either dimension, the sample size is the larger ratio rounded down. Example: 800x1200
		 * to 80x120 gives ratios 10 and 10, so inSampleSize is 10. The result is then stretched to
		 * exactly orgWidth by orgHeight, whatever its aspect ratio.
		 */
		public Bitmap convertToBitmap(String path, int orgWidth, int orgHeight) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Config.ARGB_8888;
			BitmapFactory.decodeFile(path, opts);

			int w = opts.outWidth;
			int h = opts.outHeight;
			float scaleWidth = 0.f, scaleHeight = 0.f;

			if (w > orgWidth || h > orgHeight) {
				// Only need compress when the src size large than dst size
				scaleWidth = ((float) w) / orgWidth;
				scaleHeight = ((float) h) / orgHeight;
			}

			opts.inJustDecodeBounds = false;
			float scale = Math.max(scaleWidth, scaleHeight);
			// For sources already within bounds the scale stays 0; the decoder treats any sample
			// size of 1 or less as 1.
			opts.inSampleSize = (int) scale;
			WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
					BitmapFactory.decodeFile(path, opts));

			return Bitmap.createScaledBitmap(weak.get(), orgWidth, orgHeight,
					true);
		}
	}

	/**
	 * Only onFling does anything: a vertical fling longer than flipDistance collapses the compose
	 * area back to the reply bar. Every callback returns false, so no gesture is consumed.
	 */
	private class MyGestureListener implements OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (Math.abs(e2.getY() - e1.getY()) > flipDistance) {
				reply_bar.setVisibility(View.VISIBLE);
				bottomMoreLayout.setVisibility(View.GONE);
				bottomHorizonScrollViewLayout.setVisibility(View.GONE);
				zanbtn_Replytip_Layout.setVisibility(View.VISIBLE);
				more_Edittext_SendBtn_Layout.setVisibility(View.GONE);
				BottomReplyEditText.setVisibility(View.GONE);
				clueRed.setVisibility(View.GONE);
				// When there is unsent text or a selected image, the bar shows a draft hint
				// instead of the normal prompt.
				if ("".equals(BottomReplyEditText.getText().toString())
						&& Bimp.tempSelectBitmap.size() == 0) {
					replyTip.setHint(R.string.reply_tip);
					BottomReplyEditText.setHint(R.string.reply_tip);
				} else {
					replyTip.setHint("[有草稿待发送]");
				}
				hideKeyboard();
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	/**
	 * The detector is created on first touch and sees every event before the children. The result
	 * of super is returned, so scrolling and taps in the WebView keep working.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (gd == null) {
			gd = new GestureDetector(this, new MyGestureListener());
		}
		gd.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Shows the pressed icon at once, and sends the favourite request only when the metadata says
	 * the thread is not yet a favourite. On success it marks isFav "1" and leaves the icon
	 * unclickable; a server error shows the server text.
	 */
	private class FavClickListener implements OnClickListener {
		private com.galvedex.forum.vo.threaddetail.Thread thread;

		public FavClickListener(
				com.galvedex.forum.vo.threaddetail.Thread thread) {
			this.thread = thread;
		}

		@Override
		public void onClick(View v) {
			Log.v("test", "click fav");
			MobclickAgent
					.onEvent(ThreadDetailWebViewActivity.this, "FavClickListener");

			if (!CDFanerApplication.isLogin()) {
				Intent intent = new Intent(mContext,LoginActivity.class);
				mContext.startActivity(intent);
			} else {
				// The form token is refreshed from the metadata before the request.
				if (threadDetailInfo != null
						&& threadDetailInfo.getVariables() != null) {
					formhash = threadDetailInfo
							.getVariables().getFormhash();
				}

				ImageLoader.getInstance().displayImage(
						"drawable://" + R.drawable.publish_btn_fav_pressed,
						bottomIconFav);
				if (threadDetailInfo.getVariables()
						.getIsFav().equals("0")) {
					Log.v("test", "click fav request");
					HttpRequest
							.fav(mContext,
									"",
									tid,
									formhash,
									new AbstractHttpRequestCallBack<CDFanerVO>(
											mContext) {

										@Override
										public void onSuccess(CDFanerVO cdfaner) {
											if (cdfaner.getMessage() != null) {
												if (TextUtils
														.equals(
																"favorite_do_success",
																cdfaner.getMessage()
																		.getMessageval())) {
													ImageLoader
															.getInstance()
															.displayImage(
																	"drawable://"
																			+ R.drawable.publish_btn_fav_pressed,
																	bottomIconFav);
													bottomIconFav
															.setClickable(false);
													threadDetailInfo
															.getVariables()
															.setIsFav("1");
												} else {
													Utils.showToast(mContext,
															cdfaner.getMessage()
																	.getMessagestr());
												}
											}
										}

									});
				}
			}
		}
	}
	
	/**
	 * Shows the liked icon at once and sends the like request. On success it asks the page to run
	 * addLike, marks the captured thread as liked, bumps its recommend count and appends the
	 * current user to likePerson. A duplicate or any other result re-enables the icon and shows a
	 * toast.
	 */
	private class LikeClickListener implements OnClickListener {
		private com.galvedex.forum.vo.threaddetail.Thread forum;

		public LikeClickListener(
				com.galvedex.forum.vo.threaddetail.Thread forum) {
			this.forum = forum;
		}

		@Override
		public void onClick(View v) {
			MobclickAgent
					.onEvent(ThreadDetailWebViewActivity.this, "Like");
			if (!CDFanerApplication.isLogin()) {
				Utils.showToast(mContext, "您尚未登录！");
			} else {
				{
					ImageLoader
							.getInstance()
							.displayImage(
									"drawable://"
											+ R.drawable.publish_btn_recommended_pressed,
									bottomIconLike);
					HttpRequest.like(
							ThreadDetailWebViewActivity.this,
							"",
							tid,
							new AbstractHttpRequestCallBack<CDFanerVO>(
									ThreadDetailWebViewActivity.this) {

								@SuppressLint("NewApi")
								@Override
								public void onSuccess(CDFanerVO cdfaner) {
									if (cdfaner.getMessage() != null) {
										if (TextUtils.equals("recommend_succed",
												cdfaner.getMessage()
														.getMessageval())) {
											try {
												int version = android.os.Build.VERSION.SDK_INT;
												if (version > 18) {
													webView.evaluateJavascript("addLike()", null);
												} else {
													webView.loadUrl("javascript:addLike()");
												}
											} catch (NumberFormatException e) {

											}
											forum.setLike("1");
											bottomIconLike.setClickable(true);
											// The count is a string: empty becomes "1", and "4"
											// becomes "5".
											if (TextUtils
													.isEmpty(forum
															.getRecommendAdd())) {
												forum.setRecommendAdd("1");
											} else {
												forum.setRecommendAdd(String
														.valueOf(Integer
																.valueOf(forum
																		.getRecommendAdd()) + 1));
											}
											String uid = ((CDFanerApplication) getApplicationContext())
													.getLoginInfo().getVariables()
													.getMemberUid();
											String username = ((CDFanerApplication) getApplicationContext())
													.getLoginInfo().getVariables()
													.getMemberUsername();
											likePerson.add(new UserModel(uid,
													username, "2"));
											ImageLoader
													.getInstance()
													.displayImage(
															"drawable://"
																	+ R.drawable.publish_btn_recommended_pressed,
															bottomIconLike);
										} else if (TextUtils
												.equals("recommend_duplicate",
														cdfaner.getMessage()
																.getMessageval())) {
											bottomIconLike.setClickable(true);
											Utils.showToast(
													ThreadDetailWebViewActivity.this,
													R.string.recommend_duplicate);
										} else {
											bottomIconLike.setClickable(true);
											Utils.showToast(
													ThreadDetailWebViewActivity.this,
													cdfaner.getMessage()
															.getMessagestr());
										}
									}
								}

							});
				}
			}
		}
	}

	/**
	 * Clears the image loader's memory cache and recycles the last thumbnail bitmap from the
	 * strip.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache();
		if (horizonBitmap != null && !horizonBitmap.isRecycled()) {
			horizonBitmap.recycle();
			Log.e(TAG, "---" + TAG + "  onDestroy horizonBitmap回收----");
			horizonBitmap = null;
		}
		System.gc();
	}

	/**
	 * Stops any audio that MediaPlayUtil is currently playing and frees cached images before the
	 * screen goes to the background.
	 */
	@Override
	public void onPause() {
		if (MediaPlayUtil.isPlaying && MediaPlayUtil.currentPlayObject != null) {

			MediaPlayUtil.currentPlayObject.stopPlay();
		}
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}

	/**
	 * Parses the page-supplied JSON with Gson; malformed JSON throws Gson's syntax exception to
	 * the caller.
	 */
	private Post messageToPost(String message) {
		Gson gson = new Gson();
		return gson.fromJson(message, Post.class);
	}

	/**
	 * Opens the compose area like a reply-bar tap, but keeps the parsed post as replyPost, so
	 * sendText adds the reppid and noticetrimstr fields.
	 */
	private void replyto(String message) {
		Log.e("", "---replyto---"+message);
		reply_bar.setVisibility(View.GONE);
		zanbtn_Replytip_Layout.setVisibility(View.GONE);
		more_Edittext_SendBtn_Layout.setVisibility(View.VISIBLE);
		BottomReplyEditText.setVisibility(View.VISIBLE);
		if (Bimp.tempSelectBitmap.size() != 0) {
			clueRed.setVisibility(View.VISIBLE);
		}
		replyTip.setHint(R.string.reply_tip);
		BottomReplyEditText.setHint(R.string.reply_tip);

		showKeyboard(BottomReplyEditText);
		replyPost = messageToPost(message);
	}
	
	/**
	 * Copies every cookie from the app's PersistentCookieStore into the WebView's CookieManager
	 * under the given URL, after first removing all existing WebView cookies.
	 */
	public static void synCookies(Context context, String url){
	    CookieSyncManager.createInstance(context);
	    CookieManager cookieManager = CookieManager.getInstance();
	    cookieManager.setAcceptCookie(true);
	    cookieManager.removeAllCookie();
	    PersistentCookieStore cookieStore = HttpAPI.getCookies(context);
	    List<Cookie> list = cookieStore.getCookies();
	    for (Cookie cookie : list) {
	    	// Each cookie is written as "name=value;domain=...;path=..." so the WebView can scope
	    	// it by domain and path.
	    	String cookieString = cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath();
	    	cookieManager.setCookie(url, cookieString);
		}
	    // The older CookieSyncManager API needs an explicit sync to save the cookies.
	    CookieSyncManager.getInstance().sync();
	}
}
