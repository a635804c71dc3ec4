/*
 * Turns a thread or user search reply into a SearchResultVariables whose filler reads no keys of
 * its own. Only what the shared CDFanerVO conversion sets ends up filled.
 */
package com.galvedex.forum.vo.search_result;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

/**
 * A page of thread results (search, searchresult) or user results (searchuser); no caller reads its items.
 */
public class SearchResultVariables extends Variables {

	private static final long serialVersionUID = 1L;

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new SearchResultVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				// Returns the instance untouched; items must be parsed here before any caller can
				// read them.
				return variables;
			}
		});
	}
}
