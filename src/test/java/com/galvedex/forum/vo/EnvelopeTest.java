/*
 * Checks the response envelope that CDFanerVO.convert fills from a JSON reply: Message read as an
 * object, Variables with formhash and notice counts, and the update_msg broadcast that carries
 * newmessage2. A second test sets a login in the application and converts a reply whose member_uid
 * is "0", first with the application as context and then with an activity, and the login is
 * cleared only in the second case.
 */
package com.galvedex.forum.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.vo.login.LoginVariables;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every response goes through CDFanerVO: Message is an object, notice counts reach the login info
 * timer, and member_uid "0" seen by a screen ends the login.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {

	@Test
	public void messageObjectNoticeCountsAndBroadcast() throws Exception {
		JSONObject json = new JSONObject("{\"Message\":{\"messageval\":\"do_success\",\"messagestr\":\"ok\"},"
				+ "\"Variables\":{\"member_uid\":\"5\",\"formhash\":\"f0\",\"notice\":{\"newreply\":2,\"newfollow\":\"3\",\"newlike\":4},"
				+ "\"newmessage2\":{\"allcount\":9}}}");
		// The envelope to fill is passed in and comes back filled, typed by Variables.
		CDFanerVO<Variables> vo = CDFanerVO.convert(RuntimeEnvironment.getApplication(), json, new CDFanerVO<Variables>());

		assertEquals("do_success", vo.getMessage().getMessageval());
		assertEquals("ok", vo.getMessage().getMessagestr());
		assertEquals("f0", vo.getVariables().getFormhash());
		Notice notice = vo.getVariables().getNotice();
		assertEquals(2, notice.getNewReply());
		// newfollow arrives as the string "3" and newlike as the number 4, yet both read back as
		// ints.
		assertEquals(3, notice.getNew_follow());
		assertEquals(4, notice.getNew_like());
		// getNotice on the envelope returns the same object held in Variables, not a copy.
		assertSame(notice, vo.getNotice());
		// The first broadcast sent during convert is update_msg, and its newmessage2 extra holds
		// allcount 9.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("update_msg", sent.getAction());
		assertEquals(9, ((NewMessage2) sent.getSerializableExtra("newmessage2")).getAllcount());
	}

	@Test
	public void memberUidZeroLogsOutOnlyFromAScreen() throws Exception {
		CDFanerApplication app = (CDFanerApplication) RuntimeEnvironment.getApplication();
		CDFanerVO<LoginVariables> login = new CDFanerVO<LoginVariables>();
		login.setVariables(new LoginVariables());
		login.getVariables().setMemberUid("5");
		// A login with member_uid "5" is stored so the logout below can be seen.
		app.setLoginInfo(login);
		JSONObject json = new JSONObject("{\"Message\":{},\"Variables\":{\"member_uid\":\"0\"}}");

		CDFanerVO.convert(app, json, new CDFanerVO<Variables>());
		// With the application as the context, member_uid "0" leaves the stored login in place.
		assertNotNull(app.getLoginInfo());

		Activity screen = Robolectric.buildActivity(Activity.class).create().get();
		CDFanerVO.convert(screen, json, new CDFanerVO<Variables>());
		// The same reply passed with an activity as the context clears the login info.
		assertNull(app.getLoginInfo());
	}
}
