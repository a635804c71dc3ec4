/*
 * Turns the getpostfloor reply into a PostPageVariables whose filler reads no keys of its own.
 * Only what the shared CDFanerVO conversion sets ends up filled.
 */
package com.galvedex.forum.vo.postpage;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

/**
 * The reply of getpostfloor; no caller reads the floor.
 */
public class PostPageVariables extends Variables {

	private static final long serialVersionUID = 1L;

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new PostPageVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				// Returns the instance untouched; any floor field added later must be parsed here.
				return variables;
			}
		});
	}
}
