/*
 * Robolectric tests that log in and fetch the square list against a local ForumServer loaded from
 * a JSON file. They then check what the app keeps: the login across a simulated restart, and the
 * list from its cache with no network. Each request reports through a callback, and await runs the
 * main looper until that callback has left a result.
 */
package com.galvedex.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.login.LoginVariables;
import com.galvedex.forum.vo.square.SquareVariables;

import forumserver.ForumServer;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CDFanerApplication.class)
public class AppCoreTest {

	private ForumServer server;
	private Activity activity;
	private CDFanerApplication app;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh server, which tearDown stops.
		server = ForumServer.start(new File("stubs/server/data.json"));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		app = (CDFanerApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Waits for the callback's result. */
	private static String await(AtomicReference<String> result) throws InterruptedException {
		// Runs up to 1000 rounds of pending main-thread work, each followed by a 10ms sleep, about
		// ten seconds in all. On timeout it returns null, which fails the caller's equality check.
		for (int i = 0; i < 1000 && result.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result.get();
	}

	@SuppressWarnings("unchecked")
	private CDFanerVO<LoginVariables> login(String user, String password) throws Exception {
		final AtomicReference<CDFanerVO> vo = new AtomicReference<CDFanerVO>();
		final AtomicReference<String> done = new AtomicReference<String>();
		HttpRequest.doLogin(activity, null, user, password, false, "", "", "", "", "", "",
				new HttpRequestCallBack<CDFanerVO>() {
					@Override
					public void onSuccess(CDFanerVO result) {
						vo.set(result);
						// done holds "ok" on success or the failure message otherwise, so a failed
						// login shows its reason in the assertion.
						done.set("ok");
					}

					@Override
					public void onFailure(String msg) {
						done.set(msg);
					}
				});
		assertEquals("ok", await(done));
		return vo.get();
	}

	@Test
	public void loginIsKeptAcrossRestartAndClearedOnLogout() throws Exception {
		app.setLoginInfo(login("alice", "alice123"));
		String formhash = app.getLoginInfo().getVariables().getFormhash();

		CDFanerApplication.loginInfo = null; // the process ends; a new one starts
		// With the static field now null, onCreate has to rebuild the login from what setLoginInfo
		// stored. The same uid and formhash show that it is the stored login.
		app.onCreate();
		assertTrue(CDFanerApplication.isLogin());
		assertEquals("1", app.getLoginInfo().getVariables().getMemberUid());
		assertEquals(formhash, app.getLoginInfo().getVariables().getFormhash());

		app.logout();
		// After logout nothing is stored, so the reload leaves no login.
		app.onCreate();
		assertFalse(CDFanerApplication.isLogin());
	}

	@Test
	public void squareListIsCachedAndReplayedOffline() throws Exception {
		AtomicReference<String> online = new AtomicReference<String>();
		// Slot 0 takes the online size and slot 1 the offline size.
		final int[] sizes = new int[2];
		HttpRequest.getSquareList(activity, 1, "0", "0", "lastpost", "", "", null, sizeInto(online, sizes, 0));
		assertEquals("ok", await(online));
		assertTrue(sizes[0] > 0);

		// With no active network and no server, the second answer can only come from the cache
		// written by the first.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		server.stop();
		AtomicReference<String> offline = new AtomicReference<String>();
		HttpRequest.getSquareList(activity, 1, "0", "0", "lastpost", "", "", null, sizeInto(offline, sizes, 1));
		assertEquals("ok", await(offline));
		assertEquals(sizes[0], sizes[1]);
	}

	private static HttpRequestCallBack<CDFanerVO> sizeInto(final AtomicReference<String> result,
			final int[] sizes, final int i) {
		return new HttpRequestCallBack<CDFanerVO>() {
			@Override
			public void onSuccess(CDFanerVO vo) {
				sizes[i] = ((SquareVariables) vo.getVariables()).getForumThreadList().size();
				result.set("ok");
			}

			@Override
			public void onFailure(String msg) {
				// The prefix keeps a failure distinct from "ok" while still carrying its message.
				result.set("fail:" + msg);
			}
		};
	}
}
