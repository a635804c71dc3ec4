/*
 * Parses check-in responses: convert supplies a factory for a LocationMarkVariables and a callback
 * that appends one LocInfo per entry of list.
 */
package com.galvedex.forum.vo.locationmark;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.threaddetail.LocInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Check-in marks (checkin_checkinlistall, checkin_checkin): the places checked in at. list is
 * never null.
 */
public class LocationMarkVariables extends Variables {

	private static final long serialVersionUID = 1L;

	/**
	 * The parser appends to this list and never replaces it, so parsing again into the same
	 * instance accumulates marks.
	 */
	private ArrayList<LocInfo> list = new ArrayList<LocInfo>();

	public ArrayList<LocInfo> getList() {
		return list;
	}

	public void setList(ArrayList<LocInfo> list) {
		this.list = list;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new LocationMarkVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				try {
					if (hasAndNotNull(variablesJson, "list")) {
						JSONArray arr = variablesJson.getJSONArray("list");
						// An entry that is not an object ends the loop in the catch, keeping the
						// marks added before it.
						for (int i = 0; i < arr.length(); i++) {
							JSONObject jo = arr.getJSONObject(i);
							// Only location is copied and any other key is ignored; an entry
							// without location still adds a LocInfo whose location is left as
							// LocInfo sets it.
							LocInfo mark = new LocInfo();
							if (hasAndNotNull(jo, "location"))
								mark.setLocation(jo.getString("location"));
							((LocationMarkVariables) variables).getList().add(mark);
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
