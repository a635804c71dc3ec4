/*
 * Turns the login response into a LoginVariables whose only extra content is the member's
 * Userinfo, borrowed from the home page parser.
 */
package com.galvedex.forum.vo.login;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.my.MyVariables;

import org.json.JSONObject;

/**
 * The login info: the common fields of the login response plus the member's userinfo, read with
 * the same keys as the home page.
 */
public class LoginVariables extends Variables {

	private static final long serialVersionUID = 1L;

	public static CDFanerVO<Variables> convertLoginReturnToLoginInfo(Context context, JSONObject json,
			CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new LoginVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				// userinfo is parsed by the home page parser (no context: no broadcast, no logout),
				// so both screens read it the same way. Without it variables keeps its empty Userinfo.
				try {
					if (hasAndNotNull(variablesJson, "userinfo")) {
						// Wrapping the object under a "Variables" key gives MyVariables.convert
						// the full response shape it reads; passing a null container lets it make
						// its own, which is dropped once getVariables has been read.
						MyVariables my = (MyVariables) MyVariables.convert(null,
								new JSONObject().put("Variables", variablesJson), null).getVariables();
						if (my.getUserinfo() != null) {
							variables.setUserinfo(my.getUserinfo());
						}
					}
				} catch (Exception e) {
					// A cast or parse failure is only printed, and the variables are returned
					// without the member's Userinfo.
					e.printStackTrace();
				}
				return variables;
			}
		});
	}
}
