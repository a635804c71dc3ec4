/*
 * Checks video posting, the image-source popup with the avatar upload, and another user's page
 * against the forum server, using native graphics. A video thread is written on
 * `VideoPostActivity`, saved as a draft when the screen is destroyed, reopened from
 * `DraftsActivity` and posted by `NewVideoThreadService`, which the test builds and starts itself.
 * `MyinfoActivity` is driven through the source popup to a picker or the camera, and then to the
 * crop, with each result relayed by `receiveResult`. `TaProfileActivity` is checked for following
 * and unfollowing, and for a missing user, using direct `HttpRequest.getHome` calls to read the
 * server's state. Most waits are on toast text or on a server answer.
 */
package com.galvedex.forum.ui;

import static com.galvedex.forum.ui.JobSupport.await;
import static com.galvedex.forum.ui.JobSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.MyinfoActivity;
import com.galvedex.forum.dh_ui.TaProfileActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.service.NewVideoThreadService;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Draft;
import com.galvedex.forum.vo.my.MyVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Jobs P3, P5 (with A3's avatar upload) and U2: video thread, image source popup, another user's page.
 * Native graphics, as the start runs the app, so the avatar decodes as it does there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GapJobsTest {

	@Test
	public void videoThreadIsDraftedReopenedFromDraftsAndPosted() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		// A 2048-byte file of zeros in the cache directory is the video the screen and service
		// read.
		File video = new File(app.getCacheDir(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[2048]);
		out.close();
		Intent recorded = new Intent(app, VideoPostActivity.class).putExtra("fid", "2")
				.putExtra("video_path", video.getPath()).putExtra("video_length", "12");
		ActivityController<VideoPostActivity> first = Robolectric.buildActivity(VideoPostActivity.class, recorded).setup();
		((EditText) first.get().findViewById(R.id.post_title)).setText("我的视频");
		((EditText) first.get().findViewById(R.id.post_content)).setText("河边骑车");
		// Taking the screen down to destroy is what stores the draft, and the draft must keep
		// thread type "2".
		first.pause().stop().destroy();
		assertEquals("2", Draft.getDrafts(app).get(0).getThreadType());

		DraftsActivity drafts = Robolectric.buildActivity(DraftsActivity.class).setup().get();
		ListView list = (ListView) drafts.findViewById(R.id.listview);
		// Clicking the first draft starts `VideoPostActivity` again with the draft, and the title
		// typed earlier must come back.
		list.performItemClick(null, 0, 0);
		Intent reopen = shadowOf(drafts).getNextStartedActivity();
		VideoPostActivity screen = Robolectric.buildActivity(VideoPostActivity.class, reopen).setup().get();
		assertEquals("我的视频", ((EditText) screen.findViewById(R.id.post_title)).getText().toString());
		screen.findViewById(R.id.btn_send).performClick();
		// Sending only queues a start of `NewVideoThreadService` on the application; Robolectric
		// does not run it, so the test builds it and delivers the command with flags 0 and start
		// id 1.
		Intent send = shadowOf(app).getNextStartedService();
		assertEquals(NewVideoThreadService.class.getName(), send.getComponent().getClassName());
		Robolectric.buildService(NewVideoThreadService.class, send).create().startCommand(0, 1);
		await(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The draft is removed once the post succeeds.
		assertEquals(0, Draft.getDrafts(app).size());
	}

	@Test
	public void videoOfARefusedPostStaysForResendAndAMissingVideoIsNotPosted() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		File video = new File(app.getCacheDir(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[2048]);
		out.close();
		Draft draft = new Draft();
		draft.setTitle("我的视频");
		// Forum "999" makes the server refuse the post, shown by its toast, and the video file
		// must still be on disk so the draft can be sent again.
		draft.setFid("999");
		draft.setVideoPath(video.getPath());
		draft.setVideoLength("12");
		draft.setThreadType("2");
		Draft.insert(app, draft);
		Intent send = new Intent(app, NewVideoThreadService.class).putExtra("draft", draft);
		ServiceController<NewVideoThreadService> service = Robolectric.buildService(NewVideoThreadService.class, send).create().startCommand(0, 1);
		await(() -> "抱歉，指定的版块不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(video.exists());

		// The next draft's video is gone: the upload fails, and the earlier upload is not posted for it.
		draft.setFid("2");
		draft.setVideoPath(new File(app.getCacheDir(), "gone.mp4").getPath());
		// The toast count is taken before the second command, so the wait below ends on a toast
		// that this command produced.
		final int toasts = ShadowToast.shownToastCount();
		// The same service instance gets the changed draft with start id 2, so anything kept from
		// the first command's upload is still present.
		service.withIntent(send.putExtra("draft", draft)).startCommand(0, 2);
		await(() -> ShadowToast.shownToastCount() > toasts);
		assertNotEquals("正在上传视频...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void avatarSourcePopupLeadsToTheAvatarUpload() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		MyinfoActivity info = Robolectric.buildActivity(MyinfoActivity.class).setup().get();
		info.findViewById(R.id.btn_camera).performClick();
		// The camera button opens the source popup for result; choosing the gallery must end the
		// popup with `RESULT_OK`.
		Intent popup = shadowOf(info).getNextStartedActivityForResult().intent;
		SelectImageTypeActivity select = Robolectric.buildActivity(SelectImageTypeActivity.class, popup).setup().get();
		select.findViewById(R.id.tv_gallery).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		shadowOf(info).receiveResult(popup, Activity.RESULT_OK, shadowOf(select).getResultIntent());

		// The relayed popup result makes my info start an `ACTION_PICK` whose `EXTRA_OUTPUT` is
		// the file where the crop is read.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File cropped = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		cropped.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cropped);
		// A 200×200 JPEG is written at that output path before the pick result is relayed, so the
		// screen finds a decodable image to upload.
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent());
		final String uid = app.getLoginInfo().getVariables().getMemberUid();
		// The upload runs in the background, so the test polls the server until the avatar can be
		// fetched for alice's uid.
		await(() -> avatarStored(uid));
	}

	@Test
	public void cameraPhotoGoesToTheCropAfterTheScreenIsRecreated() throws Exception {
		login("alice", "alice123");
		ActivityController<MyinfoActivity> info = Robolectric.buildActivity(MyinfoActivity.class).setup();
		info.get().findViewById(R.id.btn_camera).performClick();
		Intent popup = shadowOf(info.get()).getNextStartedActivityForResult().intent;
		// The popup result with "action" 1 must make the screen start the camera intent read on
		// the next line.
		shadowOf(info.get()).receiveResult(popup, Activity.RESULT_OK, new Intent().putExtra("action", 1));
		Intent camera = shadowOf(info.get()).getNextStartedActivityForResult().intent;
		// Recreating between starting the camera and receiving its result checks that the new
		// instance still knows the photo's output `Uri`.
		info.recreate();
		shadowOf(info.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The crop must be started on exactly the `Uri` the camera was told to write.
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(info.get()).getNextStartedActivity().getData());
	}

	private static boolean avatarStored(String uid) {
		try {
			// `openStream` throws for an error status or an unreachable server, so any exception
			// means the avatar is not there yet.
			InputStream in = new URL("http://forum.example/uc_server/avatar.php?uid=" + uid + "&size=big").openStream();
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void anotherUsersPageFollowsAndUnfollows() throws Exception {
		login("alice", "alice123");
		// The reply to onCreate's getHome is let in before the rest of the start: loopj 1.4.4 holds
		// the response handler only weakly until the main looper runs the reply, so a garbage
		// collection during setup()'s layout can drop it.
		ActivityController<TaProfileActivity> start = Robolectric.buildActivity(TaProfileActivity.class,
				new Intent().putExtra("uid", "2")).create();
		TaProfileActivity screen = start.get();
		final TextView name = (TextView) screen.findViewById(R.id.username);
		// Only after the reply has filled in the name "bob" is the rest of the start run.
		await(() -> "bob".equals(name.getText().toString()));
		start.start().resume().visible();
		screen.findViewById(R.id.btn_focus).performClick();
		// The server's follow state before the click is not fixed, so either toast is accepted,
		// and the one shown decides what the server must report.
		await(() -> "成功收听".equals(ShadowToast.getTextOfLatestToast())
				|| "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		final String first = ShadowToast.getTextOfLatestToast();
		// A follow toast must leave `isFollow` at "1" and an unfollow toast at "0".
		assertEquals("成功收听".equals(first) ? "1" : "0", bobFollowed());
		screen.findViewById(R.id.btn_focus).performClick();
		// The second click must show the other toast, which flips the expected state back.
		await(() -> !first.equals(ShadowToast.getTextOfLatestToast())
				&& ("成功收听".equals(ShadowToast.getTextOfLatestToast())
						|| "取消成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("成功收听".equals(first) ? "0" : "1", bobFollowed());
	}

	@Test
	public void pageOfAMissingUserKeepsItsListsClosed() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		// Only `create()` runs, so the screen has issued its request for uid "99" without being
		// shown.
		TaProfileActivity screen = Robolectric.buildActivity(TaProfileActivity.class, new Intent().putExtra("uid", "99")).create().get();
		final boolean[] answered = new boolean[1];
		// A second request for the same uid shows when the server has answered; `onSuccess` is the
		// only path that sets the flag.
		HttpRequest.getHome(app, 1, null, "99", new HttpRequestCallBack<CDFanerVO>() {
			@Override
			public void onSuccess(CDFanerVO vo) {
				answered[0] = true;
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
		await(() -> answered[0]);
		// The short sleep and the looper idle give the screen's own reply time to arrive and be
		// handled before the click.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.like_me_line).performClick();
		// The like-me list must not open and must ask the user to wait, since no usable data
		// arrived for this user.
		assertEquals("请等待数据加载完成", ShadowToast.getTextOfLatestToast());
	}

	/** Whether the server now has alice following bob, as bob's page tells her. */
	private static String bobFollowed() throws Exception {
		// A one-element array lets the anonymous callback hand its value out, since captured
		// locals must be effectively final.
		final String[] isFollow = new String[1];
		HttpRequest.getHome(RuntimeEnvironment.getApplication(), 1, null, "2", new HttpRequestCallBack<CDFanerVO>() {
			@Override
			public void onSuccess(CDFanerVO vo) {
				isFollow[0] = ((MyVariables) vo.getVariables()).getUserinfo().getIsFollow();
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
		// `onFailure` leaves the value null, so only a successful reply ends this wait.
		await(() -> isFollow[0] != null);
		return isFollow[0];
	}
}
