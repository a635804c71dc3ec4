/*
 * Lets NewThreadResponseHandler run the shared CDFanerVO conversion with a fresh Variables object
 * and no extra parsing of its own.
 */
package com.galvedex.forum.httpclient;

import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

/**
 * Pass-through converter: convert returns obj unchanged and ignores the variables JSON.
 */
class NewThreadConverter implements JsonToVariables<Variables>{
	/**
	 * Set by the constructor; neither method here reads it.
	 */
	final NewThreadResponseHandler outer;
	NewThreadConverter(NewThreadResponseHandler handler){
		this.outer = handler;
	}
	@Override
	public Variables getVariableInstance() {
		// A new Variables per call, so retried or separate responses never share one.
		return new Variables();
	}

	@Override
	public Variables convert(Variables obj, JSONObject variables) {
		return obj;
	}
	
}
