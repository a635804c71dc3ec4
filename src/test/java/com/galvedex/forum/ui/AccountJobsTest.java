/*
 * Exercises the account screens against the local forum server. The tests cover logging in through
 * the login tip, the theme picker reached from settings, logout, settings after recreation, the
 * gender choice saved with my info, and the mood writer. Each test builds a screen, clicks its
 * controls, and hands one activity's result to the screen that started it with `receiveResult`.
 * Because saves and loads go over HTTP, each test waits on `await` until the screen finishes or a
 * view or toast changes, and then checks the application's login info.
 */
package com.galvedex.forum.ui;

import static com.galvedex.forum.ui.JobSupport.await;
import static com.galvedex.forum.ui.JobSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.db.DBHelper;
import com.galvedex.forum.dh_ui.LoginTipActivity;
import com.galvedex.forum.dh_ui.MyinfoActivity;
import com.galvedex.forum.dh_ui.SettingActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.vo.theme.ThemeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import forumserver.ForumServer;

/** Jobs A1–A4: log in, settings, edit my info, mood writer. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Test
	public void loginTipLogsInRemembersTheAccountAndReturnsOk() throws Exception {
		// This test logs in through the screens, so it starts the server itself and clears any
		// saved login instead of calling `login`.
		ForumServer.start();
		CDFanerApplication app = (CDFanerApplication) RuntimeEnvironment.getApplication();
		app.setLoginInfo(null);
		LoginTipActivity tip = Robolectric.buildActivity(LoginTipActivity.class).setup().get();
		tip.findViewById(R.id.btn_login).performClick();
		// The login button must start `LoginActivity` for a result, and that recorded intent is
		// what later carries the result back to the tip.
		ShadowActivity.IntentForResult started = shadowOf(tip).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());

		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		((EditText) screen.findViewById(R.id.username)).setText("alice");
		((EditText) screen.findViewById(R.id.password)).setText("alice123");
		screen.findViewById(R.id.btn_login).performClick();
		// Login goes over HTTP, so the screen finishes only once the reply has been handled.
		await(() -> screen.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The server's reply fills the app's login info: alice's uid must be "1", and the typed
		// password is kept as the first stored user.
		assertEquals("1", app.getLoginInfo().getVariables().getMemberUid());
		assertEquals("alice123", DBHelper.getInstance().getUsers(app).get(0).getPassword());
		String auth = app.getLoginInfo().getVariables().getAuth();
		// Every captured log line is checked for the session auth token just received, so logging
		// a request or response containing it fails the test.
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			assertFalse("the session token stays out of the device log", line.msg.contains(auth));
		}
		// Relays the login screen's result to the tip; the tip must then finish with `RESULT_OK`
		// of its own.
		shadowOf(tip).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		assertTrue(tip.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tip).getResultCode());
	}

	@Test
	public void settingsRelayTheChosenThemeAndLogOut() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.tv_theme).performClick();
		ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		// The theme list is started for result with request code 8992, and relaying it later only
		// works with that same recorded intent.
		assertEquals(8992, started.requestCode);

		final ThemeListActivity themes = Robolectric.buildActivity(ThemeListActivity.class, started.intent).setup().get();
		final ListView list = (ListView) themes.findViewById(R.id.listview);
		// The theme list fills from the server, so the test waits for at least one entry before
		// clicking.
		await(() -> list.getAdapter().getCount() > 0);
		// Dropping the cookie ends the session, so the first pick must be refused with the
		// expected toast and the list must stay open.
		HttpRequest.removeCookie();
		list.performItemClick(null, 0, 0);
		await(() -> "请先登录后再继续操作".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(themes.isFinishing());
		// After logging in again the same pick succeeds and the list finishes with the chosen
		// theme.
		login("alice", "alice123");
		list.performItemClick(null, 0, 0);
		await(() -> themes.isFinishing());
		shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(themes).getResultIntent());
		assertTrue(settings.isFinishing());
		// Settings passes the picked theme on in its own result under "theme", and its name must
		// be that of the first list entry.
		assertEquals("蓝天", ((ThemeModel) shadowOf(settings).getResultIntent().getSerializableExtra("theme")).getName());

		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		again.findViewById(R.id.cb_location).performClick();
		// A fresh settings screen is used; one click on the location box must leave location mode
		// on.
		assertTrue(app.getLocationMode());
		again.findViewById(R.id.btn_logout).performClick();
		assertFalse(CDFanerApplication.isLogin());
	}

	@Test
	public void settingsShowOneFormAfterTheScreenIsRecreated() throws Exception {
		login("alice", "alice123");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().recreate().get();
		// After recreation the fragment container must hold exactly one child, so re-adding the
		// form on recreate shows up here as a count of 2.
		assertEquals(1, ((ViewGroup) settings.findViewById(R.id.main_fragment)).getChildCount());
	}

	@Test
	public void genderFromGenderActivityIsSavedWithMyInfo() throws Exception {
		final CDFanerApplication app = login("alice", "alice123");
		// The signature is read before the save so the test can check that saving my info leaves
		// it unchanged.
		String mood = app.getLoginInfo().getVariables().getUserinfo().getSightml();
		final MyinfoActivity myinfo = Robolectric.buildActivity(MyinfoActivity.class).setup().get();
		myinfo.findViewById(R.id.sex_line).performClick();
		ShadowActivity.IntentForResult started = shadowOf(myinfo).getNextStartedActivityForResult();
		GenderActivity gender = Robolectric.buildActivity(GenderActivity.class, started.intent).setup().get();
		gender.findViewById(R.id.tv_female).performClick();
		// The gender screen's own result code and intent are relayed, so whatever it returns for
		// the female option is what my info saves.
		shadowOf(myinfo).receiveResult(started.intent, shadowOf(gender).getResultCode(), shadowOf(gender).getResultIntent());

		myinfo.findViewById(R.id.btn_save).performClick();
		await(() -> myinfo.isFinishing());
		// The save goes to the server and updates the login info, where gender must read "2".
		assertEquals("2", app.getLoginInfo().getVariables().getUserinfo().getGender());
		assertEquals(mood, app.getLoginInfo().getVariables().getUserinfo().getSightml());
	}

	@Test
	public void moodWriterSavesTheNewSignature() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		// The writer starts with the current signature from the "sightml" extra; `setText`
		// replaces it before saving.
		Intent intent = new Intent(app, WriteMotionActivity.class).putExtra("sightml", "爱吃爱玩");
		final WriteMotionActivity screen = Robolectric.buildActivity(WriteMotionActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.et_motion)).setText("今天真开心");
		screen.findViewById(R.id.btn_save).performClick();
		await(() -> screen.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The saved signature must show up in the app's login info after the screen finishes with
		// `RESULT_OK`.
		assertEquals("今天真开心", app.getLoginInfo().getVariables().getUserinfo().getSightml());
	}
}
