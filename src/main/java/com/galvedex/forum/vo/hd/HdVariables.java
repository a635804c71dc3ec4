/*
 * Gives the events response its own subtype, while the square feed's fill reads the fields.
 */
package com.galvedex.forum.vo.hd;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.square.SquareVariables;

import org.json.JSONObject;

/**
 * The events list (activitylist): a thread list read like the square feed.
 */
public class HdVariables extends SquareVariables {

	private static final long serialVersionUID = 1L;

	public static CDFanerVO<Variables> convert2SquareInfo(Context context, JSONObject json,
			CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new HdVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				// The cast expects the HdVariables made by getVariableInstance; fill is inherited
				// from SquareVariables, so square and event lists are read by the same code.
				fill((HdVariables) variables, variablesJson);
				return variables;
			}
		});
	}
}
