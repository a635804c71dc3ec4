/*
 * Parses the background list: CDFanerVO receives a JsonToVariables that makes an empty
 * ThemeVariable, then every element of list becomes a ThemeModel appended in array order. A theme
 * is added only after its three fields are read, so an element that is not an object throws, stops
 * the loop and keeps the themes already added. The exception is caught and printed and the object
 * returned, so callers see a shorter list rather than an error.
 */
package com.galvedex.forum.vo.theme;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The background themes (getbglist). list is never null.
 */
public class ThemeVariable extends Variables {

	private static final long serialVersionUID = 1L;

	/**
	 * Appended to, not replaced, during parsing.
	 */
	private ArrayList<ThemeModel> list = new ArrayList<ThemeModel>();

	public ArrayList<ThemeModel> getList() {
		return list;
	}

	public void setList(ArrayList<ThemeModel> list) {
		this.list = list;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new ThemeVariable();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				try {
					if (hasAndNotNull(variablesJson, "list")) {
						JSONArray arr = variablesJson.getJSONArray("list");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject jo = arr.getJSONObject(i);
							ThemeModel theme = new ThemeModel();
							if (hasAndNotNull(jo, "name"))
								theme.setName(jo.getString("name"));
							if (hasAndNotNull(jo, "pic"))
								theme.setPic(jo.getString("pic"));
							if (hasAndNotNull(jo, "filename"))
								theme.setFilename(jo.getString("filename"));
							((ThemeVariable) variables).getList().add(theme);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return variables;
			}
		});
	}
}
