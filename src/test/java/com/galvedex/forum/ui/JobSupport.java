/*
 * Helpers for the screen tests. await polls a condition while draining the main looper. picture
 * writes a JPEG into the app cache and returns its path in a list, the way the album returns
 * picks. login starts the forum server, clears any stored login, logs in through the app's own
 * request and waits until the application reports a login. Because login waits through await, both
 * share its 15-second limit.
 */
package com.galvedex.forum.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.vo.CDFanerVO;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import forumserver.ForumServer;

/** Shared steps of the screen job tests: wait for loopj replies, and log in against the stand-in server. */
final class JobSupport {

	private JobSupport() {
	}

	static void await(Callable<Boolean> done) throws Exception {
		// The deadline is 15 seconds from the first call. Once it passes, the loop throws an
		// AssertionError instead of spinning forever.
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Running the main looper's queued tasks lets callbacks posted to the main thread
			// deliver, so the condition can change between checks. The 10 ms sleep gives worker
			// threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** An 800x600 JPEG in the app's cache, as the album hands back the picked paths. */
	static ArrayList<String> picture(Context context, String name) throws IOException {
		File picture = new File(context.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(picture.getPath());
		return picked;
	}

	@SuppressWarnings("unchecked")
	static CDFanerApplication login(String username, String password) throws Exception {
		ForumServer.start();
		final CDFanerApplication app = (CDFanerApplication) RuntimeEnvironment.getApplication();
		// Clearing the login first means the await below can only pass on this login, not on one
		// left by an earlier test.
		app.setLoginInfo(null);
		HttpRequest.doLogin(app, "", username, password, false, "", "", "", "", "", "", new HttpRequestCallBack<CDFanerVO>() {
			@Override
			public void onSuccess(CDFanerVO vo) {
				app.setLoginInfo(vo);
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
		await(() -> CDFanerApplication.isLogin());
		return app;
	}
}
