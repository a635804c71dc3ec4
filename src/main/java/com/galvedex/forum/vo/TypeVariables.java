/*
 * Response variables carrying a single "special" type string. convert gives
 * CDFanerVO.convertJsonToCDFanerVO a converter that creates a TypeVariables instance and copies
 * "special" into it when the key is present.
 */
package com.galvedex.forum.vo;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情VO
 *
 */
public class TypeVariables extends Variables{

	private static final long serialVersionUID = 1L;

	/**
	 * 类型
	 */
	private String special = "-100";

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}
	
	public static CDFanerVO<Variables> convert(Context context, JSONObject response, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new TypeVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				// When "special" is missing or null, the field keeps its "-100" default. A numeric
				// value is returned by getString as text, so 1 becomes "1".
				if(variablesJson.has("special") && !variablesJson.isNull("special")){
					try {
						((TypeVariables)variables).special = variablesJson.getString("special");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return variables;
			}
		});
	}
}
