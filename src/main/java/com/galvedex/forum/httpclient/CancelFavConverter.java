/*
 * Converter handed to CDFanerVO.convertJsonToCDFanerVO for the cancel-favourite reply; it supplies
 * a plain Variables and adds nothing from the JSON.
 */
package com.galvedex.forum.httpclient;

import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

/**
 * Returns obj unchanged; the variables JSON is never read.
 */
class CancelFavConverter implements JsonToVariables<Variables>{
	final CancelFavResponseHandler outer;

	CancelFavConverter(CancelFavResponseHandler outer)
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
