/*
 * Parses a favourite-threads response: convert gives CDFanerVO a factory for a FavPostVariables
 * and a callback that reads count and turns each list entry into a FavPost, setting only the
 * fields whose keys hasAndNotNull accepts.
 */
package com.galvedex.forum.vo.fav;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.square.SquareVariables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of a user's favourite threads, with the total count. list is never null.
 */
public class FavPostVariables extends Variables {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when the response has no usable count.
	 */
	private int count;
	/**
	 * The parser appends to this list instead of replacing it, so entries add to whatever it
	 * already holds.
	 */
	private ArrayList<FavPost> list = new ArrayList<FavPost>();

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<FavPost> getList() {
		return list;
	}

	public void setList(ArrayList<FavPost> list) {
		this.list = list;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new FavPostVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				try {
					// count is read before list, so a getInt failure on it sends control to the
					// catch and no posts are added.
					if (hasAndNotNull(variablesJson, "count")) {
						((FavPostVariables) variables).setCount(variablesJson.getInt("count"));
					}
					if (hasAndNotNull(variablesJson, "list")) {
						JSONArray arr = variablesJson.getJSONArray("list");
						// A failing entry ends the loop in the catch but keeps the posts added
						// before it: five entries with the third not an object give two posts.
						for (int i = 0; i < arr.length(); i++) {
							JSONObject jo = arr.getJSONObject(i);
							FavPost post = new FavPost();
							if (hasAndNotNull(jo, "favid"))
								post.setFavid(jo.getString("favid"));
							if (hasAndNotNull(jo, "tid"))
								post.setTid(jo.getString("tid"));
							if (hasAndNotNull(jo, "subject"))
								post.setSubject(jo.getString("subject"));
							if (hasAndNotNull(jo, "author"))
								post.setAuthor(jo.getString("author"));
							if (hasAndNotNull(jo, "authorid"))
								post.setAuthorid(jo.getString("authorid"));
							if (hasAndNotNull(jo, "reply"))
								post.setReply(jo.getString("reply"));
							if (hasAndNotNull(jo, "view"))
								post.setView(jo.getString("view"));
							// getString also yields text for a numeric date, so 60 is stored as
							// "60".
							if (hasAndNotNull(jo, "date"))
								post.setDate(jo.getString("date"));
							post.setMedals(SquareVariables.convertMedals(jo));
							((FavPostVariables) variables).getList().add(post);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return variables;
			}
		});
	}
}
