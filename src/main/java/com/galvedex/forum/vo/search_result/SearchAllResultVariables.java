/*
 * Parses a combined search reply into a thread part and a user part. The filler first resets both
 * parts to "0" and empty lists, then replaces them from threadlist and userlist. convertThreads,
 * convertUsers and convertUser are static, so other parsers can read rows of the same shape.
 */
package com.galvedex.forum.vo.search_result;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.square.SquareVariables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search results for threads and users together (newsearch). Both parts and their lists are
 * never null.
 */
public class SearchAllResultVariables extends Variables {

	private static final long serialVersionUID = 1L;

	/**
	 * Made at construction and never replaced; the filler only changes its fields.
	 */
	private ThreadResult threadResult = new ThreadResult();
	private UserResult userResult = new UserResult();

	public ThreadResult getThreadResult() {
		return threadResult;
	}

	public UserResult getUserResult() {
		return userResult;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new SearchAllResultVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				// The defaults are set before the try so that a reply missing either part, or one
				// that fails early, still gives total "0" and non-null lists.
				ThreadResult threads = ((SearchAllResultVariables) variables).getThreadResult();
				UserResult users = ((SearchAllResultVariables) variables).getUserResult();
				threads.setTotal("0");
				threads.setList(new ArrayList<ThreadModel>());
				users.setList(new ArrayList<UserModel>());
				// The list is set only after convertThreads returns, so a bad row leaves the empty
				// default rather than a partial list. A failure in threadlist also skips userlist.
				try {
					if (hasAndNotNull(variablesJson, "threadlist")) {
						// getJSONObject throws if threadlist is not an object, for example an
						// empty array, which ends parsing for both parts.
						JSONObject jo = variablesJson.getJSONObject("threadlist");
						if (hasAndNotNull(jo, "total"))
							threads.setTotal(jo.getString("total"));
						if (hasAndNotNull(jo, "list"))
							threads.setList(convertThreads(jo.getJSONArray("list")));
					}
					if (hasAndNotNull(variablesJson, "userlist")) {
						JSONObject jo = variablesJson.getJSONObject("userlist");
						// topModel stays null when there is no top entry, unlike the lists, which
						// are never left null by this filler.
						if (hasAndNotNull(jo, "top"))
							users.setTopModel(convertUser(jo.getJSONObject("top")));
						if (hasAndNotNull(jo, "list"))
							users.setList(convertUsers(jo.getJSONArray("list")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return variables;
			}
		});
	}

	/**
	 * Builds a new list in array order. Any row that is not an object throws, and nothing built so
	 * far is returned.
	 */
	public static ArrayList<ThreadModel> convertThreads(JSONArray arr) throws JSONException {
		ArrayList<ThreadModel> list = new ArrayList<ThreadModel>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject jo = arr.getJSONObject(i);
			ThreadModel thread = new ThreadModel();
			if (hasAndNotNull(jo, "tid"))
				thread.setTid(jo.getString("tid"));
			if (hasAndNotNull(jo, "fid"))
				thread.setFid(jo.getString("fid"));
			if (hasAndNotNull(jo, "subject"))
				thread.setSubject(jo.getString("subject"));
			if (hasAndNotNull(jo, "message"))
				thread.setMessage(jo.getString("message"));
			if (hasAndNotNull(jo, "author"))
				thread.setAuthor(jo.getString("author"));
			if (hasAndNotNull(jo, "authorid"))
				thread.setAuthorid(jo.getString("authorid"));
			if (hasAndNotNull(jo, "forumname"))
				thread.setForumname(jo.getString("forumname"));
			if (hasAndNotNull(jo, "time"))
				thread.setTime(jo.getString("time"));
			if (hasAndNotNull(jo, "special"))
				thread.setSpecial(jo.getString("special"));
			// attachments is read only when it is a JSON object. Any other form, such as an array,
			// leaves attachements null.
			if (hasAndNotNull(jo, "attachments") && jo.get("attachments") instanceof JSONObject)
				thread.setAttachements(SquareVariables.convertAttachments(jo.getJSONObject("attachments")));
			// Always runs, so each thread's medals come from convertMedals even when the row has
			// no medal keys.
			thread.setMedals(SquareVariables.convertMedals(jo));
			list.add(thread);
		}
		return list;
	}

	/**
	 * Reads each array element with convertUser; the first non-object element throws and discards
	 * the rest.
	 */
	public static ArrayList<UserModel> convertUsers(JSONArray arr) throws JSONException {
		ArrayList<UserModel> list = new ArrayList<UserModel>();
		for (int i = 0; i < arr.length(); i++) {
			list.add(convertUser(arr.getJSONObject(i)));
		}
		return list;
	}

	/**
	 * Strings are copied only for keys that are present and not null; the others stay null. Medals
	 * are always taken from convertMedals.
	 */
	private static UserModel convertUser(JSONObject jo) throws JSONException {
		UserModel user = new UserModel();
		if (hasAndNotNull(jo, "uid"))
			user.setUid(jo.getString("uid"));
		if (hasAndNotNull(jo, "username"))
			user.setUsername(jo.getString("username"));
		if (hasAndNotNull(jo, "followmutual"))
			user.setFollowmutual(jo.getString("followmutual"));
		if (hasAndNotNull(jo, "group"))
			user.setGroup(jo.getString("group"));
		if (hasAndNotNull(jo, "yyb"))
			user.setYyb(jo.getString("yyb"));
		if (hasAndNotNull(jo, "sightml"))
			user.setSightml(jo.getString("sightml"));
		user.setMedals(SquareVariables.convertMedals(jo));
		return user;
	}
}
