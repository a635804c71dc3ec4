/*
 * Converter that UnfollowResponseHandler passes to CDFanerVO.convertJsonToCDFanerVO. It creates a
 * fresh Variables and returns it from convert unchanged.
 */
package com.galvedex.forum.httpclient;

import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

class UnfollowConverter implements JsonToVariables<Variables>{
	final UnfollowResponseHandler outer;
	UnfollowConverter(UnfollowResponseHandler outer){
		this.outer = outer;
	}
	@Override
	public Variables getVariableInstance() {
		return new Variables();
	}

	@Override
	public Variables convert(Variables obj, JSONObject variables) {
		return obj;
	}
}
