/*
 * Turns a response's "list" object, mapping uids to nicknames, into a HashMap whose keys are the
 * uids prefixed with "dahe_". convert hands CDFanerVO.convertJsonToCDFanerVO a converter that
 * builds a fresh UidToNickVariables instance and fills its map. A response without a list leaves
 * the map null, so callers of getUidList must handle null.
 */
package com.galvedex.forum.vo;

import android.content.Context;
import android.util.Log;

import com.galvedex.forum.httpclient.JsonToVariables;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据Uids获取昵称实体类
 */
public class UidToNickVariables extends Variables {
	/**
	 * Tag used when logging conversion failures.
	 */
	private static final String TAG = "UidToNickVariables";
	private static final long serialVersionUID = 1L;

	/**
	 * 返回的结果HashMap：key为"dahe_"加UID，value为昵称 
	 */
	private HashMap<String, String> uidlist;

	/**
	 * Returns the map itself, not a copy, and it may be null.
	 */
	public HashMap<String, String> getUidList() {
		return uidlist;
	}

	public void setUidList(HashMap<String, String> uidlist) {
		this.uidlist = uidlist;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject response, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new UidToNickVariables();
			}
			
			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				JSONObject listJson;
				try { 
					// A response without a list sets this instance's map to null.
					if(hasAndNotNull(variablesJson, "list") && !variablesJson.isNull("list")){
						// If "list" is not a JSON object, getJSONObject throws; the catch below
						// logs it, and a fresh instance keeps its null map.
						listJson = variablesJson.getJSONObject("list");
						convertJsonToObject((UidToNickVariables) variables, listJson);	
					}else {
						((UidToNickVariables) variables).setUidList(null);
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
				return variables;
			}
			
			private void convertJsonToObject(UidToNickVariables variables, JSONObject listJson){
				HashMap<String, String> uidsAll = new HashMap<String, String>();
				
				// Each key is read once. For example, {"12":"nick"} yields the entry "dahe_12"
				// mapped to "nick".
				Iterator<String> keys = listJson.keys();
				while(keys.hasNext()){
					String key = keys.next();
					String value = null;
					try {
						// If a value cannot be read, the exception is printed and the key is still
						// added with a null value.
						value = listJson.getString(key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					uidsAll.put("dahe_"+key, value);
				}
			
				// A fresh map replaces this instance's one, so entries from earlier responses are
				// dropped.
				variables.setUidList(uidsAll);	
			}
			
		});
	}

}
