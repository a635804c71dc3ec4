/*
 * Converter that LoadingResponseHandler passes to CDFanerVO.convertJsonToCDFanerVO. It returns a
 * fresh Variables from getVariableInstance and hands it back from convert unchanged.
 */
package com.galvedex.forum.httpclient;

import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

class LoadingResponseConverter implements JsonToVariables<Variables>{
	final LoadingResponseHandler outer;
	LoadingResponseConverter(LoadingResponseHandler outer){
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
