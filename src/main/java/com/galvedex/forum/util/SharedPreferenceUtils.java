/*
 * Saves the board list as one Gson JSON string, replacing the previous list.
 */
package com.galvedex.forum.util;

import android.content.Context;

import com.galvedex.forum.vo.square.Board;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SharedPreferenceUtils {

	/** Keeps the side-menu board list as JSON in the preferences "board_list". */
	public static void saveBoardList(Context context, ArrayList<Board> boardList) {
		// The preferences file and the key share the name "board_list". commit writes to disk
		// before returning.
		context.getSharedPreferences("board_list", Context.MODE_PRIVATE).edit()
				.putString("board_list", new Gson().toJson(boardList)).commit();
	}
}
