/*
 * Parses the unread-count response: CDFanerVO receives a JsonToVariables that creates a
 * SysMsgNotReadModelVariables and then copies the sys value into it as text. sys stays null when
 * the key fails the hasAndNotNull check, and any exception while reading it is caught and printed,
 * so the caller always gets the object back.
 */
package com.galvedex.forum.vo.systemmsg;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

/**
 * Unread count of the system messages (yymsgnotreadcount).
 */
public class SysMsgNotReadModelVariables extends Variables {

	private static final long serialVersionUID = 1L;

	/**
	 * Server text, so a numeric 3 arrives as "3" and callers must parse it.
	 */
	private String sys;

	public String getSys() {
		return sys;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new SysMsgNotReadModelVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				try {
					if (hasAndNotNull(variablesJson, "sys"))
						((SysMsgNotReadModelVariables) variables).setSys(variablesJson.getString("sys"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return variables;
			}
		});
	}
}
