/*
 * Parses a rewards response: convert gives CDFanerVO a factory for a MyDaShangVariables and a
 * callback that copies total and appends one DaShangModel per list entry.
 */
package com.galvedex.forum.vo.my;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.threaddetail.DaShangModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rewards (getdashang, adddashang): the total and the list, with the keys of a thread's dashang.
 * The member's coins come in the common yyb. list is never null.
 */
public class MyDaShangVariables extends Variables {

	private static final long serialVersionUID = 1L;

	/**
	 * Text, not a number; stays null when the response has no total.
	 */
	private String total;
	private ArrayList<DaShangModel> list = new ArrayList<DaShangModel>();

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public ArrayList<DaShangModel> getList() {
		return list;
	}

	public void setList(ArrayList<DaShangModel> list) {
		this.list = list;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new MyDaShangVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				try {
					// getString also accepts a numeric total, turning 12 into "12".
					if (hasAndNotNull(variablesJson, "total")) {
						((MyDaShangVariables) variables).setTotal(variablesJson.getString("total"));
					}
					// A failing entry ends the loop in the catch, keeping the rewards added before
					// it; total is read first, so it survives a bad list.
					if (hasAndNotNull(variablesJson, "list")) {
						JSONArray arr = variablesJson.getJSONArray("list");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject jo = arr.getJSONObject(i);
							DaShangModel model = new DaShangModel();
							// The response keys are renamed on the way in: fromusername goes to
							// userName, yyb to coinNum and content to reason, so the model uses
							// the names of a thread's reward.
							if (hasAndNotNull(jo, "fromusername"))
								model.setUserName(jo.getString("fromusername"));
							if (hasAndNotNull(jo, "fromuid"))
								model.setFromuid(jo.getString("fromuid"));
							if (hasAndNotNull(jo, "yyb"))
								model.setCoinNum(jo.getString("yyb"));
							if (hasAndNotNull(jo, "content"))
								model.setReason(jo.getString("content"));
							((MyDaShangVariables) variables).getList().add(model);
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
