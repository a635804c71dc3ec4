/*
 * Robolectric tests for rewards, posting with pictures, drafts, resending, events and their
 * applicants, the picture gallery and the album picker, run with native graphics. Most tests log
 * in, fill a screen with type, click its send button and wait with await for the asynchronous
 * outcome. They then read result intents, started intents, toasts or drafts in the local store.
 * Services are driven by hand: each started-service intent is read from the shadow application and
 * given to Robolectric.buildService. newEvent and eventLink are shared steps for the event tests,
 * and PictureLibrary answers the album's media query.
 */
package com.galvedex.forum.ui;

import static com.galvedex.forum.ui.JobSupport.await;
import static com.galvedex.forum.ui.JobSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.HdApplyListActivity;
import com.galvedex.forum.dh_ui.BindMobileActivity;
import com.galvedex.forum.dh_ui.HdApplyActivity;
import com.galvedex.forum.dh_ui.PostActivity;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.selectpic.AlbumActivity;
import com.galvedex.forum.selectpic.Bimp;
import com.galvedex.forum.selectpic.ImageFile;
import com.galvedex.forum.service.ChangeNetworkTypeService;
import com.galvedex.forum.service.NewThreadService;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.ContentItem;
import com.galvedex.forum.vo.Draft;
import com.galvedex.forum.vo.login.LoginVariables;
import com.galvedex.forum.vo.square.ForumVO;
import com.galvedex.forum.vo.square.ForumVOAttachment;
import com.galvedex.forum.vo.threaddetail.DaShangModel;
import com.galvedex.forum.vo.threaddetail.HdApply;
import com.galvedex.forum.vo.threaddetail.ThreadActivity;
import com.galvedex.forum.vo.threaddetail.ThreadDetailVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import forumserver.ForumServer;

/** Jobs F7, T4, T5, P1, P2, P4, P6, P7 and X4: reward, images, event management, posting, drafts, album, events.
 * Native graphics, as the start runs the app, so picked pictures decode as they do there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostingAndThreadJobsTest {

	/**
	 * The id must name an EditText, or the cast fails.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void rewardReturnsTheNewRewardToTheRow() throws Exception {
		login("bob", "bob123");
		final DaShangActivity screen = Robolectric.buildActivity(DaShangActivity.class,
				new Intent().putExtra("tid", "101")).setup().get();
		type(screen, R.id.et_yyb, "5");
		type(screen, R.id.et_content, "好帖");
		screen.findViewById(R.id.btn_send).performClick();
		// The screen finishing is the sign that the reward request returned.
		await(() -> screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result carries the new reward as a serializable extra. Its coin count is the amount
		// typed, and its giver is uid 2, the user logged in here.
		DaShangModel model = (DaShangModel) shadowOf(screen).getResultIntent().getSerializableExtra("dashangmodel");
		assertEquals("5", model.getCoinNum());
		assertEquals("2", model.getFromuid());
	}

	@Test
	public void newThreadWithAPictureIsSavedAsDraftThenSentByTheService() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		PostActivity screen = Robolectric.buildActivity(PostActivity.class, new Intent().putExtra("fid", "2")).setup().get();
		type(screen, R.id.post_title, "新帖标题");
		type(screen, R.id.post_content, "新帖内容");
		screen.findViewById(R.id.btn_picture).performClick();
		// The picture button starts the album for a result. That intent is reused so that
		// receiveResult can answer it as if the album had returned.
		Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
		ArrayList<String> picked = JobSupport.picture(app, "snow.jpg");
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra(AlbumActivity.EXTRA, picked));
		assertEquals(1, ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount());
		// A small picture without an extension, taken upside down (red above blue), is kept and turned upright.
		File street = new File(app.getCacheDir(), "street");
		// The top 200 rows are red and the bottom 200 are blue, 600*200 = 120000 pixels each. So
		// the upright image after a 180-degree turn has blue on top.
		int[] pixels = new int[600 * 400];
		Arrays.fill(pixels, 0, 600 * 200, Color.RED);
		Arrays.fill(pixels, 600 * 200, pixels.length, Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(street)) {
			Bitmap.createBitmap(pixels, 600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(street.getPath());
		// EXIF orientation 180 marks the stored pixels as upside down. The screen is expected to
		// turn them while keeping the picture, despite its size and missing extension.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
		exif.saveAttributes();
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK,
				new Intent().putExtra(AlbumActivity.EXTRA, new ArrayList<String>(Arrays.asList(street.getPath()))));
		ListAdapter grid = ((GridView) screen.findViewById(R.id.gridview)).getAdapter();
		assertEquals(2, grid.getCount());
		// Samples near the top centre of the file the grid item points at. Blue dominating there
		// proves the picture was turned, not just kept.
		int top = BitmapFactory.decodeFile(((ContentItem) grid.getItem(1)).getUrl()).getPixel(300, 10);
		assertTrue(Color.blue(top) > Color.red(top));
		// Sending is expected to store one draft and start NewThreadService. The draft
		// disappearing afterwards is the sign the service posted it.
		screen.findViewById(R.id.btn_send).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, Draft.getDrafts(app).size());
		Intent send = shadowOf(app).getNextStartedService();
		assertEquals(NewThreadService.class.getName(), send.getComponent().getClassName());
		// startCommand(0, 1) means flags 0 and start id 1. The service is run by hand because
		// Robolectric only records the start.
		Robolectric.buildService(NewThreadService.class, send).create().startCommand(0, 1);
		await(() -> Draft.getDrafts(app).isEmpty());
	}

	@Test
	public void draftsBoxResendsADraft() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		Draft draft = new Draft();
		draft.setTitle("没发出去的帖子");
		draft.setFid("2");
		draft.setThreadType("1");
		// A draft in SEND_ERROR state is what the drafts box offers to resend. Choosing the first
		// dialog item must start the service and mark the draft SENDING.
		draft.setSendState(Draft.SEND_ERROR);
		Draft.insert(app, draft);
		DraftsActivity screen = Robolectric.buildActivity(DraftsActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent send = shadowOf(app).getNextStartedService();
		assertEquals(NewThreadService.class.getName(), send.getComponent().getClassName());
		assertEquals(Draft.SENDING, Draft.getDrafts(app).get(0).getSendState());
	}

	@Test
	public void postThatFailedOfflineGoesOutWhenTheNetworkReturns() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		Draft draft = new Draft();
		draft.setTitle("等网络");
		draft.setDesc("网络恢复后发出");
		draft.setFid("2");
		draft.setThreadType("1");
		draft.setSendState(Draft.SENDING);
		Draft.insert(app, draft);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so it can be restored after the offline step.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// start().stop() leaves the forum server stopped, so with no network the first send fails.
		ForumServer.start().stop();
		Robolectric.buildService(NewThreadService.class, new Intent().putExtra("draft", draft)).create().startCommand(0, 1);
		await(() -> "发布失败，请进入草稿箱重新发布！".equals(ShadowToast.getTextOfLatestToast()));
		// After the offline failure the draft stays SENDING, which is what lets the reconnect path
		// pick it up.
		assertEquals(Draft.SENDING, Draft.getDrafts(app).get(0).getSendState());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Logging in again also starts the server. The connectivity broadcast must then start
		// ChangeNetworkTypeService, which in turn starts NewThreadService for the waiting draft.
		login("alice", "alice123");
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent change = shadowOf(app).getNextStartedService();
		assertEquals(ChangeNetworkTypeService.class.getName(), change.getComponent().getClassName());
		Robolectric.buildService(ChangeNetworkTypeService.class, change).create().startCommand(0, 1);
		Robolectric.buildService(NewThreadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		await(() -> Draft.getDrafts(app).isEmpty());
	}

	/** P1, P6: a server that never answers gets a post and an event twice each, then the failure shows once. */
	@Test
	public void postAndEventThatTimeOutAreSentOnceMoreThenFail() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		Draft draft = new Draft();
		draft.setTitle("慢网络");
		draft.setFid("2");
		draft.setThreadType("1");
		Draft.insert(app, draft);
		ForumServer.start().stop();
		// The list is synchronized because the accept thread adds to it while the test thread
		// reads its size.
		final List<Socket> tries = Collections.synchronizedList(new ArrayList<Socket>());
		// This loopback socket on port 80 accepts connections but never answers, so each request
		// only ends by timing out. The test counts every connection it accepts.
		final ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
		// The accept loop ends when close in the finally block makes accept throw.
		new Thread(() -> {
			try {
				while (true) {
					tries.add(silent.accept());
				}
			} catch (IOException e) {
			}
		}).start();
		// A 1-second timeout keeps each attempt short. The finally block restores 30 seconds so
		// later tests are unaffected.
		HttpAPI.getAsyncHttpClient(app).setTimeout(1000);
		try {
			Robolectric.buildService(NewThreadService.class, new Intent().putExtra("draft", draft)).create().startCommand(0, 1);
			await(() -> Draft.getDrafts(app).get(0).getSendState() == Draft.SEND_ERROR);
			// After the failure, a further 1.5 seconds pass, so a late retry would still be
			// counted. Exactly 2 connections means one send plus one retry.
			final long settled = System.currentTimeMillis() + 1500;
			await(() -> System.currentTimeMillis() > settled);
			assertEquals(2, tries.size());
			final View send = newEvent("3").findViewById(R.id.btn_send);
			// The event's send button becomes clickable again once its request fails. Two more
			// connections, 4 in all, show the event was also tried once more.
			await(() -> send.isClickable());
			final long settledAgain = System.currentTimeMillis() + 1500;
			await(() -> System.currentTimeMillis() > settledAgain);
			assertEquals(4, tries.size());
		} finally {
			HttpAPI.getAsyncHttpClient(app).setTimeout(30 * 1000);
			silent.close();
			for (Socket socket : tries) {
				socket.close();
			}
		}
	}

	@Test
	public void newEventShowsInTheEventsListAndARefusalKeepsTheForm() throws Exception {
		login("alice", "alice123");
		NewCampaignActivity refused = newEvent("999");
		await(() -> "抱歉，指定的版块不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The refused form must stay open with its send button enabled, so the user can correct
		// it.
		assertTrue(!refused.isFinishing() && refused.findViewById(R.id.btn_send).isClickable());
		final NewCampaignActivity screen = newEvent("3");
		await(() -> screen.isFinishing());
		HdListActivity list = Robolectric.buildActivity(HdListActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.listview);
		// The list is polled until the event just created is its first row.
		await(() -> listView.getAdapter().getCount() > 1
				&& "春季骑行".equals(((ForumVO) listView.getItemAtPosition(0)).getSubject()));
	}

	/**
	 * Fills every event field and clicks send without waiting, so callers choose what outcome to
	 * await.
	 */
	private static NewCampaignActivity newEvent(String fid) {
		NewCampaignActivity screen = Robolectric.buildActivity(NewCampaignActivity.class,
				new Intent().putExtra("fid", fid)).setup().get();
		type(screen, R.id.et_subject, "春季骑行");
		type(screen, R.id.et_class, "户外");
		type(screen, R.id.et_place, "河边");
		type(screen, R.id.et_starttimefrom, "2027-03-01 09:00");
		type(screen, R.id.et_message, "一起骑车");
		screen.findViewById(R.id.btn_send).performClick();
		return screen;
	}

	/** The screen that event 104's page link yanyuwebview://NAME?tid=104 opens, once the detail has loaded the event. */
	private static Intent eventLink(ThreadDetailWebViewActivity detail, String name) throws Exception {
		// In this screen the id listview names the WebView.
		WebView web = (WebView) detail.findViewById(R.id.listview);
		Intent[] opened = new Intent[1];
		// The link is fed to the WebView client again and again until the detail screen starts an
		// activity. The one-element array carries that intent out of the lambda.
		await(() -> {
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yanyuwebview://" + name + "?tid=104");
			return (opened[0] = shadowOf(detail).getNextStartedActivity()) != null;
		});
		return opened[0];
	}

	@Test
	public void eventOwnerSeesTheApplicantUnderWaitingAndAcceptsHim() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		ThreadDetailWebViewActivity detail = Robolectric.buildActivity(ThreadDetailWebViewActivity.class,
				new Intent().putExtra("tid", "104").putExtra("ishd", true).putExtra("authorid", "1")).setup().get();
		HdApplyListActivity applicants = Robolectric.buildActivity(HdApplyListActivity.class,
				eventLink(detail, "activiytCheckResult")).setup().get();
		ListView approved = (ListView) applicants.findViewById(R.id.listview);
		// The approved list starts empty. The un-shen button switches it to the waiting
		// applicants, where the second user must appear.
		assertEquals(0, approved.getAdapter().getCount());
		applicants.findViewById(R.id.btn_un_shen).performClick();
		assertEquals("bob", ((HdApply) approved.getAdapter().getItem(0)).getUsername());

		// The manager button opens the member screen. Confirming the first member's dialog must
		// end in the success toast.
		detail.findViewById(R.id.manager).performClick();
		ManageMember screen = Robolectric.buildActivity(ManageMember.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		list.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		final ThreadActivity[] held = new ThreadActivity[1];
		// The thread detail is fetched again so the acceptance is checked on the server's side:
		// its first applicant must be uid 2.
		HttpRequest.getThreadDetail(app, null, 1, "104", 10, new HttpRequestCallBack<CDFanerVO>() {
			@Override
			public void onSuccess(CDFanerVO vo) {
				held[0] = ((ThreadDetailVariables) vo.getVariables()).getActivity();
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
		await(() -> held[0] != null);
		assertEquals("2", held[0].getApplylist().get(0).getUid());
	}

	@Test
	public void visitorOpensAnEventWithApplicantsAndSharesIt() throws Exception {
		ForumServer.start();
		// With no login, the visitor path is tested.
		CDFanerApplication.getInstance().setLoginInfo(null);
		final ThreadDetailWebViewActivity detail = Robolectric.buildActivity(ThreadDetailWebViewActivity.class,
				new Intent().putExtra("tid", "104").putExtra("ishd", true)).setup().get();
		// Share is clicked repeatedly until the event has loaded and the click starts an activity.
		await(() -> {
			detail.findViewById(R.id.bottom_icon_share).performClick();
			return shadowOf(detail).getNextStartedActivity() != null;
		});
	}

	@Test
	public void applicantWithoutABoundPhoneIsSentToBindIt() throws Exception {
		CDFanerApplication app = login("bob", "bob123");
		ThreadDetailWebViewActivity detail = Robolectric.buildActivity(ThreadDetailWebViewActivity.class,
				new Intent().putExtra("tid", "104").putExtra("ishd", true).putExtra("authorid", "1")).setup().get();
		// The manager button is hidden for a user who does not own the event.
		assertEquals(View.GONE, detail.findViewById(R.id.manager).getVisibility());
		HdApplyActivity apply = Robolectric.buildActivity(HdApplyActivity.class, eventLink(detail, "activityApply")).setup().get();
		type(apply, R.id.et_name, "鲍勃");
		type(apply, R.id.et_tel, "13800000000");
		apply.findViewById(R.id.et_gender).performClick();
		// Picks the first gender option from the dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		apply.findViewById(R.id.btn_post).performClick();
		// The server's refusal appears as a dialog. Its positive button must lead to the
		// phone-binding screen.
		await(() -> "您尚未绑定手机号~".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent bind = shadowOf(apply).getNextStartedActivity();
		assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
		// the profile's real name, sent along with the phone, has a space
		((LoginVariables) app.getLoginInfo().getVariables()).getUserinfo().setRealname("Bob Li");
		final BindMobileActivity screen = Robolectric.buildActivity(BindMobileActivity.class, bind).setup().get();
		type(screen, R.id.et_tel, "13900000002");
		screen.findViewById(R.id.btn_sure).performClick();
		// Binding must finish with RESULT_OK even with a space in the real name.
		await(() -> screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void galleryOpensAtTheTappedImage() throws Exception {
		// Three empty attachments are enough, because only the pager's starting page, taken from
		// the position extra, is checked.
		ArrayList<ForumVOAttachment> images = new ArrayList<ForumVOAttachment>();
		for (int i = 0; i < 3; i++) {
			images.add(new ForumVOAttachment());
		}
		PicGalleryActivity screen = Robolectric.buildActivity(PicGalleryActivity.class,
				new Intent().putExtra("images", images).putExtra("position", 1)).setup().get();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
	}
	/** The device's picture library, as the media provider would answer the album's query. */
	public static class PictureLibrary extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every query gets the same two rows, one per bucket, with id, file path and bucket
			// name. The selection and sort order are ignored.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			cursor.addRow(new Object[] { "1", "/sdcard/DCIM/a.jpg", "Camera" });
			cursor.addRow(new Object[] { "2", "/sdcard/Pictures/b.jpg", "Pictures" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void albumPicksFromTheGridAndFromAFolder() throws Exception {
		// Registering under the media authority makes the album's MediaStore queries reach
		// PictureLibrary.
		Robolectric.buildContentProvider(PictureLibrary.class).create("media");
		// Bimp holds the shared selection that the last assert counts, so it is initialised before
		// the album opens.
		Bimp.init();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, new Intent().putExtra("max_multi_select", 9))
				.setup().get();
		GridView grid = (GridView) album.findViewById(R.id.myGrid);
		// Selects the first picture in the main grid, then opens the folder list.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.toggle_button).performClick();
		album.findViewById(R.id.back).performClick();
		Intent folders = shadowOf(album).getNextStartedActivity();
		ImageFile imageFile = Robolectric.buildActivity(ImageFile.class, folders).setup().get();
		ListView list = (ListView) imageFile.findViewById(R.id.fileList);
		// Opens the second folder, then selects its first picture.
		list.performItemClick(null, 1, 1);
		GridView folder = (GridView) imageFile.findViewById(R.id.myGrid);
		folder.getAdapter().getView(0, null, folder).findViewById(R.id.toggle_button).performClick();
		// Confirming in the folder screen must finish the album with both picks: the one from the
		// grid and b.jpg from the folder.
		imageFile.findViewById(R.id.ok_button).performClick();
		assertTrue(album.isFinishing());
		ArrayList<String> paths = (ArrayList<String>) shadowOf(album).getResultIntent().getSerializableExtra(AlbumActivity.EXTRA);
		assertEquals(2, paths.size());
		assertTrue(paths.contains("/sdcard/Pictures/b.jpg"));
		assertEquals(2, Bimp.tempSelectBitmap.size());
	}
}
