/*
 * Declares how a Variables subtype is built from JSON: one method supplies an instance of T, the
 * other takes that instance with a JSONObject and returns a T.
 */
package com.galvedex.forum.httpclient;

import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

public interface JsonToVariables<T extends Variables> {
	
	public T 	getVariableInstance();
	
	/**
	 * 从json数据转化成 Variables
	 */
	public T convert(T variables, JSONObject json);

}
