/*
 * Turns a response's variables JSON into a PmUserVariables whose list pairs each group key with
 * its users. convert hands CDFanerVO.convertJsonToCDFanerVO a JsonToVariables that first supplies
 * a fresh PmUserVariables and then fills it from the variables object.
 */
package com.galvedex.forum.vo.user;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.MyEntry;
import com.galvedex.forum.vo.Variables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The users a member follows (following), grouped: list is an object of group name to users, kept
 * in the server's order.
 */
public class PmUserVariables extends Variables {

	private static final long serialVersionUID = 1L;

	private List<MyEntry<String, List<Userinfo>>> list;

	public List<MyEntry<String, List<Userinfo>>> getList() {
		return list;
	}

	public void setList(List<MyEntry<String, List<Userinfo>>> list) {
		this.list = list;
	}

	/**
	 * Example: {"list":{"A":[{"uid":"1","username":"x"}],"B":[]}} yields two entries, A with one
	 * Userinfo and B with an empty list.
	 */
	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new PmUserVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				// A JSON error, such as a group value that is not an array, is caught and printed;
				// because setList runs only after every group is read, a failure leaves list unset
				// rather than partly filled, and variables is still returned.
				try {
					if (hasAndNotNull(variablesJson, "list")) {
						JSONObject groups = variablesJson.getJSONObject("list");
						List<MyEntry<String, List<Userinfo>>> list = new ArrayList<MyEntry<String, List<Userinfo>>>();
						Iterator<String> keys = groups.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							JSONArray arr = groups.getJSONArray(key);
							List<Userinfo> users = new ArrayList<Userinfo>();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jo = arr.getJSONObject(i);
								Userinfo user = new Userinfo();
								// A user missing uid or username keeps null for it, and header is
								// never set here.
								if (hasAndNotNull(jo, "uid"))
									user.setUid(jo.getString("uid"));
								if (hasAndNotNull(jo, "username"))
									user.setUsername(jo.getString("username"));
								users.add(user);
							}
							list.add(new MyEntry<String, List<Userinfo>>(key, users));
						}
						((PmUserVariables) variables).setList(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return variables;
			}
		});
	}
}
