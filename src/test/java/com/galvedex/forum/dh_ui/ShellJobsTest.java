/*
 * Drives the app's shell screens under Robolectric (splash, main screen, share sheet, splash ad,
 * push receiver, chat and group events, post service and launcher shortcut) against a ForumServer
 * started in-process, and checks the intents, dialogs, notifications, prefs and views they
 * produce. Network replies arrive on background threads and land on the paused main looper, so
 * every wait goes through await, which idles that looper until a condition holds. login resets the
 * application's version and login info, logs in over HttpRequest and waits for the session. Every
 * main screen built by startMain is recorded in started, and closeMainScreens destroys them after
 * each test so their pending requests cannot change the next test's session.
 */
package com.galvedex.forum.dh_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.service.NewThreadService;
import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.ui.ADContentActivity;
import com.galvedex.forum.ui.AdActivity;
import com.galvedex.forum.ui.ChatActivity;
import com.galvedex.forum.ui.GiftWebView;
import com.galvedex.forum.ui.GroupChattingActivity;
import com.galvedex.forum.ui.NotiListActivity;
import com.galvedex.forum.util.ImageUtils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Notice;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import forumserver.ForumServer;

/** Jobs S1-S9 and S11-S14: splash, main shell, update check, ads, location, push, chat events, hongbao, shortcut. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	/**
	 * Polls the condition, checking it before each pass so an already-true condition returns
	 * without running queued tasks; otherwise idles the main looper and sleeps 10 ms so background
	 * threads can deliver, failing after 15 s of wall-clock time.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Queued main-looper tasks, including HTTP callbacks, run only when idled here, so
			// without this step most conditions would never become true.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Logs in against the stand-in server; the app has run this version before (no upgrade logout). */
	private static CDFanerApplication login(String username, String password) throws Exception {
		// Starts ForumServer with its default data; later tests call this again, so it is called
		// before every request.
		ForumServer.start();
		// Replies still in flight from an earlier test carry a guest member_uid "0", which logs out: let them land first.
		for (int i = 0; i < 50; i++) {
			// 50 passes of 20 ms give roughly one second for late replies to be delivered and
			// handled before the new login starts.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		final CDFanerApplication app = (CDFanerApplication) RuntimeEnvironment.getApplication();
		app.setNowVersion("1.5");
		// Clearing the login info first means the isLogin() poll below is met only once this
		// request's onSuccess has stored a fresh session.
		app.setLoginInfo(null);
		HttpRequest.doLogin(app, "", username, password, false, "", "", "", "", "", "", new HttpRequestCallBack<CDFanerVO>() {
			@Override
			public void onSuccess(CDFanerVO vo) {
				app.setLoginInfo(vo);
			}

			// A failed login does nothing here, so it surfaces as the 15 s timeout in await rather
			// than as its own assertion.
			@Override
			public void onFailure(String errorMsg) {
			}
		});
		await(() -> CDFanerApplication.isLogin());
		return app;
	}

	/**
	 * Static and shared by every test in the class: holds each activity controller built by
	 * startMain, and the chat screen in s11, until closeMainScreens empties it after every test.
	 */
	private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<>();

	private static CDFanerActivity startMain(Intent intent) {
		org.robolectric.android.controller.ActivityController<CDFanerActivity> c = Robolectric.buildActivity(CDFanerActivity.class, intent);
		started.add(c);
		// setup() runs create, start, postCreate, resume and visible, so the returned screen has
		// already begun its startup requests.
		return c.setup().get();
	}

	/** Closes the main screens, which cancels their requests, so no late guest reply logs the next test out. */
	@org.junit.After
	public void closeMainScreens() {
		for (org.robolectric.android.controller.ActivityController<?> c : started) {
			try {
				// Tests that destroy a screen themselves take it out of the list first (s3, s8),
				// so this catch is left for screens the test finished in another way.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished by the test
			}
		}
		started.clear();
	}

	private static Intent next(android.app.Activity a) {
		// getNextStartedActivity consumes the intent it returns and gives null when none is
		// queued, which lets s9 poll it in a loop until a start appears.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void s1_splashSavesTheAdImageThenOpensTheBoardTab() throws Exception {
		ForumServer.start();
		Application app = RuntimeEnvironment.getApplication();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The splash writes the ad image to the app's file named "ad"; a non-zero length shows the
		// download finished before the clock is moved on.
		await(() -> app.getFileStreamPath("ad").length() > 0);
		// Advances the looper clock by three seconds so the splash's delayed step runs and starts
		// the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent intent = next(welcome);
		assertEquals(CDFanerActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		CDFanerActivity main = startMain(intent);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab_board").isVisible());
	}

	@Test
	public void s2_desktopShortcutOpensTheThreadStraightAway() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent share = new Intent(app, ShareActivity.class).putExtra("title", "周末去哪儿吃火锅").putExtra("tid", "101")
				.putExtra("isHD", false);
		ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		GridView grid = (GridView) sheet.findViewById(R.id.gridview);
		// Clicks grid position 1 with id 1; the share sheet then sends a shortcut broadcast, and
		// the last recorded broadcast carries the launch intent under EXTRA_SHORTCUT_INTENT.
		grid.performItemClick(null, 1, 1);
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1)
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// Starting the splash with that launch intent must skip the delay: the thread-detail start
		// is read without advancing the clock.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shortcut).setup().get();
		Intent detail = next(welcome);
		assertEquals(ThreadDetailWebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("tid"));
		assertEquals("周末去哪儿吃火锅", detail.getStringExtra("title"));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void s3_tabsSwitchTheBadgeCountsNoticesAndDoubleBackExits() throws Exception {
		login("bob", "bob123");
		boolean[] liked = new boolean[1];
		// Bob likes thread 103 first so that Alice's later login carries at least one notice;
		// onFailure also sets the flag, so a failed like shows up in the unread > 0 check instead
		// of a timeout.
		HttpRequest.like(RuntimeEnvironment.getApplication(), null, "103", new HttpRequestCallBack<CDFanerVO>() {
			@Override
			public void onSuccess(CDFanerVO vo) {
				liked[0] = true;
			}

			@Override
			public void onFailure(String errorMsg) {
				liked[0] = true;
			}
		});
		await(() -> liked[0]);
		CDFanerApplication app = login("alice", "alice123");
		Notice notice = app.getLoginInfo().getNotice();
		// The badge is the sum of the three notice counters plus the chat unread count, added
		// below; for example 1 reply, 0 follows, 1 like and 2 chat messages give "4".
		int unread = notice.getNewReply() + notice.getNew_follow() + notice.getNew_like();
		assertTrue(unread > 0);
		unread += EMChatManager.getInstance().getUnreadMsgsCount();
		CDFanerActivity main = startMain(new Intent(app, CDFanerActivity.class));
		TextView badge = (TextView) main.findViewById(R.id.msg_num);
		await(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals(String.valueOf(unread), badge.getText().toString());

		// Each tab click replaces the visible fragment; the tags are looked up by name, and the
		// board tab's tag differs in prefix from the others.
		main.findViewById(R.id.tab_follow).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tag_focus").isVisible());
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("tab_board").isVisible());
		main.findViewById(R.id.tab_all).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tag_all").isVisible());
		main.findViewById(R.id.tab_profile).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tag_profile").isVisible());
		main.findViewById(R.id.tab_board).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab_board").isVisible());

		// The first back press only shows the toast; a second press directly afterwards finishes
		// the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());

		// The closed screen counts no more notices.
		started.remove(0).pause().stop().destroy();
		notice.setNew_like(notice.getNew_like() + 1);
		// Bumping a counter and waiting 1.5 s of real time, then idling, gives any refresh still
		// scheduled by the destroyed screen a chance to rewrite the badge; an unchanged text shows
		// none runs.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.valueOf(unread), badge.getText().toString());
	}

	@Test
	public void s4_sideMenuListsTheBoardsFromTheServer() throws Exception {
		ForumServer.start();
		CDFanerActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), CDFanerActivity.class));
		ListView list = (ListView) main.findViewById(R.id.category_list);
		// The side menu fills from a server reply, so the adapter is empty until that reply lands.
		await(() -> list.getAdapter().getCount() > 0);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(((com.galvedex.forum.vo.square.Board) list.getAdapter().getItem(i)).getName()).append(' ');
		}
		// Board names are expected in the server's order; each append adds a space, which gives
		// the trailing space.
		assertEquals("吃喝玩乐 同城活动 广场 摄影交流 秀场 骑行 旅游 汽车 亲子 摄影 情感 校园 美食 爱心公益 ", names.toString());
	}

	@Test
	public void s5_feedImageOpensFullScreenAndSaves() throws Exception {
		ForumServer.start();
		// Mounted external storage is needed for the save to produce a file rather than a failure
		// toast.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		CDFanerActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), CDFanerActivity.class));
		// Passes the large image URL and then the small one; the save button becomes visible only
		// once the full-size view is ready.
		main.showImage("http://forum.example/static/image/ad-401_640x300.png", "http://forum.example/static/image/ad-401_64x30.png");
		View save = main.findViewById(R.id.btn_save_img);
		await(() -> save.getVisibility() == View.VISIBLE);
		save.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
		// The toast text is the fixed prefix followed by the saved file's path, so cutting off the
		// prefix leaves the path to check.
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到".length()));
		assertTrue(saved.length() > 0);
		// While the full-size image is shown, back hides it and keeps the screen open instead of
		// starting the exit sequence.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, main.findViewById(R.id.large_iv).getVisibility());
		assertFalse(main.isFinishing());
	}

	@Test
	public void s6_forceUpdateDialogWhenTheServerNeedsANewerVersion() throws Exception {
		File data = File.createTempFile("forum", ".json");
		// Copies the default server data, raises settings.android to "1.6" and restarts
		// ForumServer on the copy, so only this test sees the higher version.
		JSONObject db = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8));
		db.getJSONObject("settings").put("android", "1.6");
		Files.write(data.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
		ForumServer.start(data);
		try {
			startMain(new Intent(RuntimeEnvironment.getApplication(), CDFanerActivity.class));
			// The update check is a background request, so the dialog appears only after its reply
			// is handled.
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_force_des),
					shadowOf(dialog).getMessage().toString());
			// The forced-update dialog must not be cancellable, so the user cannot dismiss it and
			// keep using the app.
			assertFalse(shadowOf(dialog).isCancelable());
			// The stand-in server has no package to download: the progress dialog closes.
			ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
			// Confirming opens a second dialog holding the update_progress view; the test then
			// waits until the failed download closes it.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog download = ShadowDialog.getLatestDialog();
			assertNotNull(download.findViewById(R.id.update_progress));
			await(() -> !download.isShowing());
		} finally {
			// Restores the default data even when an assertion fails, so later tests see the
			// original settings.
			ForumServer.start(new File("stubs/server/data.json"));
		}
	}

	@Test
	public void s7_indexAdIsKeptInThePrefs() throws Exception {
		ForumServer.start();
		CDFanerActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), CDFanerActivity.class));
		SharedPreferences ad = main.getSharedPreferences("ad", Context.MODE_PRIVATE);
		// The index ad arrives in a server reply and is stored in the "ad" prefs; the dates are
		// kept as epoch-millisecond longs.
		await(() -> ad.getString("pic_url", null) != null);
		assertEquals("http://forum.example/static/image/ad-404_720x1280.png", ad.getString("pic_url", null));
		assertEquals(1790000000000L, ad.getLong("startdate", 0));
		assertEquals(1924905600000L, ad.getLong("enddate", 0));
	}

	/** The device's geocoder: it knows one street. */
	@Implements(Geocoder.class)
	public static class OneStreetGeocoder {
		/**
		 * Reporting a geocoder as present is needed for the app to call getFromLocation on this
		 * shadow at all.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(java.util.Locale.CHINA);
			a.setAddressLine(0, "河南省郑州市金水区花园路1号");
			a.setAdminArea("河南省");
			a.setLocality("郑州市");
			a.setSubLocality("金水区");
			return Arrays.asList(a);
		}
	}

	@Test
	@Config(shadows = OneStreetGeocoder.class)
	public void s8_locationFixIsKeptForPosts() throws Exception {
		ForumServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Location permissions, an enabled GPS provider and a last known fix must all be set
		// before the main screen starts, since it reads them during startup.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(34.78);
		fix.setLongitude(113.68);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		startMain(new Intent(app, CDFanerActivity.class));
		SharedPreferences loc = app.getSharedPreferences("CDFanerApplication", Context.MODE_PRIVATE);
		await(() -> !loc.getString("loc_address", "").isEmpty());
		assertEquals("河南省郑州市金水区花园路1号", loc.getString("loc_address", ""));
		// The brief form joins locality and sub-locality from the shadow's address: "郑州市" plus
		// "金水区" gives "郑州市金水区".
		assertEquals("郑州市金水区", loc.getString("loc_brief", ""));
		// Coordinates are stored as strings of the fix's doubles, 113.68 and 34.78 as set above.
		assertEquals("113.68", loc.getString("loc_longitude", ""));
		assertEquals("34.78", loc.getString("loc_latitude", ""));

		// Closing the main screen stops the scans.
		started.remove(0).pause().stop().destroy();
		loc.edit().clear().commit();
		// After the prefs are cleared, 20 s of looper time would let any scan still scheduled
		// write the address again; an empty value shows none does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("", loc.getString("loc_address", ""));
	}

	private static Intent push(String customContent) {
		// Setting the package keeps the broadcast inside the app, where the push receiver parses
		// the custom content as JSON.
		return new Intent(XGPushBaseReceiver.ACTION_TEXT_MESSAGE).setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "眼遇").putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "有新消息")
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
	}

	@Test
	public void s9_pushRegistersNotifiesAndTapOpensTheRepliedPage() throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Type "5" with a thread id is sent before any login; the receiver posts notification 104,
		// whose pending intent carries that tid.
		RuntimeEnvironment.getApplication().sendBroadcast(push("{\"type\":\"5\",\"tid\":\"103\",\"special\":\"0\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("103", shadowOf(shadowOf(nm).getNotification(104).contentIntent).getSavedIntent().getStringExtra("tid"));

		CDFanerApplication app = login("alice", "alice123");
		startMain(new Intent(app, CDFanerActivity.class));
		// Once logged in, the main screen registers the push account and stores "1" under
		// "account" in the "xgpush" prefs.
		assertEquals("1", app.getSharedPreferences("xgpush", Context.MODE_PRIVATE).getString("account", null));

		int follows = app.getLoginInfo().getNotice().getNew_follow();
		// Type "2" increments the logged-in user's new_follow counter by exactly one and posts
		// notification 102, whose intent opens the main screen on the message centre.
		app.sendBroadcast(push("{\"type\":\"2\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(follows + 1, app.getLoginInfo().getNotice().getNew_follow());
		Notification n = shadowOf(nm).getNotification(102);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(open.getBooleanExtra("msgCenter", false));
		assertEquals("follower", open.getStringExtra("noticetype"));
		// A main screen opened from that intent stays on the board tab and forwards straight to
		// NotiListActivity with the same noticetype.
		CDFanerActivity fromNotice = startMain(open);
		assertTrue(fromNotice.getSupportFragmentManager().findFragmentByTag("tab_board").isVisible());
		Intent list = next(fromNotice);
		assertEquals(NotiListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("follower", list.getStringExtra("noticetype"));

		// A tap on a push notification carrying tid and pid starts the main screen, which then
		// opens the thread detail on page 1 after its startup work.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_CLICKED).setPackage(app.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"tid\":\"101\",\"pid\":\"1002\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(CDFanerActivity.class.getName(), tap.getComponent().getClassName());
		CDFanerActivity main = startMain(tap);
		Intent[] detail = new Intent[1];
		// Assigns the next started activity on every pass, so detail[0] holds the intent once the
		// main screen has started it.
		await(() -> (detail[0] = next(main)) != null);
		assertEquals(ThreadDetailWebViewActivity.class.getName(), detail[0].getComponent().getClassName());
		assertEquals("101", detail[0].getStringExtra("tid"));
		assertEquals("1002", detail[0].getStringExtra("pid"));
		assertEquals(1, detail[0].getIntExtra("page", 0));
	}

	@Test
	public void s11_chatMessageInvitationAndRemovalReachTheMainScreen() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		// Logs the chat client in as dahe_1 so incoming messages addressed to that user are
		// delivered; all three callbacks are ignored.
		EMChatManager.getInstance().login("dahe_1", "x", new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		CDFanerActivity main = startMain(new Intent(app, CDFanerActivity.class));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.setFrom("dahe_2");
		msg.setTo("dahe_1");
		msg.addBody(new TextMessageBody("今晚吃火锅吗"));
		EMChatManager.getInstance().receiveMessage(app, msg);
		shadowOf(Looper.getMainLooper()).idle();
		// Incoming chat messages share notification 11; its text is a fixed prefix followed by the
		// message body, and its intent opens the sender's chat.
		Notification n = shadowOf(nm).getNotification(11);
		assertEquals("好友 :今晚吃火锅吗", shadowOf(n).getContentText().toString());
		Intent chat = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("dahe_2", chat.getStringExtra("username"));
		TextView badge = (TextView) main.findViewById(R.id.msg_num);
		assertEquals(View.VISIBLE, badge.getVisibility());

		// The chat opened from the notification shows the next message of that chat and reads it.
		org.robolectric.android.controller.ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, chat);
		started.add(c);
		ListView lines = (ListView) c.setup().get().findViewById(R.id.listview);
		int unread = EMChatManager.getInstance().getUnreadMsgsCount();
		EMMessage more = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		more.setFrom("dahe_2");
		more.setTo("dahe_1");
		more.addBody(new TextMessageBody("七点见"));
		EMChatManager.getInstance().receiveMessage(app, more);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("好友：七点见", lines.getItemAtPosition(lines.getCount() - 1));
		// The message lands in the open chat and is read there, so the unread count taken before
		// it arrived does not change.
		assertEquals(unread, EMChatManager.getInstance().getUnreadMsgsCount());

		// A message from another sender points the notification at that sender's chat.
		EMMessage other = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		other.setFrom("dahe_3");
		other.setTo("dahe_1");
		other.addBody(new TextMessageBody("明天呢"));
		// A message from dahe_3 overwrites notification 11, so its intent now opens dahe_3's chat.
		EMChatManager.getInstance().receiveMessage(app, other);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("dahe_3", shadowOf(shadowOf(nm).getNotification(11).contentIntent).getSavedIntent().getStringExtra("username"));

		EMGroupManager.getInstance().createOrUpdateLocalGroup(
				new EMGroup("g-shell", "火锅群", "dahe_2", Arrays.asList("dahe_2"), 50));
		// Adding dahe_1 to the local group counts as an invitation; notification 11 is retargeted
		// to GroupChattingActivity with that group's id.
		EMGroupManager.getInstance().addUsersToGroup("g-shell", new String[] { "dahe_1" });
		shadowOf(Looper.getMainLooper()).idle();
		Intent group = shadowOf(shadowOf(nm).getNotification(11).contentIntent).getSavedIntent();
		assertEquals(GroupChattingActivity.class.getName(), group.getComponent().getClassName());
		assertEquals("g-shell", group.getStringExtra("groupid"));

		// Removing dahe_1 raises an alert whose message names the group by the name given when it
		// was created.
		EMGroupManager.getInstance().removeUserFromGroup("g-shell", "dahe_1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您被管理员从火锅群群组中移除", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void s12_hongbaoDialogAfterAPostOpensTheGiftStore() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		CDFanerActivity main = startMain(new Intent(app, CDFanerActivity.class));
		main.findViewById(R.id.tab_all).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.getSupportFragmentManager().findFragmentByTag("tag_all").getView().findViewById(R.id.post).performClick();
		// The post button on the all-posts fragment starts PostActivity through the main screen,
		// so its intent is read from main.
		PostActivity post = Robolectric.buildActivity(PostActivity.class, next(main)).setup().get();
		((EditText) post.findViewById(R.id.post_title)).setText("广场第一帖");
		((EditText) post.findViewById(R.id.post_content)).setText("发帖有红包吗");
		post.findViewById(R.id.btn_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent send = shadowOf(app).getNextStartedService();
		// Sending may start other services first; this loop skips them until NewThreadService's
		// start intent is reached.
		while (!NewThreadService.class.getName().equals(send.getComponent().getClassName())) {
			send = shadowOf(app).getNextStartedService();
		}
		// Runs the service by hand with flags 0 and start id 1, since Robolectric does not run
		// started services on its own.
		Robolectric.buildService(NewThreadService.class, send).create().startCommand(0, 1);
		Dialog[] shown = new Dialog[1];
		// Waits for the reward dialog: the latest dialog must be showing and hold the yyy_total
		// view, which sets it apart from any other dialog shown earlier.
		await(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
				&& shown[0].findViewById(R.id.yyy_total) != null);
		Dialog dialog = shown[0];
		assertEquals("恭喜您获得5眼遇币", ((TextView) dialog.findViewById(R.id.tipTextView)).getText().toString());
		// The total comes from the server's reply to the post; with a reward of 5 it reads 105.
		assertEquals("眼遇币总数:105", ((TextView) dialog.findViewById(R.id.yyy_total)).getText().toString());
		// The store link is started through the main screen with the store URL as its extra.
		dialog.findViewById(R.id.yyy_storeurl).performClick();
		Intent store = next(main);
		assertEquals(GiftWebView.class.getName(), store.getComponent().getClassName());
		assertEquals("http://forum.example/plugin.php?id=store", store.getStringExtra("url"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void s13_splashAdCountsDownAndOpensTheAdPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Native graphics mode makes the bitmap encode and decode, so the ad screen can load a
		// real drawable from the saved "ad" file.
		ImageUtils.saveImage(app, "ad", android.graphics.Bitmap.createBitmap(72, 128, android.graphics.Bitmap.Config.ARGB_8888));
		Intent intent = new Intent(app, AdActivity.class).putExtra("path", "ad").putExtra("delay", "3")
				.putExtra("url", "http://forum.example/forum.php?mod=viewthread&tid=104");
		AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
		TextView skip = (TextView) ad.findViewById(R.id.text);
		// The delay extra is the string "3"; the skip label starts at that number and drops by one
		// per second, so one second of looper time shows "跳过 2s".
		assertEquals("跳过 3s", skip.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("跳过 2s", skip.getText().toString());
		ImageView image = (ImageView) ad.findViewById(R.id.image);
		assertNotNull(image.getDrawable());
		// Tapping the image starts ADContentActivity with the same URL and finishes the ad screen,
		// so the countdown does not go on to its own navigation.
		image.performClick();
		Intent page = next(ad);
		assertEquals(ADContentActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://forum.example/forum.php?mod=viewthread&tid=104", page.getStringExtra("url"));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void s14_launcherShortcutIsMadeOnce() throws Exception {
		ForumServer.start();
		Application app = RuntimeEnvironment.getApplication();
		startMain(new Intent(app, CDFanerActivity.class));
		// Two main-screen starts in a row must still produce a single INSTALL_SHORTCUT broadcast,
		// so the count over all recorded broadcasts must equal 1.
		startMain(new Intent(app, CDFanerActivity.class));
		int count = 0;
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction())) {
				count++;
				Intent target = b.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				// The shortcut always launches through WelcomeActivity, so its normal startup
				// runs.
				assertEquals(WelcomeActivity.class.getName(), target.getComponent().getClassName());
			}
		}
		assertEquals(1, count);
	}
}
