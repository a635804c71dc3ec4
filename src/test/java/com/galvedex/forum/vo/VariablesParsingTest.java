/*
 * Feeds hand-written JSON responses through four converters and checks the typed objects they
 * return, including the defaults for missing keys. Each test wraps its Variables text with
 * response(), passes null for the converter's other two arguments, casts getVariables() to the
 * expected class and then asserts on fields, nested lists and VIP types.
 */
package com.galvedex.forum.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvedex.forum.vo.login.LoginVariables;
import com.galvedex.forum.vo.my.MyVariables.VIPTYPE;
import com.galvedex.forum.vo.square.ForumVO;
import com.galvedex.forum.vo.square.SquareVariables;
import com.galvedex.forum.vo.threaddetail.Post;
import com.galvedex.forum.vo.threaddetail.ThreadDetailVariables;
import com.galvedex.forum.vo.user.PmUserVariables;
import com.galvedex.forum.vo.user.Userinfo;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One parser per shape of data: a list (the feed), an object keyed by name (contacts grouped by
 * letter) and a nested item with medals (the login's userinfo); and the floor a reply answers,
 * which the thread page hands over as JSON for Gson.
 */
@RunWith(RobolectricTestRunner.class)
public class VariablesParsingTest {

	/**
	 * Builds the envelope every converter here reads: an empty Message object beside Variables, so
	 * the argument must be a complete JSON value or the JSONObject constructor throws.
	 */
	private static JSONObject response(String variables) throws Exception {
		return new JSONObject("{\"Message\":{},\"Variables\":" + variables + "}");
	}

	@Test
	public void feedListWithMedalsAttachmentsAndReplies() throws Exception {
		SquareVariables v = (SquareVariables) SquareVariables.convert2SquareInfo(null, response(
				"{\"count\":\"12\",\"lastpost\":\"140\",\"forum_threadlist\":["
				+ "{\"tid\":\"1\",\"authorid\":\"2\",\"medals\":\"273|275\",\"recommend_add\":\"5\","
				+ "\"attachments\":{\"55\":{\"aid\":\"55\",\"url\":\"http://x/\",\"attachment\":\"a.jpg\",\"width\":\"8\",\"height\":\"6\"}},"
				+ "\"threereply\":{\"total\":\"4\",\"list\":[{\"authorid\":\"3\",\"author\":\"bob\",\"message\":\"hi\"}]}},"
				+ "{\"tid\":\"2\"}]}"), null).getVariables();

		// The count arrives as the string "12" yet reads back as an int, while lastpost stays a
		// string.
		assertEquals(12, v.getCount());
		assertEquals("140", v.getLastpost());
		ForumVO first = v.getForumThreadList().get(0);
		assertEquals(VIPTYPE.OFFICIAL, first.getMedals());
		assertEquals("5", first.getRecommendAdd());
		assertEquals("http://x/a.jpg", first.getAttachements().get(0).getUrl() + first.getAttachements().get(0).getAttachement());
		// total is read from its own field, "4", not counted from the single reply in the list.
		assertEquals("4", first.getThreeReplyResult().getTotal());
		assertEquals("bob", first.getThreeReplyResult().getThreeReplyList().get(0).getAuthor());
		// The bare thread has no medals key and still parses, falling back to NOVIP.
		assertEquals(VIPTYPE.NOVIP, v.getForumThreadList().get(1).getMedals());

		SquareVariables empty = (SquareVariables) SquareVariables.convert2SquareInfo(null, response("{}"), null).getVariables();
		assertTrue(empty.getForumThreadList().isEmpty());
	}

	@Test
	public void threadPostsKeptWhenAPostLocationHasNoCoordinates() throws Exception {
		ThreadDetailVariables v = (ThreadDetailVariables) ThreadDetailVariables.convertResponseToDetail(null, response(
				"{\"postlist\":[{\"pid\":\"1\",\"location\":{\"location\":\"河边\"}},{\"pid\":\"2\"}],\"thread\":{\"tid\":\"101\"}}"),
				null).getVariables();

		// The first post's location has a name but no coordinates, and the second post has no
		// location at all; neither post may be dropped.
		assertEquals(2, v.getPostList().size());
		assertEquals("河边", v.getPostList().get(0).getLocInfo().getLocation());
		assertEquals("101", v.getThread().getTid());
	}

	@Test
	public void contactsGroupedByKeyInServerOrder() throws Exception {
		PmUserVariables v = (PmUserVariables) PmUserVariables.convert(null, response(
				"{\"list\":{\"B\":[{\"uid\":\"2\",\"username\":\"bob\"}],\"A\":[{\"uid\":\"1\",\"username\":\"al\"},{\"uid\":\"3\"}]}}"),
				null).getVariables();

		List<MyEntry<String, List<Userinfo>>> groups = v.getList();
		// The JSON lists B before A, and the groups keep that order instead of being sorted; a
		// user with only a uid still counts in A.
		assertEquals("B", groups.get(0).getKey());
		assertEquals("bob", groups.get(0).getValue().get(0).getUsername());
		assertEquals("A", groups.get(1).getKey());
		assertEquals(2, groups.get(1).getValue().size());
	}

	@Test
	public void loginUserinfoWithMedals() throws Exception {
		LoginVariables v = (LoginVariables) LoginVariables.convertLoginReturnToLoginInfo(null, response(
				"{\"member_uid\":\"1\",\"member_username\":\"alice\",\"favcount\":\"3\",\"userinfo\":{\"uid\":\"1\",\"gender\":\"2\","
				+ "\"realname\":\"Alice\",\"regdate\":\"0\",\"medals\":\"274\"}}"), null).getVariables();

		assertEquals("1", v.getMemberUid());
		assertEquals("Alice", v.getUserinfo().getRealname());
		// favcount sits at the top of Variables, not inside userinfo, yet is read from the
		// userinfo, so the converter copies it in.
		assertEquals("3", v.getUserinfo().getFavcount());
		assertEquals(VIPTYPE.COMPANY, v.getUserinfo().getVip());

		LoginVariables none = (LoginVariables) LoginVariables.convertLoginReturnToLoginInfo(null,
				response("{\"member_uid\":\"1\"}"), null).getVariables();
		// With no userinfo key, the converter still supplies a non-null userinfo.
		assertNotNull(none.getUserinfo());
	}
}
