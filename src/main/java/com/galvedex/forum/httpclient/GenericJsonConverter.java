/*
 * Converter that GenericJsonResponseHandler passes to CDFanerVO.convertJsonToCDFanerVO. It creates
 * a fresh Variables on each request and returns it from convert untouched.
 */
package com.galvedex.forum.httpclient;

import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

class GenericJsonConverter implements JsonToVariables<Variables> {
	final GenericJsonResponseHandler outer;
	GenericJsonConverter(GenericJsonResponseHandler outer) {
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
