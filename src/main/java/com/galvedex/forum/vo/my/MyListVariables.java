/*
 * Gives the home page list its own subtype; convert creates a container when none is passed,
 * replaces its variables with a fresh instance and delegates parsing to MyVariables.
 */
package com.galvedex.forum.vo.my;

import android.content.Context;

import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

/**
 * A page of the home page list (mylist), read by the home page parser.
 */
public class MyListVariables extends MyVariables {

	private static final long serialVersionUID = 1L;

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		if (cdfaner == null) {
			cdfaner = new CDFanerVO<Variables>();
		}
		// MyVariables' parser keeps variables that are already set, so it fills this instance.
		cdfaner.setVariables(new MyListVariables());
		return MyVariables.convert(context, json, cdfaner);
	}
}
