/*
 * Parses the answer to a reply or a new thread: CDFanerVO receives a JsonToVariables that makes a
 * FastReplyVariables and copies tid into it as text. tid stays null when the key fails the
 * hasAndNotNull check, and a failure while reading it is caught and printed, so the object is
 * always returned.
 */
package com.galvedex.forum.vo.threaddetail;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

/**
 * The answer to a reply or a new thread (sendreply, newthread): the common pid and hongbao fields,
 * plus the tid of a new thread.
 */
public class FastReplyVariables extends Variables {

	private static final long serialVersionUID = 1L;

	private String tid;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new FastReplyVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				try {
					// Only tid is read here; the cast holds because getVariableInstance creates a
					// FastReplyVariables.
					if (hasAndNotNull(variablesJson, "tid"))
						((FastReplyVariables) variables).setTid(variablesJson.getString("tid"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return variables;
			}
		});
	}
}
