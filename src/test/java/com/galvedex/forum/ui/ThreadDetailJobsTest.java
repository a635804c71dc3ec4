/*
 * Tests the thread detail screen against the stub forum server: loading thread info, replying with
 * a picture, liking, going to a page, the coin drop, and the share and group-share screens. The
 * helper open binds any intent to ThreadDetailWebViewActivity and runs its full setup. awaitInfo
 * then polls the share button, because that button only starts ShareActivity once the thread info
 * request has answered, and most tests call it before doing anything else. The page test serves an
 * edited copy of the data and starts the default file again at its end. The chat group test signs
 * in to the chat manager and adds a local group before the share screen is built.
 */
package com.galvedex.forum.ui;

import static com.galvedex.forum.ui.JobSupport.await;
import static com.galvedex.forum.ui.JobSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.ShareActivity;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.dh_ui.ZanMoreActivity;
import com.galvedex.forum.vo.search_result.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import forumserver.ForumServer;

/** Jobs T1, T2, T3, T6 and F8: reading, replying to and liking a thread, coin drop, sharing.
 * Native graphics, as the start runs the app, so reply pictures decode as they do there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThreadDetailJobsTest {

	/**
	 * The helper sets the target class on the intent, so callers only build the extras.
	 */
	private static ThreadDetailWebViewActivity open(Intent intent) {
		return Robolectric.buildActivity(ThreadDetailWebViewActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), ThreadDetailWebViewActivity.class)).setup().get();
	}

	/** The share button works once getThreadInfo has answered; returns the ShareActivity intent. */
	private static Intent awaitInfo(ThreadDetailWebViewActivity screen) throws Exception {
		// the first request of a test run can be slow, so this waits longer than JobSupport.await
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			// Idling the main looper delivers any queued callbacks, so the server reply can reach
			// the screen before the share button is tried.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// Each pass clicks share again; before the info arrives the click starts nothing.
			screen.findViewById(R.id.bottom_icon_share).performClick();
			Intent share = shadowOf(screen).getNextStartedActivity();
			// A missing intent, or one for another activity, is dropped and the loop tries again
			// after a short sleep.
			if (share != null && ShareActivity.class.getName().equals(share.getComponent().getClassName())) {
				return share;
			}
			Thread.sleep(200);
		}
		// The loop gives up after 60 seconds with a plain AssertionError.
		throw new AssertionError("thread info not loaded");
	}

	@Test
	public void threadDetailLoadsThreadInfoForTheBottomBar() throws Exception {
		ForumServer.start();
		ThreadDetailWebViewActivity screen = open(new Intent().putExtra("tid", "101").putExtra("title", "周末去哪儿吃火锅"));
		Intent share = awaitInfo(screen);
		assertEquals("周末去哪儿吃火锅", share.getStringExtra("title"));
		// The share link is the forum's thread-<tid>-1-1.html page for tid 101.
		assertEquals("http://bbs.example/thread-101-1-1.html", share.getStringExtra("contentUrl"));
	}

	@Test
	public void replyWithAPictureFromDetailIsSent() throws Exception {
		login("bob", "bob123");
		ThreadDetailWebViewActivity screen = open(new Intent().putExtra("tid", "101"));
		awaitInfo(screen);
		screen.findViewById(R.id.btn_picture).performClick();
		// The picture button starts the album for a result; that request is taken so the reply can
		// be sent back to it.
		Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
		ArrayList<String> picked = JobSupport.picture(screen, "hotpot.jpg");
		// The result carries the prepared paths under selectedPaths, as the album would.
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selectedPaths", picked));
		// Any picked picture makes the preview strip above the reply bar visible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_horizonscrollview_layout).getVisibility());
		((EditText) screen.findViewById(R.id.et_bottom_reply)).setText("我也想去吃");
		screen.findViewById(R.id.bottom_btn_send).performClick();
		final String ok = screen.getString(R.string.fastreply_success);
		// Success is shown only as a toast, so the test waits for the fastreply_success text.
		await(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void likeFromDetailAddsMeToTheLikers() throws Exception {
		login("bob", "bob123");
		final ThreadDetailWebViewActivity screen = open(new Intent().putExtra("tid", "103"));
		awaitInfo(screen);
		screen.findViewById(R.id.bottom_icon_like).performClick();
		final WebView web = (WebView) screen.findViewById(R.id.listview);
		await(() -> {
			// Each poll calls the web view client with the in-page link directly, as a tap on the
			// likers row would, and reads the ZanMoreActivity intent it starts.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yanyuwebview://to_likelist");
			Intent likers = shadowOf(screen).getNextStartedActivity();
			assertEquals(ZanMoreActivity.class.getName(), likers.getComponent().getClassName());
			boolean me = false;
			for (UserModel user : (ArrayList<UserModel>) likers.getSerializableExtra("list")) {
				// The loop ORs a flag over the liker list, so the poll passes once uid "2", the
				// logged-in user, is in it.
				me |= "2".equals(user.getUid());
			}
			return me;
		});
	}

	@Test
	public void goToPageLoadsThatPage() throws Exception {
		org.json.JSONObject db = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(new java.io.File("stubs/server/data.json").toPath()), "UTF-8"));
		org.json.JSONArray posts = db.getJSONArray("threads").getJSONObject(0).getJSONArray("posts");
		for (int i = 0; i < 10; i++) {
			// Ten extra posts with rising datelines are added to the first thread of the copy, so
			// thread 101 has a second page to load.
			posts.put(new org.json.JSONObject().put("pid", String.valueOf(1100 + i)).put("authorid", "2").put("dateline", 1797120000L + i).put("message", "顶"));
		}
		java.io.File data = java.io.File.createTempFile("forum", ".json");
		java.nio.file.Files.write(data.toPath(), db.toString().getBytes("UTF-8"));
		ForumServer.start(data);
		ThreadDetailWebViewActivity screen = open(new Intent().putExtra("tid", "101"));
		awaitInfo(screen);
		screen.findViewById(R.id.btn_more).performClick();
		// The more button opens a menu for a result; answering it with ACTION_CHANGE_PAGE brings
		// up the page entry field.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
				new Intent().putExtra("action", ThreadDetailWebViewActivity.ACTION_CHANGE_PAGE));
		((EditText) screen.findViewById(R.id.go_page)).setText("2");
		screen.findViewById(R.id.btn_complete).performClick();
		// The page number typed in ends up as the page parameter of the URL loaded into the web
		// view.
		assertTrue(shadowOf((WebView) screen.findViewById(R.id.listview)).getLastLoadedUrl().endsWith("tid=101&page=2"));
		// The default data is served again so later tests see the normal threads.
		ForumServer.start(new java.io.File("stubs/server/data.json"));
	}

	@Test
	public void pushedThreadWithFallCoinDropsCoins() throws Exception {
		ForumServer.start();
		ThreadDetailWebViewActivity screen = open(new Intent().putExtra("tid", "101").putExtra("fall_coin", "1"));
		// With fall_coin "1" the detail screen starts DropCoinActivity at once, without waiting
		// for the thread info.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DropCoinActivity.class.getName(), next.getComponent().getClassName());
		DropCoinActivity coins = Robolectric.buildActivity(DropCoinActivity.class, next).setup().get();
		// The coin screen fills its layout with more than one child view.
		assertTrue(((android.view.ViewGroup) coins.findViewById(R.id.coin_layout)).getChildCount() > 1);
	}

	@Test
	public void shareCopiesTheLinkAndPostsThroughTheSocialService() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("title", "火锅")
				.putExtra("tid", "101").putExtra("contentUrl", "http://bbs.example/thread-101-1-1.html");
		ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		// Grid position 2 copies the title and the link, each followed by a newline, to the
		// clipboard.
		grid.performItemClick(null, 2, 0);
		ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("火锅\nhttp://bbs.example/thread-101-1-1.html\n", clip.getPrimaryClip().getItemAt(0).getText().toString());
		grid.performItemClick(null, 6, 0);
		// Position 6 posts through the social service; its failure toast is shown only after the
		// main looper runs.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}
	@Test
	public void shareToAChatGroupSendsTheLink() throws Exception {
		// The chat login callbacks are left empty, so this test does not wait for or check the
		// result of the login.
		EMChatManager.getInstance().login("dahe_2", "bob123", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		// The local group is owned by the same chat user that just logged in, so it appears in the
		// share list.
		EMGroupManager.getInstance().createOrUpdateLocalGroup(new EMGroup("g1", "吃货群", "dahe_2", new ArrayList<String>(), 200));
		String content = "火锅\nhttp://bbs.example/thread-101-1-1.html";
		ShareToGroupActivity screen = Robolectric.buildActivity(ShareToGroupActivity.class,
				new Intent().putExtra("content", content)).setup().get();
		((ListView) screen.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		// A tap on a group row sends the message and finishes the screen in the same call.
		assertTrue(screen.isFinishing());
		EMMessage sent = EMChatManager.getInstance().getConversation("g1").getLastMessage();
		// The group conversation's last message carries the shared text unchanged.
		assertEquals(content, ((TextMessageBody) sent.getBody()).getMessage());
	}
}
