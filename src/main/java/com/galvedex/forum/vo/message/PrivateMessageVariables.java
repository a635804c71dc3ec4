/*
 * Gives private messages their own subtype; convertToCdfaner installs a fresh instance and lets
 * MessageVariables do the parsing.
 */
package com.galvedex.forum.vo.message;

import android.content.Context;

import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

/**
 * A page of private messages (mypm), read like the notices.
 */
public class PrivateMessageVariables extends MessageVariables {

	private static final long serialVersionUID = 1L;

	/**
	 * Hides the parent's static rather than overriding it, so callers must name this class to get
	 * this behaviour; a null cdfaner gets a new container.
	 */
	public static CDFanerVO<Variables> convertToCdfaner(Context context, CDFanerVO<Variables> cdfaner, JSONObject json) {
		if (cdfaner == null) {
			cdfaner = new CDFanerVO<Variables>();
		}
		// The notice parser keeps variables that are already set, so it fills this instance.
		cdfaner.setVariables(new PrivateMessageVariables());
		return MessageVariables.convertToCdfaner(context, cdfaner, json);
	}
}
