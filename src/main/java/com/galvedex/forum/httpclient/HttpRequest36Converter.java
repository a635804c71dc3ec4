package com.galvedex.forum.httpclient;

import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

/**
 * Returns obj unchanged; the variables JSON is never read.
 */
class HttpRequest36Converter implements JsonToVariables<Variables>{
	final HttpRequest$36 outer;

	HttpRequest36Converter(HttpRequest$36 outer)
	{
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
