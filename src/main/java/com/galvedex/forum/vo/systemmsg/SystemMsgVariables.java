/*
 * Parses one page of system messages: CDFanerVO receives a JsonToVariables that creates an empty
 * SystemMsgVariables, then each element of list becomes a SystemMsgModel appended to its list.
 * Fields whose key fails the hasAndNotNull check stay null. A failing element stops the loop but
 * keeps the models already added, and the object is returned either way.
 */
package com.galvedex.forum.vo.systemmsg;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of one tab of system messages (yymsglist). list is never null.
 */
public class SystemMsgVariables extends Variables {

	private static final long serialVersionUID = 1L;

	/**
	 * Appended to during parsing rather than replaced.
	 */
	private ArrayList<SystemMsgModel> list = new ArrayList<SystemMsgModel>();

	public ArrayList<SystemMsgModel> getList() {
		return list;
	}

	public void setList(ArrayList<SystemMsgModel> list) {
		this.list = list;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new SystemMsgVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				try {
					if (hasAndNotNull(variablesJson, "list")) {
						JSONArray arr = variablesJson.getJSONArray("list");
						// Elements keep their array order; a model is added only after all its
						// fields are read, so an element that fails adds nothing.
						for (int i = 0; i < arr.length(); i++) {
							JSONObject jo = arr.getJSONObject(i);
							SystemMsgModel model = new SystemMsgModel();
							if (hasAndNotNull(jo, "tid"))
								model.setTid(jo.getString("tid"));
							if (hasAndNotNull(jo, "subject"))
								model.setSubject(jo.getString("subject"));
							if (hasAndNotNull(jo, "special"))
								model.setSpecial(jo.getString("special"));
							if (hasAndNotNull(jo, "createtime"))
								model.setCreatetime(jo.getString("createtime"));
							((SystemMsgVariables) variables).getList().add(model);
						}
					}
				} catch (Exception e) {
					// Any exception ends the loop here, and the models already added stay in the
					// list.
					e.printStackTrace();
				}
				return variables;
			}
		});
	}
}
