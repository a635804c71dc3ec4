/*
 * Turns a thread-list or board-list response into a SquareVariables: convert2SquareInfo hands
 * CDFanerVO a JsonToVariables whose getVariableInstance makes the empty object and whose convert
 * calls fill. fill reads the sections in a fixed order and passes each thread row to
 * convertForumVO, which uses convertMedals and convertAttachments. convertForumRecommend,
 * convertMedals and convertAttachments are public so other parsers can reuse them. Every read is
 * guarded by hasAndNotNull, so a key that fails the check leaves its field at its default.
 */
package com.galvedex.forum.vo.square;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.search_result.UserModel;
import com.galvedex.forum.vo.threaddetail.DaShangModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A thread list (forumdisplay, topicnew) with the feed's recommendations, or the board list
 * (getboard). forumThreadList and boardList are never null. lastpost and lastlastpost are the
 * paging cursors the next request sends back.
 */
public class SquareVariables extends Variables {

	private static final long serialVersionUID = 1L;

	/**
	 * Set from count with getInt, so a string such as "20" becomes 20; a value that is not numeric
	 * throws and ends fill before any later section is read.
	 */
	private int count;
	private String lastpost;
	private String lastlastpost;
	/**
	 * Created empty and only appended to by fill, never replaced, so filling the same object from
	 * two responses joins their rows.
	 */
	private List<ForumVO> forumThreadList = new ArrayList<ForumVO>();
	/**
	 * The four recommendation lists stay null until their section is present, and are then
	 * replaced by a new list.
	 */
	private List<BoardRecommend> boardRecommendList;
	private List<UserRecommend> userRecommendList;
	private List<AdRecommend> adRecommendList;
	private List<ForumRecommend> forumRecommendList;
	/**
	 * fill replaces this list with a fresh one when boardlist is present, so an earlier list is
	 * dropped rather than extended.
	 */
	private ArrayList<Board> boardList = new ArrayList<Board>();

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public String getLastlastpost() {
		return lastlastpost;
	}

	public void setLastlastpost(String lastlastpost) {
		this.lastlastpost = lastlastpost;
	}

	/**
	 * There is no setter for the thread rows; fill adds to this list in place.
	 */
	public List<ForumVO> getForumThreadList() {
		return forumThreadList;
	}

	public List<BoardRecommend> getBoardRecommendList() {
		return boardRecommendList;
	}

	public void setBoardRecommendList(List<BoardRecommend> boardRecommendList) {
		this.boardRecommendList = boardRecommendList;
	}

	public List<UserRecommend> getUserRecommendList() {
		return userRecommendList;
	}

	public void setUserRecommendList(List<UserRecommend> userRecommendList) {
		this.userRecommendList = userRecommendList;
	}

	public List<AdRecommend> getAdRecommendList() {
		return adRecommendList;
	}

	public void setAdRecommendList(List<AdRecommend> adRecommendList) {
		this.adRecommendList = adRecommendList;
	}

	public List<ForumRecommend> getForumRecommendList() {
		return forumRecommendList;
	}

	public void setForumRecommendList(List<ForumRecommend> forumRecommendList) {
		this.forumRecommendList = forumRecommendList;
	}

	public ArrayList<Board> getBoardList() {
		return boardList;
	}

	public void setBoardList(ArrayList<Board> boardList) {
		this.boardList = boardList;
	}

	/**
	 * The cast inside convert holds only because getVariableInstance creates a SquareVariables,
	 * and convert returns the same object it filled.
	 */
	public static CDFanerVO<Variables> convert2SquareInfo(Context context, JSONObject json,
			CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new SquareVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				fill((SquareVariables) variables, variablesJson);
				return variables;
			}
		});
	}

	/**
	 * Fills variables from the Variables object. One try covers all sections: the first failure keeps
	 * what was read before it.
	 */
	public static void fill(SquareVariables variables, JSONObject variablesJson) {
		try {
			if (hasAndNotNull(variablesJson, "count")) {
				variables.setCount(variablesJson.getInt("count"));
			}
			if (hasAndNotNull(variablesJson, "lastpost")) {
				variables.setLastpost(variablesJson.getString("lastpost"));
			}
			if (hasAndNotNull(variablesJson, "lastlastpost")) {
				variables.setLastlastpost(variablesJson.getString("lastlastpost"));
			}
			// Rows are appended one at a time, so if row 5 of 10 throws, rows 0 to 4 stay in the
			// list and every later section is skipped.
			if (hasAndNotNull(variablesJson, "forum_threadlist")) {
				JSONArray arr = variablesJson.getJSONArray("forum_threadlist");
				for (int i = 0; i < arr.length(); i++) {
					variables.getForumThreadList().add(convertForumVO(arr.getJSONObject(i)));
				}
			}
			if (hasAndNotNull(variablesJson, "board_recommend")) {
				JSONArray arr = variablesJson.getJSONArray("board_recommend");
				// Built in a local list and stored only after the loop, so a failure inside leaves
				// boardRecommendList as it was rather than half filled.
				List<BoardRecommend> list = new ArrayList<BoardRecommend>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jo = arr.getJSONObject(i);
					BoardRecommend board = new BoardRecommend();
					if (hasAndNotNull(jo, "fid"))
						board.setFid(jo.getString("fid"));
					if (hasAndNotNull(jo, "name"))
						board.setName(jo.getString("name"));
					if (hasAndNotNull(jo, "icon"))
						board.setIcon(jo.getString("icon"));
					// optString gives an empty string for a missing isfocus, so focus is true only
					// when the value reads exactly "1"; "0", "true" or a missing key all give
					// false.
					board.setFocus("1".equals(jo.optString("isfocus")));
					list.add(board);
				}
				variables.setBoardRecommendList(list);
			}
			if (hasAndNotNull(variablesJson, "user_recommend")) {
				JSONArray arr = variablesJson.getJSONArray("user_recommend");
				List<UserRecommend> list = new ArrayList<UserRecommend>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jo = arr.getJSONObject(i);
					UserRecommend user = new UserRecommend();
					if (hasAndNotNull(jo, "uid"))
						user.setUid(jo.getString("uid"));
					if (hasAndNotNull(jo, "username"))
						user.setUsername(jo.getString("username"));
					// Same rule as for boards: only "1" sets focus.
					user.setFocus("1".equals(jo.optString("isfocus")));
					list.add(user);
				}
				variables.setUserRecommendList(list);
			}
			if (hasAndNotNull(variablesJson, "ad_recommend")) {
				JSONArray arr = variablesJson.getJSONArray("ad_recommend");
				List<AdRecommend> list = new ArrayList<AdRecommend>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jo = arr.getJSONObject(i);
					AdRecommend ad = new AdRecommend();
					if (hasAndNotNull(jo, "tid"))
						ad.setTid(jo.getString("tid"));
					if (hasAndNotNull(jo, "title"))
						ad.setTitle(jo.getString("title"));
					if (hasAndNotNull(jo, "icon"))
						ad.setIcon(jo.getString("icon"));
					// type is stored as text without checking its value.
					if (hasAndNotNull(jo, "type"))
						ad.setType(jo.getString("type"));
					list.add(ad);
				}
				variables.setAdRecommendList(list);
			}
			if (hasAndNotNull(variablesJson, "forum_recommend")) {
				// Parsed by the shared convertForumRecommend; a JSONException from it ends fill
				// like a failure in any other section.
				variables.setForumRecommendList(convertForumRecommend(variablesJson.getJSONArray("forum_recommend")));
			}
			// Items with missing keys still enter the list, with null fields.
			if (hasAndNotNull(variablesJson, "boardlist")) {
				JSONArray arr = variablesJson.getJSONArray("boardlist");
				ArrayList<Board> list = new ArrayList<Board>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jo = arr.getJSONObject(i);
					Board board = new Board();
					if (hasAndNotNull(jo, "fid"))
						board.setFid(jo.getString("fid"));
					if (hasAndNotNull(jo, "gid"))
						board.setGid(jo.getString("gid"));
					if (hasAndNotNull(jo, "name"))
						board.setName(jo.getString("name"));
					list.add(board);
				}
				variables.setBoardList(list);
			}
		} catch (Exception e) {
			// Every Exception is caught, not only JSONException, so any failure stops the parse
			// quietly and the caller gets a partly filled object.
			e.printStackTrace();
		}
	}

	/**
	 * Slideshow items (forum_recommend), also used by the index ad.
	 */
	public static List<ForumRecommend> convertForumRecommend(JSONArray arr) throws JSONException {
		// Keeps the array order; every element becomes an item even when all its keys are missing,
		// and an element that is not an object throws JSONException to the caller.
		List<ForumRecommend> list = new ArrayList<ForumRecommend>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject jo = arr.getJSONObject(i);
			ForumRecommend item = new ForumRecommend();
			if (hasAndNotNull(jo, "id"))
				item.setId(jo.getString("id"));
			if (hasAndNotNull(jo, "title"))
				item.setTitle(jo.getString("title"));
			if (hasAndNotNull(jo, "url"))
				item.setUrl(jo.getString("url"));
			if (hasAndNotNull(jo, "pic"))
				item.setPic(jo.getString("pic"));
			// Dates are stored as the server's text; nothing here parses them or checks their
			// range.
			if (hasAndNotNull(jo, "startdate"))
				item.setStartdate(jo.getString("startdate"));
			if (hasAndNotNull(jo, "enddate"))
				item.setEnddate(jo.getString("enddate"));
			list.add(item);
		}
		return list;
	}

	/**
	 * Medal ids to the VIP level, tested in the same order as the other parsers; NOVIP when the
	 * key is absent.
	 */
	public static MyVariables.VIPTYPE convertMedals(JSONObject jo) throws JSONException {
		// An absent or null medals key gives an empty string, which contains none of the ids and
		// so yields NOVIP.
		String medals = hasAndNotNull(jo, "medals") ? jo.getString("medals") : "";
		// Matching is by substring and the ids are tested from 275 down, so the first hit wins:
		// "273,275" yields OFFICIAL, while "273" alone yields PERSONAL.
		if (medals.contains("275")) {
			return MyVariables.VIPTYPE.OFFICIAL;
		} else if (medals.contains("274")) {
			return MyVariables.VIPTYPE.COMPANY;
		} else if (medals.contains("273")) {
			return MyVariables.VIPTYPE.PERSONAL;
		}
		return MyVariables.VIPTYPE.NOVIP;
	}

	/**
	 * Attachments keyed by aid, with the keys of the thread page.
	 */
	public static ArrayList<ForumVOAttachment> convertAttachments(JSONObject attachments) throws JSONException {
		ArrayList<ForumVOAttachment> list = new ArrayList<ForumVOAttachment>();
		// The list follows the object's key iteration order, not a sort by aid or display order.
		Iterator<String> keys = attachments.keys();
		while (keys.hasNext()) {
			// Each value must be a JSON object; one that is not throws and, through
			// convertForumVO, ends the whole fill.
			JSONObject jo = attachments.getJSONObject(keys.next());
			ForumVOAttachment attachment = new ForumVOAttachment();
			if (hasAndNotNull(jo, "aid"))
				attachment.setAid(jo.getString("aid"));
			// The server key is attachment; it is stored in the attachement field.
			if (hasAndNotNull(jo, "attachment"))
				attachment.setAttachement(jo.getString("attachment"));
			if (hasAndNotNull(jo, "url"))
				attachment.setUrl(jo.getString("url"));
			if (hasAndNotNull(jo, "width"))
				attachment.setWidth(jo.getString("width"));
			if (hasAndNotNull(jo, "height"))
				attachment.setHeight(jo.getString("height"));
			list.add(attachment);
		}
		return list;
	}

	/**
	 * Maps one thread object to a ForumVO field by field: fields whose key fails the hasAndNotNull
	 * check stay null, medals is always set, and the list fields are built only when their keys
	 * are present.
	 */
	private static ForumVO convertForumVO(JSONObject jo) throws JSONException {
		ForumVO forum = new ForumVO();
		if (hasAndNotNull(jo, "tid"))
			forum.setTid(jo.getString("tid"));
		if (hasAndNotNull(jo, "fid"))
			forum.setFid(jo.getString("fid"));
		if (hasAndNotNull(jo, "subject"))
			forum.setSubject(jo.getString("subject"));
		if (hasAndNotNull(jo, "message"))
			forum.setMessage(jo.getString("message"));
		if (hasAndNotNull(jo, "author"))
			forum.setAuthor(jo.getString("author"));
		if (hasAndNotNull(jo, "authorid"))
			forum.setAuthorid(jo.getString("authorid"));
		if (hasAndNotNull(jo, "dateline"))
			forum.setDateline(jo.getString("dateline"));
		if (hasAndNotNull(jo, "replies"))
			forum.setReplies(jo.getString("replies"));
		if (hasAndNotNull(jo, "views"))
			forum.setViews(jo.getString("views"));
		if (hasAndNotNull(jo, "recommend_add"))
			forum.setRecommendAdd(jo.getString("recommend_add"));
		if (hasAndNotNull(jo, "like"))
			forum.setLike(jo.getString("like"));
		if (hasAndNotNull(jo, "isfav"))
			forum.setIsfav(jo.getString("isfav"));
		if (hasAndNotNull(jo, "isfollow"))
			forum.setIsfollow(jo.getString("isfollow"));
		if (hasAndNotNull(jo, "focusstate"))
			forum.setFocusState(jo.getString("focusstate"));
		if (hasAndNotNull(jo, "special"))
			forum.setSpecial(jo.getString("special"));
		if (hasAndNotNull(jo, "displayorder"))
			forum.setDisplayorder(jo.getString("displayorder"));
		if (hasAndNotNull(jo, "boardname"))
			forum.setBoardname(jo.getString("boardname"));
		if (hasAndNotNull(jo, "voice"))
			forum.setVoice(jo.getString("voice"));
		if (hasAndNotNull(jo, "voice_length"))
			forum.setVoiceLength(jo.getString("voice_length"));
		if (hasAndNotNull(jo, "video"))
			forum.setVideo(jo.getString("video"));
		if (hasAndNotNull(jo, "videocover"))
			forum.setVideoCover(jo.getString("videocover"));
		// Always called, so a row without medals still gets NOVIP.
		forum.setMedals(convertMedals(jo));
		if (hasAndNotNull(jo, "imgs")) {
			JSONArray imgs = jo.getJSONArray("imgs");
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < imgs.length(); i++) {
				list.add(imgs.getString(i));
			}
			forum.setImgs(list);
		}
		// An empty attachments value comes as [] rather than {}, so only an object is read.
		if (hasAndNotNull(jo, "attachments") && jo.get("attachments") instanceof JSONObject) {
			forum.setAttachements(convertAttachments(jo.getJSONObject("attachments")));
		}
		if (hasAndNotNull(jo, "like_list")) {
			JSONArray arr = jo.getJSONArray("like_list");
			ArrayList<UserModel> list = new ArrayList<UserModel>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject item = arr.getJSONObject(i);
				UserModel user = new UserModel();
				if (hasAndNotNull(item, "uid"))
					user.setUid(item.getString("uid"));
				if (hasAndNotNull(item, "username"))
					user.setUsername(item.getString("username"));
				if (hasAndNotNull(item, "followmutual"))
					user.setFollowmutual(item.getString("followmutual"));
				list.add(user);
			}
			forum.setLikeList(list);
		}
		// Both conditions must hold; getJSONObject throws when dashang is not an object, and that
		// ends the whole fill.
		if (hasAndNotNull(jo, "dashang") && hasAndNotNull(jo.getJSONObject("dashang"), "list")) {
			JSONArray arr = jo.getJSONObject("dashang").getJSONArray("list");
			ArrayList<DaShangModel> list = new ArrayList<DaShangModel>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject item = arr.getJSONObject(i);
				DaShangModel model = new DaShangModel();
				if (hasAndNotNull(item, "fromusername"))
					model.setUserName(item.getString("fromusername"));
				if (hasAndNotNull(item, "fromuid"))
					model.setFromuid(item.getString("fromuid"));
				if (hasAndNotNull(item, "yyb"))
					model.setCoinNum(item.getString("yyb"));
				if (hasAndNotNull(item, "content"))
					model.setReason(item.getString("content"));
				list.add(model);
			}
			forum.setDaShangList(list);
		}
		if (hasAndNotNull(jo, "threereply")) {
			JSONObject three = jo.getJSONObject("threereply");
			ThreeReplyResult result = new ThreeReplyResult();
			// Defaults to "0" so a threereply without total still reports a count.
			result.setTotal(hasAndNotNull(three, "total") ? three.getString("total") : "0");
			// Created before the check, so threeReplyList is empty rather than null when list is
			// missing.
			ArrayList<ThreeReply> list = new ArrayList<ThreeReply>();
			if (hasAndNotNull(three, "list")) {
				JSONArray arr = three.getJSONArray("list");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject item = arr.getJSONObject(i);
					// optString turns missing keys into empty strings, so parsed ThreeReply fields
					// are never null.
					list.add(new ThreeReply(item.optString("authorid"), item.optString("author"),
							item.optString("message")));
				}
			}
			result.setThreeReplyList(list);
			forum.setThreeReplyResult(result);
		}
		return forum;
	}
}
