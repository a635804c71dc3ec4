/*
 * Parses a page of threads a user replied to into a count and a list of MyReplies. The anonymous
 * JsonToVariables makes the instance and fills it, and each row is read by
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
 * A page of the threads a user replied to, with the total count. list is never null.
 */
public class MyRepliesVariables extends Variables {

	private static final long serialVersionUID = 1L;

	private int count;
	private ArrayList<MyReplies> list = new ArrayList<MyReplies>();

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<MyReplies> getList() {
		return list;
	}

	public void setList(ArrayList<MyReplies> list) {
		this.list = list;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new MyRepliesVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				// A failing row stops the loop: rows before it are kept, later rows are dropped,
				// and the instance is still returned.
				try {
					if (hasAndNotNull(variablesJson, "count")) {
						((MyRepliesVariables) variables).setCount(variablesJson.getInt("count"));
					}
					if (hasAndNotNull(variablesJson, "list")) {
						// Passing a new MyReplies lets fillItem hand back a MyReplies that fits
						// this list's type.
						for (int i = 0; i < variablesJson.getJSONArray("list").length(); i++) {
							((MyRepliesVariables) variables).getList().add(MyPublicVariables.fillItem(new MyReplies(),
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
