/*
 * Parses a user's thread page into a MyPostVariables. It puts a fresh instance into the result
 * holder, then hands the holder to MyVariables.convert, which fills that instance.
 */
package com.galvedex.forum.vo.my;

import android.content.Context;

import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

/**
 * A page of the threads of a user, in the home page shape (mylist), read by the home page parser.
 */
public class MyPostVariables extends MyVariables {

	private static final long serialVersionUID = 1L;

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		// A null holder is replaced here because setVariables must run on it before
		// MyVariables.convert reads it.
		if (cdfaner == null) {
			cdfaner = new CDFanerVO<Variables>();
		}
		// MyVariables' parser keeps variables that are already set, so it fills this instance.
		cdfaner.setVariables(new MyPostVariables());
		return MyVariables.convert(context, json, cdfaner);
	}
}
