/*
 * Drives the profile screens against the stub forum server through Robolectric: the profile tab
 * and its big avatar, a profile reply with no user info, the follow lists, and sending a private
 * message. Each test first logs in through JobSupport.login, builds the screen from an intent or a
 * bare FragmentActivity host, and then waits with JobSupport.await for the server's answer to
 * reach the views. One test starts the server on an edited copy of stubs/server/data.json and then
 * starts it again on the default file, so later requests see the normal data.
 */
package com.galvedex.forum.ui;

import static com.galvedex.forum.ui.JobSupport.await;
import static com.galvedex.forum.ui.JobSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_fragment.ProfileFragment;
import com.galvedex.forum.dh_ui.ProfilePicActivity;
import com.galvedex.forum.vo.follow.FollowUser;
import com.galvedex.forum.vo.my.Userinfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import forumserver.ForumServer;

/** Jobs U1, U3, U6 and M2: my profile tab, follow lists, big avatar, private message. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	@Test
	public void profileTabShowsMyCountsAndOpensTheBigAvatar() throws Exception {
		login("alice", "alice123");
		// ProfileFragment needs a host activity, so a plain FragmentActivity is built and the
		// fragment is attached to its content view.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProfileFragment()).commit();
		// Running the pending transaction here attaches the fragment now, so findViewById below
		// finds its views.
		host.getSupportFragmentManager().executePendingTransactions();
		final TextView iLike = (TextView) host.findViewById(R.id.tv_i_like);
		await(() -> iLike.getText().toString().startsWith("我喜欢 "));
		assertEquals("alice", ((TextView) host.findViewById(R.id.username)).getText().toString());
		// Every log line written so far is scanned, so any logging path that printed the number
		// fails the test.
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			assertFalse("my phone number stays out of the device log", line.msg.contains("13800000001"));
		}

		host.findViewById(R.id.avatar).performClick();
		// Clicking the avatar does not open anything in place; it queues an intent, and its url
		// extra must name uid 1.
		Intent pic = shadowOf(host).getNextStartedActivity();
		assertEquals(ProfilePicActivity.class.getName(), pic.getComponent().getClassName());
		assertTrue(pic.getStringExtra("url").contains("uid=1"));
		ProfilePicActivity big = Robolectric.buildActivity(ProfilePicActivity.class, pic).setup().get();
		// A tap anywhere on the big picture closes it, which shows up as isFinishing.
		big.findViewById(R.id.image).performClick();
		assertTrue(big.isFinishing());
	}

	@Test
	public void profileReplyWithoutMyInfoKeepsTheFollowRowsWaiting() throws Exception {
		login("alice", "alice123");
		// alice's account is gone from the server: her profile reply carries no user info.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
		// The first entry of the users array is dropped from the JSON copy before it is written to
		// a temp file for the server.
		data.getJSONArray("users").remove(0);
		File file = File.createTempFile("forum", ".json");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		ForumServer.start(file);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProfileFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// The app treats this reply as a lost login, so the wait ends once isLogin turns false.
		await(() -> !CDFanerApplication.isLogin());
		// The default data is served again right away, so a failure below does not leave later
		// tests on the edited copy.
		ForumServer.start(new File("stubs/server/data.json"));
		// The follow row was never filled in, so a click only shows the wait toast, and no
		// activity is queued.
		host.findViewById(R.id.i_like_line).performClick();
		assertEquals("请等待数据加载完成", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void followListsShowWhoIFollow() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		Userinfo me = new Userinfo();
		me.setUid("1");
		me.setFollower("0");
		// The extras mark the list as her own "following" list for uid 1, with a Userinfo whose
		// follower count is "0".
		Intent intent = new Intent(app, PersonalFollowActivity.class).putExtra("title", "我喜欢").putExtra("is_following", true)
				.putExtra("isMe", true).putExtra("uid", "1").putExtra("userinfo", me);
		PersonalFollowActivity screen = Robolectric.buildActivity(PersonalFollowActivity.class, intent).setup().get();
		final ListView list = ((com.galvedex.forum.widget.PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
		// The list counts header and footer views, so the wait ends only when at least one real
		// row has been added.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The adapter puts the header views first, so the first followed user sits at the position
		// given by the header count.
		FollowUser first = (FollowUser) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("2", first.getFollowuid());

		final com.galvedex.forum.dh_ui.TaProfileActivity bob = Robolectric.buildActivity(com.galvedex.forum.dh_ui.TaProfileActivity.class,
				new Intent().putExtra("uid", "2")).create().get();
		// The username view holds the stub name only after TaProfileActivity's profile request
		// answers.
		await(() -> "bob".equals(((TextView) bob.findViewById(R.id.username)).getText().toString()));
		bob.findViewById(R.id.i_like_line).performClick();
		Intent hisFollowing = shadowOf(bob).getNextStartedActivity();
		assertEquals("2", hisFollowing.getStringExtra("uid"));
		// The default passed here is true, so reading false proves the activity set isMe to false
		// for another user's list.
		assertEquals(false, hisFollowing.getBooleanExtra("isMe", true));
	}

	@Test
	public void privateMessageIsSent() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		com.galvedex.forum.vo.user.Userinfo bob = new com.galvedex.forum.vo.user.Userinfo();
		bob.setUid("2");
		bob.setUsername("bob");
		final SendPmActivity screen = Robolectric.buildActivity(SendPmActivity.class,
				new Intent(app, SendPmActivity.class).putExtra("userinfo", bob)).setup().get();
		((EditText) screen.findViewById(R.id.content)).setText("晚上一起吃饭？");
		screen.findViewById(R.id.btn_send).performClick();
		// The screen finishes only after the send succeeds, so its finishing state is the proof
		// that the message went out.
		await(() -> screen.isFinishing());
	}
}
