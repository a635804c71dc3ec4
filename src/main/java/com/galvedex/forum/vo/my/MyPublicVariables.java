/*
 * Parses a page of a user's posted threads into a count and a list of MyPublic rows. convert gives
 * CDFanerVO an anonymous JsonToVariables that makes the instance and fills it. fillItem is shared
 * with the replied list.
 */
package com.galvedex.forum.vo.my;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.square.SquareVariables;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the threads a user posted, with the total count. list is never null.
 */
public class MyPublicVariables extends Variables {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when the JSON has no count, so 0 can mean either an empty result or a missing key.
	 */
	private int count;
	/**
	 * convert appends rows to this list rather than replacing it.
	 */
	private ArrayList<MyPublic> list = new ArrayList<MyPublic>();

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<MyPublic> getList() {
		return list;
	}

	public void setList(ArrayList<MyPublic> list) {
		this.list = list;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new MyPublicVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				// One try covers the whole page. If row 3 of 5 fails to read, rows 1 and 2 stay in
				// the list, the rest are dropped, and the partly filled variables are still
				// returned.
				try {
					// org.json's getInt also accepts a numeric string such as "12". A value it
					// cannot read throws, and then the list below is skipped as well.
					if (hasAndNotNull(variablesJson, "count")) {
						((MyPublicVariables) variables).setCount(variablesJson.getInt("count"));
					}
					if (hasAndNotNull(variablesJson, "list")) {
						// The array is looked up again on each pass; rows are added in JSON order.
						for (int i = 0; i < variablesJson.getJSONArray("list").length(); i++) {
							((MyPublicVariables) variables).getList().add(
									fillItem(new MyPublic(), variablesJson.getJSONArray("list").getJSONObject(i)));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return variables;
			}
		});
	}

	/**
	 * Reads one row of a posted, replied or joined list into item and returns it.
	 */
	public static <T extends MyPublic> T fillItem(T item, JSONObject jo) throws JSONException {
		// Generic so callers get their own subtype back, such as MyReplies. A key that is absent
		// or null leaves that field as it was in item, which is null for a new row.
		if (hasAndNotNull(jo, "tid"))
			item.setTid(jo.getString("tid"));
		if (hasAndNotNull(jo, "subject"))
			item.setSubject(jo.getString("subject"));
		if (hasAndNotNull(jo, "author"))
			item.setAuthor(jo.getString("author"));
		if (hasAndNotNull(jo, "authorid"))
			item.setAuthorid(jo.getString("authorid"));
		if (hasAndNotNull(jo, "view"))
			item.setView(jo.getString("view"));
		if (hasAndNotNull(jo, "reply"))
			item.setReply(jo.getString("reply"));
		if (hasAndNotNull(jo, "dateline"))
			item.setDateline(jo.getString("dateline"));
		// Always runs, even for rows with no medal keys, so medals holds whatever convertMedals
		// returns for the row.
		item.setMedals(SquareVariables.convertMedals(jo));
		return item;
	}
}
