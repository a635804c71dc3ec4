/*
 * Parses a following or follower response into a FollowVariables: convert supplies a factory for
 * the instance and a callback that reads count, then builds a FollowUser for each list entry.
 * Unlike the other list pages here, the list is assembled locally and attached only after the
 * whole array has been read.
 */
package com.galvedex.forum.vo.follow;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.square.SquareVariables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the following or follower list, with the total count.
 */
public class FollowVariables extends Variables {

	private static final long serialVersionUID = 1L;

	private int count;
	/**
	 * Null until a parse attaches a list, so callers must check for null when the response had no
	 * list or parsing failed.
	 */
	private ArrayList<FollowUser> followUserList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<FollowUser> getFollowUserList() {
		return followUserList;
	}

	public void setFollowUserList(ArrayList<FollowUser> followUserList) {
		this.followUserList = followUserList;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new FollowVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				try {
					// getInt runs first; if it throws, the catch skips the list entirely and
					// followUserList keeps its earlier value.
					if (hasAndNotNull(variablesJson, "count")) {
						((FollowVariables) variables).setCount(variablesJson.getInt("count"));
					}
					if (hasAndNotNull(variablesJson, "list")) {
						JSONArray arr = variablesJson.getJSONArray("list");
						// Built separately and set only after the loop, so a failure part way, say
						// on the fourth of six entries, attaches nothing rather than three rows.
						ArrayList<FollowUser> list = new ArrayList<FollowUser>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject jo = arr.getJSONObject(i);
							FollowUser user = new FollowUser();
							if (hasAndNotNull(jo, "uid"))
								user.setUid(jo.getString("uid"));
							if (hasAndNotNull(jo, "username"))
								user.setUsername(jo.getString("username"));
							if (hasAndNotNull(jo, "followuid"))
								user.setFollowuid(jo.getString("followuid"));
							if (hasAndNotNull(jo, "fusername"))
								user.setFusername(jo.getString("fusername"));
							if (hasAndNotNull(jo, "mutual"))
								user.setMutual(jo.getString("mutual"));
							if (hasAndNotNull(jo, "status"))
								user.setStatus(jo.getString("status"));
							if (hasAndNotNull(jo, "recentnote"))
								user.setRecentnote(jo.getString("recentnote"));
							user.setMedals(SquareVariables.convertMedals(jo));
							list.add(user);
						}
						((FollowVariables) variables).setFollowUserList(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return variables;
			}
		});
	}
}
