/*
 * Robolectric tests that drive the screens for a user's posts, favourites, notices, one-to-one
 * chat and group chat, after logging in through JobSupport.login. Each test builds an activity,
 * waits with await for its asynchronous lists to fill, then acts on views, dialogs or started
 * intents as a user would. The chat tests seed the chat library's local state directly: a
 * logged-in chat user, a local group and a saved message. The QR test feeds the scanner's shadow
 * camera NV21 frames built by frame.
 */
package com.galvedex.forum.ui;

import static com.galvedex.forum.ui.JobSupport.await;
import static com.galvedex.forum.ui.JobSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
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
import com.galvedex.forum.dh_ui.PersonalFavActivity;
import com.galvedex.forum.dh_ui.PersonalPost;
import com.galvedex.forum.fragment.SearchIndexFragment;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.util.BMapUtil;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.fav.FavPost;
import com.galvedex.forum.vo.message.Message;
import com.galvedex.forum.vo.my.MyPublic;
import com.galvedex.forum.vo.user.Userinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Jobs U4, U5, M1, M3 and M4: a user's posts and replies, favourites, the notice centre, chat, group chat. */
@RunWith(RobolectricTestRunner.class)
public class PeopleAndMessagesJobsTest {

	@Test
	public void personalPostListsThePostsThenTheRepliesOfTheUser() throws Exception {
		CDFanerApplication app = login("bob", "bob123");
		Intent intent = new Intent(app, PersonalPost.class).putExtra("title", "TA的发帖").putExtra("uid", "1");
		PersonalPost screen = Robolectric.buildActivity(PersonalPost.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		// The loops below stop one row short because the last row is taken to be the footer. So a
		// count above 1 means at least one real post has arrived.
		await(() -> list.getCount() > 1);
		for (int i = 0; i < list.getCount() - 1; i++) {
			assertEquals("1", ((MyPublic) list.getItemAtPosition(i)).getAuthorid());
		}
		assertEquals("TA的发帖", ((TextView) screen.findViewById(R.id.title)).getText().toString());

		// Switching to replies reloads the list. The wait ends as soon as the footer no longer
		// shows the loading string, whether the load succeeded or failed.
		screen.findViewById(R.id.btn_reply).performClick();
		final TextView footer = (TextView) list.findViewById(R.id.listview_foot_more);
		await(() -> !footer.getText().toString().equals(screen.getString(R.string.loading_data)));
	}

	@Test
	public void myFavouritesListAndCancelOne() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		Intent intent = new Intent(app, PersonalFavActivity.class).putExtra("title", "我的收藏").putExtra("uid", "1");
		PersonalFavActivity screen = Robolectric.buildActivity(PersonalFavActivity.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		await(() -> list.getCount() > 1);
		// before counts the footer row too. For example, 3 favourites plus the footer give 4, and
		// after one cancel the test expects 3.
		final int before = list.getCount();
		String subject = ((FavPost) list.getItemAtPosition(0)).getSubject();

		// The long-click listener is called directly, with a row view built from the adapter for
		// position 0, the same row whose subject was saved above.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> list.getCount() == before - 1);
		for (int i = 0; i < list.getCount() - 1; i++) {
			assertTrue(!subject.equals(((FavPost) list.getItemAtPosition(i)).getSubject()));
		}
	}

	@Test
	public void noticeCentreShowsAFollowNotice() throws Exception {
		login("bob", "bob123");
		// A one-element array lets the anonymous callback set a flag that the await lambda can
		// read. Both outcomes set it, because the test only needs the follow request to have
		// finished.
		final boolean[] followed = { false };
		CDFanerApplication app = (CDFanerApplication) org.robolectric.RuntimeEnvironment.getApplication();
		// The follow is made by the user logged in first, with the formhash from that login,
		// toward uid 1.
		HttpRequest.addFollow(app, app.getLoginInfo().getVariables().getFormhash(), "1", "", new HttpRequestCallBack<CDFanerVO>() {
			@Override
			public void onSuccess(CDFanerVO vo) {
				followed[0] = true;
			}

			@Override
			public void onFailure(String errorMsg) {
				followed[0] = true;
			}
		});
		await(() -> followed[0]);
		// Logging in again switches the app to uid 1, so the notice list fetches the followed
		// user's notices.
		login("alice", "alice123");

		Intent intent = new Intent(app, NotiListActivity.class).putExtra("noticetype", "follower");
		NotiListActivity screen = Robolectric.buildActivity(NotiListActivity.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		await(() -> list.getCount() > 1);
		Message notice = (Message) list.getItemAtPosition(0);
		assertEquals("follower", notice.getType());
		// The first notice's author is the follower. The test expects that follower's uid to be 2.
		assertEquals("2", notice.getAuthorid());
	}

	@Test
	public void pickSomeoneIFollowAndChat() throws Exception {
		login("alice", "alice123");
		// Logs the chat library in under the chat id for uid 1 (dahe_ followed by the uid), so
		// that sending later has a sender. The callbacks are ignored.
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
		Userinfo bob = new Userinfo();
		bob.setUid("2");
		bob.setUsername("bob");
		ArrayList<Userinfo> users = new ArrayList<Userinfo>();
		users.add(bob);
		// The search screen takes its candidate users from this extra, not from a request.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchUserActivity.class).putExtra("users", users);
		SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, intent).setup().get();
		((EditText) search.findViewById(R.id.query)).setText("BO");
		ListView found = (ListView) search.findViewById(R.id.listview);
		found.performItemClick(null, 0, 0);
		// Tapping the row starts the chat screen. Its username extra is the chat id built the same
		// way, dahe_ followed by uid 2.
		Intent chat = shadowOf(search).getNextStartedActivity();
		assertEquals("dahe_2", chat.getStringExtra("username"));

		ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		((EditText) screen.findViewById(R.id.et_sendmessage)).setText("你好");
		screen.findViewById(R.id.btn_send).performClick();
		// Draining the looper lets the send finish, so the list and the conversation hold the new
		// message.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView messages = (ListView) screen.findViewById(R.id.listview);
		// The last row is the sent text with the sender prefix the list adds.
		assertEquals("我：你好", messages.getItemAtPosition(messages.getCount() - 1));
		EMMessage sent = EMChatManager.getInstance().getConversation("dahe_2").getLastMessage();
		assertEquals("dahe_2", sent.getTo());
		// The message carries the sender's forum username as an attribute, so the receiver can
		// show a nickname.
		assertEquals("alice", sent.getStringAttribute("from_nickname"));
	}

	@Test
	public void groupChatAddsMembersAndShowsGroupNicknames() throws Exception {
		login("alice", "alice123");
		ArrayList<String> members = new ArrayList<String>();
		members.add("dahe_1");
		// The group g1 exists only locally, owned by and containing dahe_1, so the screen can read
		// its name and members without any network call.
		EMGroupManager.getInstance().createOrUpdateLocalGroup(new EMGroup("g1", "吃货群", "dahe_1", members, 200));
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupChattingActivity.class).putExtra("groupid", "g1");
		GroupChattingActivity screen = Robolectric.buildActivity(GroupChattingActivity.class, intent).setup().get();
		assertEquals("吃货群", ((TextView) screen.findViewById(R.id.title)).getText().toString());

		screen.findViewById(R.id.btn_qr).performClick();
		// The QR button starts an activity whose content extra is the bare group id.
		assertEquals("g1", shadowOf(screen).getNextStartedActivity().getStringExtra("content"));
		screen.findViewById(R.id.btn_add_member).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("g1", pick.intent.getStringExtra("groupId"));
		// A contact checked before a search still counts when the search hides or redraws it.
		GroupPickContactsActivity picker = Robolectric.buildActivity(GroupPickContactsActivity.class, pick.intent).setup().get();
		final ListView contacts = (ListView) picker.findViewById(R.id.list);
		// Rows exist only after layout, so the test waits for child views before clicking the
		// first one.
		await(() -> contacts.getChildCount() > 0);
		contacts.performItemClick(contacts.getChildAt(0), 0, 0);
		((EditText) picker.findViewById(R.id.query)).setText("bo");
		picker.findViewById(R.id.btn_save).performClick();
		// The two activities are built separately, so the picker's result is delivered to the
		// group screen by hand. That is how adding the member reaches the group.
		shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(EMGroupManager.getInstance().getGroup("g1").getMembers().contains("dahe_2"));

		// A received group message from dahe_2 is saved straight into local storage. The screen
		// must pick it up and show the sender's forum nickname rather than the chat id.
		EMMessage hello = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		hello.setChatType(EMMessage.ChatType.GroupChat);
		hello.setFrom("dahe_2");
		hello.setTo("g1");
		hello.addBody(new TextMessageBody("hi"));
		EMChatManager.getInstance().saveMessage(hello);
		final ListView messages = (ListView) screen.findViewById(R.id.listview);
		await(() -> messages.getCount() > 0 && "bob：hi".equals(messages.getItemAtPosition(messages.getCount() - 1)));

		// Removing the cookie makes the nickname request unauthenticated. The test expects the
		// not-logged-in toast instead of a change.
		HttpRequest.removeCookie();
		screen.findViewById(R.id.btn_nickname).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("老王");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "请先登录后再继续操作".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void scanAGroupQrCodeFromThePlazaJoinsTheGroupAndOpensItsChat() throws Exception {
		login("alice", "alice123");
		ArrayList<String> members = new ArrayList<String>();
		members.add("dahe_2");
		EMGroupManager.getInstance().createOrUpdateLocalGroup(new EMGroup("g2", "夜跑群", "dahe_2", members, 200));
		// A bare FragmentActivity hosts the plaza fragment. executePendingTransactions makes the
		// fragment's view exist before its scan button is clicked.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SearchIndexFragment plaza = new SearchIndexFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plaza).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		plaza.getView().findViewById(R.id.btn_scan).performClick();
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, shadowOf(host).getNextStartedActivity()).setup().get();
		ShadowCamera camera = shadowOf(scanner.camera);

		// A QR code holding a URL must be refused with a toast. A code holding dahe_ plus a group
		// id must add the logged-in dahe_1 to g2 and open that group's chat.
		camera.invokePreviewCallback(frame("http://forum.example/"));
		assertEquals("不是群组二维码", ShadowToast.getTextOfLatestToast());
		camera.invokePreviewCallback(frame("dahe_g2"));
		assertTrue(EMGroupManager.getInstance().getGroup("g2").getMembers().contains("dahe_1"));
		Intent chat = shadowOf(scanner).getNextStartedActivity();
		assertEquals(GroupChattingActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("g2", chat.getStringExtra("groupid"));
	}

	/** A 640x480 camera preview frame (NV21: luminance, then neutral colour) showing the app's own QR code of the text. */
	private static byte[] frame(String text) throws Exception {
		// Builds one NV21 frame: 640*480 = 307200 luminance bytes followed by 153600 chroma bytes.
		// The chroma bytes are 128, which is neutral, and the luminance starts at 255, which is
		// white. The 200x200 QR is copied in at x 220..419 and y 140..339, which centres it, since
		// (640-200)/2 = 220 and (480-200)/2 = 140. Because the code is black and white, the red
		// channel alone serves as luminance.
		Bitmap qr = BMapUtil.createQRCode(text, 200);
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		Arrays.fill(nv21, 0, 640 * 480, (byte) 255);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				nv21[(y + 140) * 640 + x + 220] = (byte) Color.red(qr.getPixel(x, y));
			}
		}
		return nv21;
	}
}
