/*
 * Robolectric tests that run the app's board, feed, picture-show, plaza and shake screens against
 * a local ForumServer. Most tests start an activity with setup, click views or dispatch touches,
 * then call await. await runs the main looper until a condition holds and fails after 15 seconds.
 * Tests that need other data read the JSON file with serverData, edit it and call restart. login
 * starts a server, logs in through HttpRequest and leaves the session in CDFanerApplication for
 * the screens built after it. squareAs stores the main activity it builds in fragmentHost.
 */
package com.galvedex.forum.dh_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_adapter.BoardSubAdapter;
import com.galvedex.forum.dh_adapter.SquareListAdapter;
import com.galvedex.forum.dh_ui.CDFanerActivity;
import com.galvedex.forum.dh_ui.LoginTipActivity;
import com.galvedex.forum.dh_ui.MoreBoardActivity;
import com.galvedex.forum.dh_ui.SearchActivity;
import com.galvedex.forum.dh_ui.ThreadListActivity;
import com.galvedex.forum.dh_ui.ZanMoreActivity;
import com.galvedex.forum.fragment.SearchIndexFragment;
import com.galvedex.forum.fragment.sub.SquareShowFragment;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.ui.GiftWebView;
import com.galvedex.forum.ui.ShakeActivity;
import com.galvedex.forum.util.recorder.ThreadListVoicePlayClickListener;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.square.ForumVO;
import com.galvedex.forum.widget.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import forumserver.ForumServer;

/** Jobs B1-B4, F1-F6, F9, F10, Q3, X1 and X2: boards, the feeds and their rows, plaza index, picture show, shake, gift page. */
@RunWith(RobolectricTestRunner.class)
public class BoardAndFeedJobsTest {

	/** Each test starts on the server's own data, so one test's follows and likes don't leak into another. */
	@Before
	public void freshServer() throws Exception {
		ForumServer.start(new File("stubs/server/data.json"));
	}

	// ---------------------------------------------------------------- boards

	@Test
	public void boardTabListsTheServersBoardsAndTheCacheOffline() throws Exception {
		CDFanerActivity main = Robolectric.buildActivity(CDFanerActivity.class).setup().get();
		final ListView list = boardList(main);
		// There are 14 boards, because boardNames counts the adapter's rows after the carousel at
		// position 0.
		await(() -> boardNames(list).size() == 14);
		assertEquals("吃喝玩乐", boardNames(list).get(0));
		// Adapter row 1 is the first board, with its description bound into f_des.
		View row = unwrap(list.getAdapter()).getView(1, null, list);
		assertEquals("本地美食与好去处", ((TextView) row.findViewById(R.id.f_des)).getText().toString());
		View carousel = unwrap(list.getAdapter()).getView(0, null, list);
		// The height is 180dp rounded to the nearest pixel: at density 2.625 that is 472.5 + 0.5,
		// truncated to 473.
		assertEquals((int) (180 * main.getResources().getDisplayMetrics().density + 0.5f), carousel.getLayoutParams().height);
		assertEquals("初雪随拍", ((TextView) carousel.findViewById(R.id.title)).getText().toString());

		// Removing the active network makes the app load offline. The new screen must show the
		// same names that list still holds from the online load.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		CDFanerActivity offline = Robolectric.buildActivity(CDFanerActivity.class).setup().get();
		assertEquals(boardNames(list), boardNames(boardList(offline)));
	}

	@Test
	public void carouselAdWithAShortLinkOpensItsThread() throws Exception {
		JSONObject data = serverData();
		// The first ad's link becomes a bare thread id, which the carousel must open as that
		// thread.
		data.getJSONArray("ads").getJSONObject(0).put("url", "103");
		restart(data);
		CDFanerActivity main = Robolectric.buildActivity(CDFanerActivity.class).setup().get();
		final ListView list = boardList(main);
		await(() -> boardNames(list).size() == 14);
		// R.id.pic is the carousel's pager inside row 0.
		View pager = unwrap(list.getAdapter()).getView(0, null, list).findViewById(R.id.pic);
		long now = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same point, 50ms apart, reach the pager as a tap.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("103", shadowOf(main).getNextStartedActivity().getStringExtra("tid"));
	}

	@Test
	public void boardRowOpensItsThreadsInEachOrder() throws Exception {
		CDFanerActivity main = Robolectric.buildActivity(CDFanerActivity.class).setup().get();
		final ListView list = boardList(main);
		await(() -> boardNames(list).size() == 14);
		// Position 1 is the first board, as in boardNames.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("吃喝玩乐", open.getStringExtra("board_name"));
		assertEquals("2", open.getStringExtra("fid"));

		// The intent the board row started is used to open the thread list itself.
		ThreadListActivity screen = Robolectric.buildActivity(ThreadListActivity.class, open).setup().get();
		final PullToRefreshListView rows = (PullToRefreshListView) screen.findViewById(R.id.listview);
		// The list shows board 2's two threads. The elite button narrows it to 101, and the all
		// button restores both.
		await(() -> tids(rows).size() == 2);
		screen.findViewById(R.id.btn_elite).performClick();
		await(() -> tids(rows).size() == 1);
		assertEquals("101", tids(rows).get(0));
		screen.findViewById(R.id.btn_all).performClick();
		await(() -> tids(rows).size() == 2);
	}

	@Test
	public void moreBoardsShowCategoriesAndTheirBoards() throws Exception {
		CDFanerActivity main = Robolectric.buildActivity(CDFanerActivity.class).setup().get();
		ListView list = boardList(main);
		// There is no count to wait for, so the looper runs for 1.5 seconds of clock before the
		// last row is read.
		idle(1500);
		// getCount()-1 on the list's own adapter reaches the last row, which opens
		// MoreBoardActivity.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MoreBoardActivity.class.getName(), open.getComponent().getClassName());

		MoreBoardActivity screen = Robolectric.buildActivity(MoreBoardActivity.class, open).setup().get();
		final ListView cats = (ListView) screen.findViewById(R.id.main_listView);
		await(() -> cats.getAdapter().getCount() == 3);
		// The second category opens a popup listing its two boards. The second board's description
		// is a label followed by a number.
		cats.performItemClick(null, 1, 1);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView boards = (ListView) pop.getContentView().findViewById(R.id.list);
		assertEquals(2, boards.getAdapter().getCount());
		View board = boards.getAdapter().getView(1, null, boards);
		assertEquals("秀场", ((TextView) board.findViewById(R.id.f_name)).getText().toString());
		assertTrue(((TextView) board.findViewById(R.id.f_des)).getText().toString().matches("今日新帖:\\d+"));
	}

	@Test
	public void followingABoardAsksForLoginThenReloadsTheFollowFeed() throws Exception {
		CDFanerActivity guest = Robolectric.buildActivity(CDFanerActivity.class).setup().get();
		final ListView guestList = boardList(guest);
		await(() -> boardNames(guestList).size() == 14);
		// A guest's follow tap on the second board row opens the login tip screen instead.
		followButton(guestList, 2).performClick();
		assertEquals(LoginTipActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// login replaces the guest session, so the new main screen starts as a member.
		login("alice", "alice123");
		CDFanerActivity main = Robolectric.buildActivity(CDFanerActivity.class).setup().get();
		main.findViewById(R.id.tab_follow).performClick();
		final SquareListAdapter follow = feed(main, "tag_focus");
		await(() -> follow.getCount() > 0);
		// Before the follow, thread 104 is not in the follow feed; after it, the feed reloads and
		// includes 104.
		assertFalse(feedTids(follow).contains("104"));

		main.findViewById(R.id.tab_board).performClick();
		final ListView list = boardList(main);
		await(() -> boardNames(list).size() == 14);
		final TextView button = followButton(list, 2);
		// The button shows the follow label at first, and after the tap it must switch to the
		// unfollow label.
		assertEquals("关注", button.getText().toString());
		button.performClick();
		await(() -> "取消关注".equals(button.getText().toString()));
		await(() -> feedTids(follow).contains("104"));
		// A row bound afresh also shows the unfollow label, so the state is kept in the data and
		// not only in the tapped view.
		await(() -> "取消关注".equals(followButton(list, 2).getText().toString()));
	}

	// ---------------------------------------------------------------- feeds

	@Test
	public void squareTabShowsTheNewestThreadsFirstBetweenAdRows() throws Exception {
		JSONObject data = serverData();
		// Threads 301 to 335 in board 2, with datelines that rise with n, enough to need several
		// pages.
		for (int n = 1; n <= 35; n++) {
			data.getJSONArray("threads").put(thread(300 + n, "2", n));
		}
		JSONArray pics = new JSONArray();
		// Three pictures on thread 101's post, so its row has a second image to tap.
		for (int n = 0; n < 3; n++) {
			pics.put(new JSONObject().put("aid", "90" + n).put("uid", "1").put("tid", "101").put("pid", "1001").put("filename", n + ".png")
					.put("attachment", "202701/01/90" + n + ".png").put("width", 640).put("height", 480).put("filesize", 1000).put("dateline", 1797100000L));
		}
		restart(data.put("attachments", pics));
		login("alice", "alice123");
		// The controller is kept so the screen can be paused, stopped and destroyed at the end.
		ActivityController<CDFanerActivity> screen = Robolectric.buildActivity(CDFanerActivity.class).setup();
		CDFanerActivity main = screen.get();
		main.findViewById(R.id.tab_all).performClick();
		final SquareListAdapter square = feed(main, "tag_all");
		// The first page fills 10 adapter rows, with thread 104 at the top.
		await(() -> square.getCount() == 10);
		assertEquals("104", square.getItem(0).getTid());
		TextView title = (TextView) square.getView(0, null, null).findViewById(R.id.title);
		assertEquals("元旦徒步活动报名", title.getText().toString());
		ListView list = ((PullToRefreshListView) fragment(main, "tag_all").getView().findViewById(R.id.listview)).getRefreshableView();
		// Each round shows the end of the list, which loads a page, then waits for more thread
		// rows. A stalled load ends in await's timeout.
		while (feedTids(square).size() < 41) {
			final int before = feedTids(square).size();
			scrollToEnd(list);
			await(() -> feedTids(square).size() > before);
		}
		// 41 distinct tids means no thread repeats across pages.
		assertEquals(41, new java.util.HashSet<String>(feedTids(square)).size());
		// Thread 105 carries a voice post, so its voice line is shown.
		View voice = square.getView(row(square, "105"), null, list).findViewById(R.id.voice_layout_line);
		assertEquals(View.VISIBLE, voice.getVisibility());
		// The voice file does not load here: the tap marks nothing as playing, so a second tap is safe.
		voice.performClick();
		voice.performClick();
		assertFalse(ThreadListVoicePlayClickListener.isPlaying);
		// A finger's tap opens a row that shows its replies (101) or its rewards (102).
		for (String tid : new String[] { "101", "102" }) {
			// row() gives an adapter position, and adding the list's header count turns it into a
			// list position.
			View row = tap(main, list, row(square, tid) + list.getHeaderViewsCount());
			// Thread 101 shows its reply section and thread 102 its reward section. In both cases
			// the tap starts the detail screen with that tid.
			assertEquals(View.VISIBLE, row.findViewById("101".equals(tid) ? R.id.three_reply_layout_line : R.id.dashang_layout_line).getVisibility());
			assertEquals(tid, shadowOf(main).getNextStartedActivity().getStringExtra("tid"));
		}

		// iv2 is the second picture, so the gallery opens at index 1.
		square.getView(row(square, "101"), null, list).findViewById(R.id.iv2).performClick();
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(com.galvedex.forum.ui.PicGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(1, gallery.getIntExtra("position", -1));
		// Adapter position 10 is an ad row, and its tap opens thread 104 with ishd set.
		square.getView(10, null, list).findViewById(R.id.ad).performClick();
		Intent event = shadowOf(main).getNextStartedActivity();
		assertEquals("104", event.getStringExtra("tid"));
		ActivityController<com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity> detail = Robolectric
				.buildActivity(com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity.class, event).setup();
		assertTrue(event.getBooleanExtra("ishd", false));
		// closed, so no late reply under alice's session reaches the next test
		detail.pause().stop().destroy();
		screen.pause().stop().destroy();
	}

	@Test
	public void followTabAsksForLoginAndThenShowsFollowedThreads() throws Exception {
		CDFanerActivity main = Robolectric.buildActivity(CDFanerActivity.class).setup().get();
		main.findViewById(R.id.tab_follow).performClick();
		final View guestFeed = fragment(main, "tag_focus").getView().findViewById(R.id.listview);
		// Waits until the fragment has set a tag on its list before looking for the request it
		// started.
		await(() -> guestFeed.getTag() != null);
		// The guest's follow page must have asked for a result from the login tip screen.
		AskedForResult ask = new AskedForResult(main);
		assertEquals(LoginTipActivity.class.getName(), ask.intent.getComponent().getClassName());

		// A follow made directly through HttpRequest gives the new account followed threads before
		// the fragment reloads.
		login("bob", "bob123");
		final Quiet followed = new Quiet();
		HttpRequest.addFollow(RuntimeEnvironment.getApplication(), CDFanerApplication.loginInfo.getVariables().getFormhash(), "1", "",
				followed);
		await(() -> followed.done != null);
		// Delivering RESULT_OK to the fragment's request makes it load the follow feed for the new
		// login.
		shadowOf(main).receiveResult(ask.intent, android.app.Activity.RESULT_OK, new Intent());
		final SquareListAdapter follow = feed(main, "tag_focus");
		await(() -> feedTids(follow).size() == 4);
		// The feed shows four followed threads, and 102 is not among them.
		assertFalse(feedTids(follow).contains("102"));

		// The search bar on the follow page opens SearchActivity.
		fragment(main, "tag_focus").getView().findViewById(R.id.foucs_search_bar).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedPagesMarkedVisibleLoadOnce() throws Exception {
		// A pager marks its pages visible before they are attached: they load once resumed.
		new FocusFragment().setUserVisibleHint(true);
		new SquareAllFragment().setUserVisibleHint(true);
		login("alice", "alice123");
		CDFanerActivity main = Robolectric.buildActivity(CDFanerActivity.class).setup().get();
		main.findViewById(R.id.tab_follow).performClick();
		// Marked visible while the load of its resume is under way.
		fragment(main, "tag_focus").setUserVisibleHint(true);
		final SquareListAdapter follow = feed(main, "tag_focus");
		await(() -> follow.getCount() > 0);
		idle(1000);
		// Equal sizes mean no thread appears twice, so the two triggers filled the adapter only
		// once. The extra second of clock gives a late duplicate load time to arrive.
		assertEquals(new java.util.HashSet<String>(feedTids(follow)).size(), feedTids(follow).size());
	}

	@Test
	public void likeFromARowRaisesTheCount() throws Exception {
		final SquareListAdapter square = squareAs("bob", "bob123");
		final int row = row(square, "103");
		View view = square.getView(row, null, null);
		final TextView likes = (TextView) view.findViewById(R.id.like_num);
		// Thread 103 starts with no likes. Tapping like_wrap raises the count on the same bound
		// view and puts the account's name first in the item's like list.
		assertEquals("0", likes.getText().toString());
		view.findViewById(R.id.like_wrap).performClick();
		await(() -> "1".equals(likes.getText().toString()));
		assertEquals("bob", square.getItem(row).getLikeList().get(0).getUsername());
	}

	@Test
	public void favouriteFromARowMarksTheThread() throws Exception {
		final SquareListAdapter square = squareAs("bob", "bob123");
		final ForumVO thread = square.getItem(row(square, "101"));
		// The tap changes the bound ForumVO itself from 0 to 1, and a second square load from the
		// server also shows 1.
		assertEquals("0", thread.getIsfav());
		square.getView(row(square, "101"), null, null).findViewById(R.id.favtext).performClick();
		await(() -> "1".equals(thread.getIsfav()));
		final SquareListAdapter again = squareAs("bob", "bob123");
		assertEquals("1", again.getItem(row(again, "101")).getIsfav());
	}

	@Test
	public void followTheAuthorFromARow() throws Exception {
		final SquareListAdapter square = squareAs("bob", "bob123");
		final ForumVO thread = square.getItem(row(square, "103"));
		// The item's focus state goes from 2 to 0 after the tap, and a fresh load reports the
		// author as followed.
		assertEquals("2", thread.getFocusState());
		square.getView(row(square, "103"), null, null).findViewById(R.id.focushim).performClick();
		await(() -> "0".equals(thread.getFocusState()));
		final SquareListAdapter again = squareAs("bob", "bob123");
		assertEquals("1", again.getItem(row(again, "103")).getIsfollow());
	}

	@Test
	public void quickReplyFromARowIsAddedWithTheLocation() throws Exception {
		// Stores an address and coordinates in the app's preferences file, which the reply must
		// send along.
		RuntimeEnvironment.getApplication().getSharedPreferences("CDFanerApplication", Context.MODE_PRIVATE).edit()
				.putString("loc_address", "老街").putString("loc_longitude", "113.6").putString("loc_latitude", "34.7").commit();
		final SquareListAdapter square = squareAs("bob", "bob123");
		final ForumVO thread = square.getItem(row(square, "104"));
		assertEquals("0", thread.getThreeReplyResult().getTotal());
		View view = square.getView(row(square, "104"), null, null);
		// Opening the reply box, typing and sending adds the reply to the item: the total goes
		// from 0 to 1, with the typed message first.
		view.findViewById(R.id.three_reply_tip_layout).performClick();
		((EditText) view.findViewById(R.id.three_reply_et_reply)).setText("我也报名");
		view.findViewById(R.id.three_reply_btn_send).performClick();
		await(() -> "1".equals(thread.getThreeReplyResult().getTotal()));
		assertEquals("我也报名", thread.getThreeReplyResult().getThreeReplyList().get(0).getMessage());
		// The thread as the server now holds it contains the stored address.
		assertTrue(get("module=viewthread&tid=104").contains("老街"));
	}

	@Test
	public void likersOfARowAreListedAndCanBeFollowed() throws Exception {
		login("alice", "alice123");
		final Quiet liked = new Quiet();
		// The first account likes 104 directly, so the second account has a liker to see.
		HttpRequest.like(RuntimeEnvironment.getApplication(), "", "104", liked);
		await(() -> liked.done != null);
		final SquareListAdapter square = squareAs("bob", "bob123");
		// squareAs stored the activity it built, and that activity is the one whose tap starts
		// ZanMoreActivity.
		CDFanerActivity main = (CDFanerActivity) fragmentHost;
		square.getView(row(square, "104"), null, null).findViewById(R.id.zan_more).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ZanMoreActivity.class.getName(), open.getComponent().getClassName());

		ZanMoreActivity screen = Robolectric.buildActivity(ZanMoreActivity.class, open).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.zan_list);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("alice", ((TextView) first.findViewById(R.id.username)).getText().toString());
		// Follows the liker from their row in the list.
		first.findViewById(R.id.btn_follow).performClick();
		// Waits for the toast the follow shows on success.
		await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// bound again (the row recycled), the button stays followed
		assertFalse(list.getAdapter().getView(0, first, list).findViewById(R.id.btn_follow).isClickable());
		final SquareListAdapter again = squareAs("bob", "bob123");
		assertEquals("1", again.getItem(row(again, "104")).getIsfollow());
	}

	@Test
	public void pictureShowListsOnlyThreadsWithPictures() throws Exception {
		JSONObject data = serverData();
		// Thread 107 with one post and thread 108 with no attachment, both in board 1321; only 107
		// gets picture 901.
		data.getJSONArray("threads").put(new JSONObject().put("tid", "107").put("fid", "1321").put("subject", "晒晒我的猫").put("authorid", "2")
				.put("dateline", 1797400000L).put("views", 3).put("special", "0").put("likes", new JSONArray())
				.put("posts", new JSONArray().put(new JSONObject().put("pid", "1010").put("authorid", "2").put("dateline", 1797400000L).put("message", "橘猫一只"))));
		data.getJSONArray("threads").put(new JSONObject().put("tid", "108").put("fid", "1321").put("subject", "没有图").put("authorid", "2")
				.put("dateline", 1797400100L).put("views", 1).put("special", "0").put("likes", new JSONArray())
				.put("posts", new JSONArray().put(new JSONObject().put("pid", "1011").put("authorid", "2").put("dateline", 1797400100L).put("message", "只有字"))));
		data.put("attachments", new JSONArray().put(new JSONObject().put("aid", "901").put("uid", "2").put("tid", "107").put("pid", "1010")
				.put("filename", "cat.png").put("attachment", "202701/01/901_cat.png").put("width", 640).put("height", 480).put("filesize", 1000)
				.put("dateline", 1797400000L)));
		restart(data);

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SquareShowFragment show = new SquareShowFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, show).commit();
		// Runs the add at once so the fragment has its view before it is marked visible and starts
		// loading.
		host.getSupportFragmentManager().executePendingTransactions();
		show.setUserVisibleHint(true);
		final ListAdapter adapter = ((me.maxwin.view.XListView) show.getView().findViewById(R.id.list)).getAdapter();
		final List<String> tids = new ArrayList<String>();
		await(() -> {
			tids.clear();
			for (int i = 0; i < adapter.getCount(); i++) {
				// The adapter also holds other item types, and only ForumVO rows are counted.
				if (adapter.getItem(i) instanceof ForumVO) {
					tids.add(((ForumVO) adapter.getItem(i)).getTid());
				}
			}
			return !tids.isEmpty();
		});
		assertEquals("[107]", tids.toString());
	}

	@Test
	public void pictureShowPagesOnAfterFailedLoads() throws Exception {
		JSONObject data = serverData();
		JSONArray pics = new JSONArray();
		for (int n = 1; n <= 12; n++) {
			// Twelve threads, 401 to 412, in board 1321, each with one picture on its post. The
			// picture's pid matches thread()'s 10 × tid.
			data.getJSONArray("threads").put(thread(400 + n, "1321", n));
			pics.put(new JSONObject().put("aid", "95" + n).put("uid", "1").put("tid", String.valueOf(400 + n)).put("pid", String.valueOf(4000 + 10 * n))
					.put("filename", n + ".png").put("attachment", "202701/01/95" + n + ".png").put("width", 640).put("height", 480)
					.put("filesize", 1000).put("dateline", 1797000000L + n));
		}
		data.put("attachments", pics);
		// A server started and stopped at once leaves nothing answering, so the coming loads fail.
		ForumServer.start().stop();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SquareShowFragment show = new SquareShowFragment();
		// A pager marks its page visible before the page has a view; it loads (here offline) once it has one.
		show.setUserVisibleHint(true);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, show).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final me.maxwin.view.XListView list = (me.maxwin.view.XListView) show.getView().findViewById(R.id.list);
		// Counts the toasts shown so far, so the waits below look only at new ones.
		final int toasts = ShadowToast.shownToastCount();
		pullDown(list);
		// More than one new toast means both the load on attach and the pulled refresh failed.
		await(() -> ShadowToast.shownToastCount() > toasts + 1);
		// The failed refresh closes its header, so the list can be pulled again.
		assertEquals(View.GONE, ((android.view.ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).getVisibility());
		restart(data);
		pullDown(list);
		// With the server back, a pull loads the first page of 10 pictures.
		await(() -> pictures(list) == 10);
		ForumServer.start().stop();
		final int failed = ShadowToast.shownToastCount();
		// Load-more with the server down must fail with a toast and leave the list able to try
		// again.
		scrollNearEnd(list);
		await(() -> ShadowToast.shownToastCount() > failed);
		restart(data);
		scrollNearEnd(list);
		// The second try brings the last two pictures.
		await(() -> pictures(list) == 12);
		// All loaded: the footer says so, and a tap on it opens nothing.
		list.performItemClick(null, list.getCount() - 1, 0);
		assertEquals(null, shadowOf(host).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- plaza and shake

	@Test
	public void plazaIndexShowsKeywordsSlidesAndBoardCategories() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final SearchIndexFragment plaza = new SearchIndexFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plaza).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final TextView keyword = (TextView) plaza.getView().findViewById(R.id.tv1);
		// Waits for the keyword line to hold the text the server sent.
		await(() -> keyword.getText().toString().contains("活动"));
		assertEquals(1, ((android.support.v4.view.ViewPager) plaza.getView().findViewById(R.id.hd_gallery)).getAdapter().getCount());
		ListView boards = (ListView) plaza.getView().findViewById(R.id.board);
		// The plaza shows one slide in the gallery and three board categories, the first named as
		// in the server's data.
		assertEquals(3, boards.getAdapter().getCount());
		TextView cat = (TextView) boards.getAdapter().getView(0, null, boards).findViewById(R.id.name);
		assertEquals("生活", cat.getText().toString());
	}

	@Test
	public void shakeWinsCoinsAndOpensTheGiftStore() throws Exception {
		login("bob", "bob123");
		ActivityController<ShakeActivity> controller = Robolectric.buildActivity(ShakeActivity.class).setup();
		ShakeActivity screen = controller.get();
		SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		// The sensor exists only after setup. The pause and resume give the screen another start
		// with it in place.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller.pause().resume();
		// Runs the looper and waits in real time so the shake settings can come back first.
		idle(1500);
		Thread.sleep(600);
		final TextView total = (TextView) screen.findViewById(R.id.yyy_total);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// Shaken until the phone vibrates: a shake before the settings have arrived is refused.
		for (int i = 0; i < 20 && shadowOf(vibrator).getPattern() == null; i++) {
			// Sends alternating ±100 on every axis, with events 600ms apart, up to 20 times or
			// until a vibration pattern is recorded.
			float v = i % 2 == 0 ? 100f : -100f;
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { v, v, v }).build());
			idle(200);
			Thread.sleep(600);
		}
		// The shake's coins bring the total to a value ending in 25, and the remaining-count text
		// must be shown.
		await(() -> total.getText().toString().endsWith("25"));
		assertEquals("今天还可以再摇2次", ((TextView) screen.findViewById(R.id.yyy_rest_num)).getText().toString());
		screen.findViewById(R.id.yyy_storeurl).performClick();
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(GiftWebView.class.getName(), store.getComponent().getClassName());
		WebView page = (WebView) Robolectric.buildActivity(GiftWebView.class, store).setup().get().findViewById(R.id.webview);
		// The URL of the loaded store page names the store.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("id=store"));
	}

	// ---------------------------------------------------------------- faults the jobs rest on

	@Test
	public void boardThreadListLoadsTheNextPageAtTheEnd() throws Exception {
		JSONObject data = serverData();
		for (int n = 1; n <= 25; n++) {
			// Threads 201 to 225 in board 4.
			data.getJSONArray("threads").put(thread(200 + n, "4", n));
		}
		restart(data);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ThreadListActivity.class).putExtra("board_name", "摄影交流")
				.putExtra("fid", "4");
		ThreadListActivity screen = Robolectric.buildActivity(ThreadListActivity.class, open).setup().get();
		final PullToRefreshListView rows = (PullToRefreshListView) screen.findViewById(R.id.listview);
		await(() -> tids(rows).size() == 20);
		scrollToEnd(rows.getRefreshableView());
		// There are 20 rows after the first page and 26 after the next: the 25 added threads plus
		// one already in board 4.
		await(() -> tids(rows).size() == 26);
		assertEquals(26, new java.util.HashSet<String>(tids(rows)).size());
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject serverData() throws Exception {
		// Parsed fresh on each call, so one test's edits never reach the next.
		return new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Example: thread(301, "2", 1) is tid 301 in board 2 with one post, pid 3010, by author 1. A
	 * larger n gives a later dateline.
	 */
	private static JSONObject thread(int tid, String fid, int n) throws Exception {
		return new JSONObject().put("tid", String.valueOf(tid)).put("fid", fid).put("subject", "随拍 " + n).put("authorid", "1")
				.put("dateline", 1797000000L + n).put("views", 0).put("special", "0").put("likes", new JSONArray())
				.put("posts", new JSONArray().put(new JSONObject().put("pid", String.valueOf(10 * tid)).put("authorid", "1")
						.put("dateline", 1797000000L + n).put("message", "第" + n + "张")));
	}

	/** Shows the list's end and lets its scroll listener see the list come to rest there (loads the next page). */
	private static void scrollToEnd(ListView list) throws Exception {
		// Position count-2 is the caller's footer, just before the list's end row, and showing it
		// is what the scroll-end check looks for.
		list.setSelection(list.getCount() - 2);
		// Measuring and laying out again at the current size updates the visible positions now
		// rather than on a later frame.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		// No fling happens, so the idle state is sent straight to the listener AbsListView keeps
		// in mOnScrollListener.
		java.lang.reflect.Field listener = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((android.widget.AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list,
				android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger's pull down from the list's top, far enough to refresh. */
	private static void pullDown(ListView list) {
		long now = android.os.SystemClock.uptimeMillis();
		// A 390px drag from y 10 to y 400, sent straight to the list's onTouchEvent.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** The list reports a scroll that shows all its rows but the last. */
	private static void scrollNearEnd(ListView list) throws Exception {
		// Reports a first visible position of 0 and count-1 visible rows out of count, as if every
		// row but the last were on screen.
		java.lang.reflect.Field listener = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((android.widget.AbsListView.OnScrollListener) listener.get(list)).onScroll(list, 0, list.getCount() - 1, list.getCount());
	}

	private static int pictures(ListView list) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Counts ForumVO items and skips the adapter's other rows.
			n += list.getAdapter().getItem(i) instanceof ForumVO ? 1 : 0;
		}
		return n;
	}

	/** Touch down and up on the title of the list's row at a position, sent to the screen as a finger's tap; the row. */
	private static View tap(FragmentActivity screen, ListView list, int position) throws Exception {
		// Selecting the row and running the looper lays it out as a child, whose index is its
		// position minus the first visible position.
		list.setSelection(position);
		idle(300);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		View title = row.findViewById(R.id.title);
		int[] at = new int[2];
		title.getLocationInWindow(at);
		// Takes the centre of the row's title in window coordinates and sends it through the decor
		// view, so every view on the way sees the touch.
		float x = at[0] + title.getWidth() / 2f, y = at[1] + title.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		View window = screen.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(300);
		return row;
	}

	private static void restart(JSONObject data) throws Exception {
		// Writes the edited data to a temporary file and starts the server from it.
		File file = File.createTempFile("forum", ".json");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		ForumServer.start(file);
	}

	/**
	 * Set only by squareAs and read by the likers test to find the activity that starts
	 * ZanMoreActivity.
	 */
	private FragmentActivity fragmentHost;

	private static ListView boardList(FragmentActivity main) {
		return (ListView) fragment(main, "tab_board").getView().findViewById(R.id.main_listView);
	}

	private static Fragment fragment(FragmentActivity main, String tag) {
		// Tab clicks commit fragment changes, and running those changes first makes the tag lookup
		// see the current page.
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static List<String> boardNames(ListView list) {
		BoardSubAdapter adapter = (BoardSubAdapter) unwrap(list.getAdapter());
		List<String> names = new ArrayList<String>();
		// Starts at 1 because position 0 is the carousel row.
		for (int i = 1; i < adapter.getCount(); i++) {
			names.add(adapter.getItem(i).getName());
		}
		return names;
	}

	private static TextView followButton(ListView list, int position) {
		return (TextView) unwrap(list.getAdapter()).getView(position, null, list).findViewById(R.id.btn_follow);
	}

	private static ListAdapter unwrap(ListAdapter adapter) {
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static List<String> tids(PullToRefreshListView rows) {
		return feedTids((SquareListAdapter) unwrap(rows.getRefreshableView().getAdapter()));
	}

	private static List<String> feedTids(SquareListAdapter adapter) {
		List<String> tids = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// View type 0 rows are threads. Other types, such as ad rows, are skipped.
			if (adapter.getItemViewType(i) == 0) {
				tids.add(adapter.getItem(i).getTid());
			}
		}
		return tids;
	}

	private static SquareListAdapter feed(FragmentActivity main, String tag) {
		PullToRefreshListView list = (PullToRefreshListView) fragment(main, tag).getView().findViewById(R.id.listview);
		return (SquareListAdapter) unwrap(list.getRefreshableView().getAdapter());
	}

	private SquareListAdapter squareAs(String user, String password) throws Exception {
		login(user, password);
		CDFanerActivity main = Robolectric.buildActivity(CDFanerActivity.class).setup().get();
		fragmentHost = main;
		main.findViewById(R.id.tab_all).performClick();
		final SquareListAdapter square = feed(main, "tag_all");
		// Waits for at least four rows before the caller reads items by tid.
		await(() -> square.getCount() >= 4);
		return square;
	}

	/** The list position of a thread's row, ad rows counted. */
	private static int row(SquareListAdapter adapter, String tid) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) == 0 && tid.equals(adapter.getItem(i).getTid())) {
				return i;
			}
		}
		// A missing tid fails the test instead of returning a bad index.
		throw new AssertionError(tid + " not in the feed");
	}

	private static String get(String query) throws Exception {
		// Asks the server directly and returns the response body as text.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://forum.example/api/mobile/?version=4&" + query)
				.openConnection();
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The request started for a result that is next in line. */
	private static final class AskedForResult {
		final Intent intent;

		AskedForResult(FragmentActivity a) {
			// Takes and removes the next request that was started for a result.
			intent = shadowOf(a).getNextStartedActivityForResult().intent;
			assertNotNull(intent);
		}
	}

	/** A request made as set-up, waited for. */
	private static final class Quiet implements HttpRequestCallBack<CDFanerVO> {
		/**
		 * null until a callback runs, then true on success or false on failure. The caller waits
		 * for a non-null value.
		 */
		Boolean done;

		@Override
		public void onSuccess(CDFanerVO vo) {
			done = true;
		}

		@Override
		public void onFailure(String errorMsg) {
			done = false;
		}
	}

	private static void idle(long ms) throws InterruptedException {
		// Advances the main looper's clock in 100ms steps and sleeps 20ms of real time between
		// them so work on other threads can post back. For example, idle(1500) takes 15 steps.
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	// The two steps below are those of ui.JobSupport (package-private there).

	static void await(Callable<Boolean> done) throws Exception {
		// A 15-second real-time deadline. Each round runs pending main-looper work and then sleeps
		// 10ms.
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@SuppressWarnings("unchecked")
	static CDFanerApplication login(String username, String password) throws Exception {
		ForumServer.start();
		final CDFanerApplication app = (CDFanerApplication) RuntimeEnvironment.getApplication();
		// The app has been started before (CDFanerActivity forgets a login made under an older version).
		app.setNowVersion("1.5");
		// Cleared so that the wait below ends only on this login.
		app.setLoginInfo(null);
		HttpRequest.doLogin(app, "", username, password, false, "", "", "", "", "", "", new HttpRequestCallBack<CDFanerVO>() {
			@Override
			public void onSuccess(CDFanerVO vo) {
				app.setLoginInfo(vo);
			}

			// A failed login leaves isLogin false and ends in await's timeout.
			@Override
			public void onFailure(String errorMsg) {
			}
		});
		await(() -> CDFanerApplication.isLogin());
		return app;
	}
}
