/*
 * Parses notice and message pages: both entry points lead to convertToCdfaner, which gives
 * CDFanerVO a factory for a MessageVariables and a callback that reads count and appends one
 * Message per list entry.
 */
package com.galvedex.forum.vo.message;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.square.SquareVariables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of notices (mynotice) or messages (mypm), with the total count. list is never null.
 */
public class MessageVariables extends Variables {

	private static final long serialVersionUID = 1L;

	private int count;
	private ArrayList<Message> list = new ArrayList<Message>();

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<Message> getList() {
		return list;
	}

	public void setList(ArrayList<Message> list) {
		this.list = list;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		// Only the argument order differs. Static methods are not overridden, so this always calls
		// MessageVariables' own convertToCdfaner, even when invoked as
		// PrivateMessageVariables.convert, and so it never installs a PrivateMessageVariables.
		return convertToCdfaner(context, cdfaner, json);
	}

	public static CDFanerVO<Variables> convertToCdfaner(Context context, CDFanerVO<Variables> cdfaner, JSONObject json) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new MessageVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				try {
					// count comes first, so a getInt failure sends control to the catch before any
					// entry is read.
					if (hasAndNotNull(variablesJson, "count")) {
						((MessageVariables) variables).setCount(variablesJson.getInt("count"));
					}
					if (hasAndNotNull(variablesJson, "list")) {
						JSONArray arr = variablesJson.getJSONArray("list");
						// A bad entry ends the loop in the catch while earlier messages stay in
						// the list, so seven entries with the fifth not an object give four
						// messages.
						for (int i = 0; i < arr.length(); i++) {
							JSONObject jo = arr.getJSONObject(i);
							Message message = new Message();
							if (hasAndNotNull(jo, "type"))
								message.setType(jo.getString("type"));
							if (hasAndNotNull(jo, "authorid"))
								message.setAuthorid(jo.getString("authorid"));
							if (hasAndNotNull(jo, "author"))
								message.setAuthor(jo.getString("author"));
							if (hasAndNotNull(jo, "note"))
								message.setNote(jo.getString("note"));
							if (hasAndNotNull(jo, "dateline"))
								message.setDateline(jo.getString("dateline"));
							if (hasAndNotNull(jo, "fromid"))
								message.setFromId(jo.getString("fromid"));
							// Every message gets convertMedals' result, which replaces the NOVIP
							// default.
							message.setMedals(SquareVariables.convertMedals(jo));
							((MessageVariables) variables).getList().add(message);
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
