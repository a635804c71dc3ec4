/*
 * Converter that PlainResponseHandler passes to CDFanerVO.convertJsonToCDFanerVO. It creates a new
 * Variables and returns it from convert without change.
 */
package com.galvedex.forum.httpclient;

import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

class PlainConverter implements JsonToVariables<Variables> {
	final PlainResponseHandler outer;
	PlainConverter(PlainResponseHandler outer) {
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
