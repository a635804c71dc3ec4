/*
 * Parses the reply that starts a search. It keeps searchid, orderby, ascdesc and kw as strings, so
 * the result request can send them back unchanged. Each key is copied only when present and not
 * null.
 */
package com.galvedex.forum.vo.search_result;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

/**
 * A started search (search): the id and order the result request sends back.
 */
public class SearchVariables extends Variables {

	private static final long serialVersionUID = 1L;

	/**
	 * org.json's getString turns a numeric value into text, so a searchid of 123 becomes "123".
	 */
	private String searchid;
	private String orderby;
	private String ascdesc;
	/**
	 * kw holds the keyword as the reply gives it, which may differ from what was typed.
	 */
	private String kw;

	public String getSearchid() {
		return searchid;
	}

	public void setSearchid(String searchid) {
		this.searchid = searchid;
	}

	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public String getAscdesc() {
		return ascdesc;
	}

	public void setAscdesc(String ascdesc) {
		this.ascdesc = ascdesc;
	}

	public String getKw() {
		return kw;
	}

	public void setKw(String kw) {
		this.kw = kw;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new SearchVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				// Keys are read in order. A failure on orderby leaves searchid set and the rest
				// null, and the instance is still returned.
				try {
					if (hasAndNotNull(variablesJson, "searchid"))
						((SearchVariables) variables).setSearchid(variablesJson.getString("searchid"));
					if (hasAndNotNull(variablesJson, "orderby"))
						((SearchVariables) variables).setOrderby(variablesJson.getString("orderby"));
					if (hasAndNotNull(variablesJson, "ascdesc"))
						((SearchVariables) variables).setAscdesc(variablesJson.getString("ascdesc"));
					if (hasAndNotNull(variablesJson, "kw"))
						((SearchVariables) variables).setKw(variablesJson.getString("kw"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return variables;
			}
		});
	}
}
