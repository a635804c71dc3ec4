/*
 * Covers screens reached outside the main tabs: the thread type check behind deep links, the board
 * category grid, search with its history and results, and check-in marks. Each test starts or logs
 * in to the stub forum server, builds the activity from an intent, and waits for server replies to
 * show up in its views or in the intents it queues. Intents that a screen starts are read back
 * through the Robolectric shadow and are sometimes used to build the next screen, so one test
 * follows the same path a user would take.
 */
package com.galvedex.forum.ui;

import static com.galvedex.forum.ui.JobSupport.await;
import static com.galvedex.forum.ui.JobSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.SearchActivity;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.vo.SearchText;
import com.galvedex.forum.vo.board.SubBoard;
import com.galvedex.forum.vo.search_result.ThreadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import forumserver.ForumServer;

/** Jobs S10, B5, Q1, Q2 and X3: deep link type check, board category page, search, check-in marks. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndExtrasJobsTest {

	@Test
	public void deepLinkOpensTheEventDetailAfterTheTypeCheck() throws Exception {
		ForumServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DecideTypeActivity.class).putExtra("tid", "104");
		// DecideTypeActivity asks the server what kind of thread tid 104 is and then finishes; the
		// wait covers that round trip.
		final DecideTypeActivity screen = Robolectric.buildActivity(DecideTypeActivity.class, intent).setup().get();
		await(() -> screen.isFinishing());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ThreadDetailWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("104", next.getStringExtra("tid"));
		// For this thread the forward carries ishd true, so the detail screen opens in its event
		// form.
		assertTrue(next.getBooleanExtra("ishd", false));

		// The stub data has no tid 999, so the type check ends with the not-found toast and starts
		// nothing.
		final DecideTypeActivity missing = Robolectric.buildActivity(DecideTypeActivity.class, new Intent().putExtra("tid", "999")).setup().get();
		await(() -> missing.isFinishing());
		assertEquals(null, shadowOf(missing).getNextStartedActivity());
		assertEquals("抱歉，指定的主题不存在或已被删除或正在被审核", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		org.robolectric.android.controller.ActivityController<com.galvedex.forum.dh_ui.CDFanerActivity> main = Robolectric
				.buildActivity(com.galvedex.forum.dh_ui.CDFanerActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("cdfer://thread/101"))).setup();
		assertEquals("101", shadowOf(main.get()).getNextStartedActivity().getStringExtra("tid"));
		// A second read returns null, which proves the link started exactly one screen.
		assertEquals(null, shadowOf(main.get()).getNextStartedActivity());
		// A yanyu link that arrives through onNewIntent carries the tid as a query parameter and
		// goes through the type check, not straight to the detail screen.
		main.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("yanyu://thread?tid=104")));
		assertEquals(DecideTypeActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		// The main activity is taken through the rest of its lifecycle so it ends cleanly.
		main.pause().stop().destroy();
	}

	@Test
	public void boardCategoryPageShowsFollowedBoards() throws Exception {
		CDFanerApplication app = login("alice", "alice123");
		ArrayList<SubBoard> boards = new ArrayList<SubBoard>();
		for (String fid : new String[] { "2", "3" }) {
			SubBoard board = new SubBoard();
			board.setFid(fid);
			board.setName("board " + fid);
			boards.add(board);
		}
		// The formhash comes from the login reply, so follow actions on the grid post the token
		// the server issued.
		Intent intent = new Intent(app, BoardMore.class).putExtra("boardname", "生活").putExtra("subboard", boards)
				.putExtra("formhash", app.getLoginInfo().getVariables().getFormhash());
		BoardMore screen = Robolectric.buildActivity(BoardMore.class, intent).setup().get();
		final GridView grid = (GridView) screen.findViewById(R.id.gridview);
		// Each pass binds both rows again through getView, so the check sees the latest follow
		// state and passes once either board reads as followed.
		await(() -> {
			for (int i = 0; i < 2; i++) {
				TextView follow = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.btn_follow);
				if (follow.getText().toString().equals("取消关注")) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void searchKeepsHistoryAndShowsResults() throws Exception {
		login("bob", "bob123");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_search)).setText("火锅");
		search.findViewById(R.id.btn_search).performClick();
		// The prefix lookup already lists the full keyword when the click returns, so the history
		// is written before the results screen starts.
		assertTrue(SearchText.search(search, "火").contains("火锅"));
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals("火锅", next.getStringExtra("keywords"));

		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
		final ListView list = (ListView) result.findViewById(R.id.listview);
		// The first and last positions hold the header and footer, so a count above 2 means at
		// least one result row has arrived.
		await(() -> list.getCount() > 2);
		boolean found = false;
		for (int i = 1; i < list.getCount() - 1; i++) {
			// The flag accumulates over every data row, so the thread may sit anywhere in the
			// results.
			found |= "101".equals(((ThreadModel) list.getItemAtPosition(i)).getTid());
		}
		assertTrue(found);
	}

	@Test
	public void searchResultRowsShowTheirAuthorsOwnMarkAndTheTopUserOpensAsAnotherUser() throws Exception {
		CDFanerApplication app = login("bob", "bob123");
		SearchResultActivity threads = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent(app, SearchResultActivity.class).putExtra("keywords", "面馆")).setup().get();
		final ListView list = (ListView) threads.findViewById(R.id.listview);
		await(() -> list.getCount() > 2);
		// A one-slot array lets the anonymous observer increment a count that the test can still
		// read afterwards.
		final int[] changes = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// bob's thread: no mark, and binding the row asks for no rebind of the list
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.vip).getVisibility());
		// Binding the row fired no onChanged, so getView did not call notifyDataSetChanged on its
		// own adapter.
		assertEquals(0, changes[0]);

		SearchResultActivity users = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent(app, SearchResultActivity.class).putExtra("keywords", "alice")).setup().get();
		final ListView found = (ListView) users.findViewById(R.id.listview);
		final TextView footer = (TextView) found.findViewById(R.id.listview_foot_more);
		// The footer shows the loading text until the search answers, so any other text means the
		// rows are in place.
		await(() -> !footer.getText().toString().equals(users.getString(R.string.loading_data)));
		// Position 0 is the exact-match user row, whose avatar opens that user's page.
		found.getAdapter().getView(0, null, found).findViewById(R.id.exact_user_avatar).performClick();
		Intent page = shadowOf(users).getNextStartedActivity();
		assertEquals("1", page.getStringExtra("uid"));
		// The default passed here is true, so false shows the page opens as someone else's
		// profile, not as her own.
		assertFalse(page.getBooleanExtra("is_mine", true));
	}

	@Test
	public void checkInHereAddsTodaysMark() throws Exception {
		CDFanerApplication app = login("bob", "bob123");
		// The saved address and coordinates are written with commit, so they are in place before
		// MakerActivity is created.
		app.getSharedPreferences("CDFanerApplication", Context.MODE_PRIVATE).edit().putString("loc_address", "人民公园")
				.putString("loc_longitude", "113.6").putString("loc_latitude", "34.7").commit();
		MakerActivity screen = Robolectric.buildActivity(MakerActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		screen.findViewById(R.id.btn_mark).performClick();
		// After the mark button, the stored address must appear as the first row of the list.
		await(() -> list.getCount() > 0 && "人民公园".equals(list.getItemAtPosition(0)));
	}
}
