/*
 * Runs Draft, ContentItem, DBHelper and SearchText against the app's SQLite database through their
 * static helpers. The set-up method puts a login with member uid 7 in place, because drafts are
 * stored under, and read for, the logged-in member's uid.
 */
package com.galvedex.forum.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.ContentItem;
import com.galvedex.forum.vo.Draft;
import com.galvedex.forum.vo.SaveUser;
import com.galvedex.forum.vo.SearchText;
import com.galvedex.forum.vo.login.LoginVariables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * D1: drafts with their items, saved accounts and search history in SQLite, also on a database
 * made by an older version of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftStoreTest {

	private CDFanerApplication app;

	@Before
	public void login() {
		app = (CDFanerApplication) RuntimeEnvironment.getApplication();
		CDFanerVO<LoginVariables> login = new CDFanerVO<LoginVariables>();
		login.setVariables(new LoginVariables());
		// Drafts are saved under this uid, and changing it later hides them.
		login.getVariables().setMemberUid("7");
		app.setLoginInfo(login);
	}

	private Draft saveDraft() {
		Draft draft = new Draft();
		draft.setTitle("T");
		draft.setDesc("D");
		// This is the state under which getNeedSendDrafts returns the draft as its first entry in
		// the first test.
		draft.setSendState(Draft.SENDING);
		draft.setVoicePath("/v.amr");
		assertTrue("draft row written", Draft.insert(app, draft));
		ArrayList<ContentItem> items = new ArrayList<ContentItem>();
		items.add(new ContentItem(ContentItem.TYPE_TEXT, "hello", null, null, null));
		items.add(new ContentItem(ContentItem.TYPE_IMAGE, "/a.jpg", "http://x/a.jpg", "55", "/orig.jpg"));
		// insertBatch returns the number of rows written and stores each item's list index as its
		// order number, which the first test reads back as 1 for the image.
		assertEquals(2, ContentItem.insertBatch(app, items, draft.getId()));
		return draft;
	}

	@Test
	public void draftWithItemsSavedAndReadBack() {
		Draft draft = saveDraft();

		Draft read = Draft.getNeedSendDrafts(app).get(0);
		assertEquals(draft.getId(), read.getId());
		assertEquals("7", read.getUid());
		assertEquals("T", read.getTitle());
		assertEquals("/v.amr", read.getVoicePath());
		List<ContentItem> items = ContentItem.getDraftItemList(app, read.getId());
		assertEquals("hello", items.get(0).getContent());
		assertEquals(1, items.get(1).getOrderNum());
		assertEquals("55", items.get(1).getAttachmentId());

		// another member sees none of it
		app.getLoginInfo().getVariables().setMemberUid("8");
		// Counts follow the current uid, so under 8 the draft saved under 7 is not counted.
		assertEquals(0, Draft.getDraftsCount(app));
	}

	@Test
	public void draftsSavedAfterUpgradeFromEachOlderVersion() {
		String[] v1 = { "create table drafts(id varchar(64) primary key,updatetime integer,uid varchar(64),title varchar(64),"
				+ "desc varchar(512),image_num integer,send_state integer,fid varchar(64),typeid varchar(64),sortid varchar(64))",
				"create table drafts_item(id varchar(64) primary key,drafts_id varchar(64),content_type integer,content text,"
				+ "attach_id varchar(64),url varchar(512),order_num integer)",
				"create table search_text(text varchar(64) primary key)" };
		// Each round rebuilds the database an older version left behind. Version 1 has drafts,
		// drafts_item and search_text, version 2 adds the user table, and version 3 adds the
		// voice_path column. The database's version is set to that number so the app's helper
		// upgrades from it on the next open. After that, a draft with a voice path and a saved
		// account must both be stored.
		for (int old = 1; old <= 3; old++) {
			// The database is deleted first, so each round starts empty and finds exactly one
			// draft and one account.
			app.deleteDatabase("cdfaner.db");
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("cdfaner.db"), null);
			for (String sql : v1) {
				db.execSQL(sql);
			}
			if (old >= 2) {
				db.execSQL("create table user(name VARCHAR not null,password VARCHAR)");
			}
			if (old >= 3) {
				db.execSQL("alter table drafts add voice_path varchar(512)");
			}
			db.setVersion(old);
			db.close();

			saveDraft();
			assertEquals("from version " + old, 1, Draft.getDraftsCount(app));
			DBHelper.getInstance().addUser(app, "alice", "pw");
			assertEquals(1, DBHelper.getInstance().getUsers(app).size());
		}
	}

	@Test
	public void savedAccountsAndSearchHistory() {
		DBHelper.getInstance().addUser(app, "alice", "pw");
		DBHelper.getInstance().addUser(app, "bob", "pw2");
		// Adding a known name again keeps one row for it and takes the new null password.
		DBHelper.getInstance().addUser(app, "alice", null);
		List<SaveUser> users = DBHelper.getInstance().getUsers(app);
		assertEquals(2, users.size());
		assertEquals("alice", users.get(0).getName());
		assertNull(users.get(0).getPassword());
		assertEquals("pw2", users.get(1).getPassword());

		SearchText.insert(app, "hello");
		SearchText.insert(app, "help");
		SearchText.insert(app, "world");
		// "world" does not match "hel", and the two matches come back in insertion order.
		assertEquals(Arrays.asList("hello", "help"), SearchText.search(app, "hel"));
	}
}
