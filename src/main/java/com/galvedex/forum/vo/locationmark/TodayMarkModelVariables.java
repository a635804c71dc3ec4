/*
 * Gives today's check-in marks their own subtype; convert makes a container when given null,
 * installs a fresh instance and lets LocationMarkVariables do all the parsing.
 */
package com.galvedex.forum.vo.locationmark;

import android.content.Context;

import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

/**
 * Today's check-in marks (checkin_checkinlisttoday), read like all marks.
 */
public class TodayMarkModelVariables extends LocationMarkVariables {

	private static final long serialVersionUID = 1L;

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		if (cdfaner == null) {
			cdfaner = new CDFanerVO<Variables>();
		}
		// The marks parser keeps variables that are already set, so it fills this instance.
		cdfaner.setVariables(new TodayMarkModelVariables());
		// Any variables a passed-in container already held are replaced.
		return LocationMarkVariables.convert(context, json, cdfaner);
	}
}
