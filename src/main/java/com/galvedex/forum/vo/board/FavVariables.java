/*
 * Gives the followed-boards response its own Variables subtype, while all parsing stays in
 * BoardVariables.
 */
package com.galvedex.forum.vo.board;

import android.content.Context;

import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

/**
 * The boards a member follows (myfavforum): forum_favlist, read by the board page parser into
 * getFavList().
 */
public class FavVariables extends BoardVariables {

	private static final long serialVersionUID = 1L;

	/**
	 * A null cdfaner gets a new container; otherwise any variables it already held are replaced by
	 * a fresh FavVariables before delegating.
	 */
	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		if (cdfaner == null) {
			cdfaner = new CDFanerVO<Variables>();
		}
		// BoardVariables' parser keeps variables that are already set, so it fills this instance.
		cdfaner.setVariables(new FavVariables());
		return BoardVariables.convert(context, json, cdfaner);
	}
}
