/*
 * Parses a joined-events page: convert gives CDFanerVO a factory for a MyJoinVariables and a
 * callback that reads count and fills one MyJoin per list entry through
 * MyPublicVariables.fillItem.
 */
package com.galvedex.forum.vo.my;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A page of the events a user joined, with the total count. list is never null.
 */
public class MyJoinVariables extends Variables {

	private static final long serialVersionUID = 1L;

	private int count;
	private ArrayList<MyJoin> list = new ArrayList<MyJoin>();

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<MyJoin> getList() {
		return list;
	}

	public void setList(ArrayList<MyJoin> list) {
		this.list = list;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new MyJoinVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				try {
					// count is read first, so a getInt failure skips the whole list through the
					// catch.
					if (hasAndNotNull(variablesJson, "count")) {
						((MyJoinVariables) variables).setCount(variablesJson.getInt("count"));
					}
					if (hasAndNotNull(variablesJson, "list")) {
						// The array is fetched from variablesJson on each check and for each item,
						// and the same array comes back every time; what fillItem returns is what
						// gets appended.
						for (int i = 0; i < variablesJson.getJSONArray("list").length(); i++) {
							((MyJoinVariables) variables).getList().add(MyPublicVariables.fillItem(new MyJoin(),
									variablesJson.getJSONArray("list").getJSONObject(i)));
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
