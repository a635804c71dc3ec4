/*
 * Reads the avatarparam object of a response into a UserVariables: convert gives
 * CDFanerVO.convertJsonToCDFanerVO a JsonToVariables that creates a new UserVariables and then
 * copies input and appid into a nested AvatarParam.
 */
package com.galvedex.forum.vo.user;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The avatar upload parameters (setavatar). avatarParam is null when the response has none.
 */
public class UserVariables extends Variables {

	private static final long serialVersionUID = 1L;

	private AvatarParam avatarParam;

	public AvatarParam getAvatarParam() {
		return avatarParam;
	}

	public void setAvatarParam(AvatarParam avatarParam) {
		this.avatarParam = avatarParam;
	}

	/**
	 * input and appid, posted back with the three avatar images.
	 */
	public static class AvatarParam implements Serializable {
		private static final long serialVersionUID = 1L;

		private String input;
		private String appid;

		public String getInput() {
			return input;
		}

		public void setInput(String input) {
			this.input = input;
		}

		public String getAppid() {
			return appid;
		}

		public void setAppid(String appid) {
			this.appid = appid;
		}
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new UserVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				try {
					// With no avatarparam key, or when reading it throws (for instance when it is
					// not an object), the exception is printed and avatarParam stays unset.
					if (hasAndNotNull(variablesJson, "avatarparam")) {
						JSONObject jo = variablesJson.getJSONObject("avatarparam");
						AvatarParam param = new AvatarParam();
						// A present avatarparam always yields an AvatarParam, even when input or
						// appid is missing; those fields are then null, so callers must check them
						// as well as the object.
						if (hasAndNotNull(jo, "input"))
							param.setInput(jo.getString("input"));
						if (hasAndNotNull(jo, "appid"))
							param.setAppid(jo.getString("appid"));
						((UserVariables) variables).setAvatarParam(param);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return variables;
			}
		});
	}
}
