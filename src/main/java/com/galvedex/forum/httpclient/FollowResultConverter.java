/*
 * Converter that FollowResultHandler passes to CDFanerVO.convertJsonToCDFanerVO. It supplies a new
 * Variables and returns it from convert unchanged.
 */
package com.galvedex.forum.httpclient;

import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

class FollowResultConverter implements JsonToVariables<Variables>{
	final FollowResultHandler outer;
	FollowResultConverter(FollowResultHandler outer){
		this.outer = outer;
	}
	@Override
	public Variables getVariableInstance() {
		return new Variables();
	}
	@Override
	public Variables convert(Variables obj,JSONObject variables) {
		return obj;
	}
}
