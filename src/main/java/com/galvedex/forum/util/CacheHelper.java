/*
 * Persists per-user board lists, their save times and a few app-wide flags in one private
 * SharedPreferences file named by PREFERENCE_NAME. init must run before getInstance, which throws
 * a RuntimeException until then. The instance, the preferences and one shared editor are all
 * static. Board entries are keyed as base key, underscore, uid, so each user has separate values,
 * while the password and search flags use fixed keys. Each setter writes through the shared editor
 * and commits synchronously before returning.
 */
package com.galvedex.forum.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class CacheHelper {

	public final static String PREFERENCE_NAME = "saveInfo";

	private static CacheHelper instance;
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor editor;

	private String SHARED_KEY_MORE_BOARD = "more_board";
	private String SHARED_KEY_MORE_BOARD_TIME = "more_board_time";
	private String SHARED_KEY_BOARD = "board";
	private String SHARED_KEY_BOARD_TIME = "board_time";
	private String SHARED_KEY_IS_EDITPWD = "iseditpwd";
	private String SHARED_KEY_INDEX = "search_index";
	private String SHARED_KEY_JOIN_SUCCESS = "join_success";

	private CacheHelper(Context cxt) {
		mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance; later calls, even with
	 * another Context, are ignored.
	 */
	public synchronized static void init(Context cxt) {
		if (instance == null) {
			instance = new CacheHelper(cxt);
		}
	}

	public static CacheHelper getInstance() {
		if (instance == null) {
			throw new RuntimeException("please init first!");
		}
		return instance;
	}

	public void setMoreBoard(String moreBoard, String uid) {
		Log.e("CacheHelper", "setList=" + moreBoard);
		// The key is the base plus an underscore plus the uid, so uid 42 gives more_board_42;
		// getMoreBoard returns an empty string when nothing was stored under that key.
		editor.putString(SHARED_KEY_MORE_BOARD + "_" + uid, moreBoard);
		editor.commit();
	}

	public String getMoreBoard(String uid) {
		return mSharedPreferences.getString(SHARED_KEY_MORE_BOARD + "_" + uid,
				"");
	}

	public void setMoreBoardTime(String uid) {
		// Stores the current wall-clock time in milliseconds; the matching getter returns 0 when
		// no time was recorded for that uid.
		editor.putLong(SHARED_KEY_MORE_BOARD_TIME + "_" + uid,
				System.currentTimeMillis());
		editor.commit();
	}

	public long getMoreBoardTime(String uid) {
		return mSharedPreferences.getLong(SHARED_KEY_MORE_BOARD_TIME + "_"
				+ uid, 0);
	}

	public void setBoardList(String boardStr, String uid) {
		Log.e("CacheHelper", "setList=" + boardStr);
		editor.putString(SHARED_KEY_BOARD + "_" + uid, boardStr);
		editor.commit();
	}

	public String getBoardList(String uid) {
		return mSharedPreferences.getString(SHARED_KEY_BOARD + "_" + uid, "");
	}

	public void setBoardListTime(String uid) {
		editor.putLong(SHARED_KEY_BOARD_TIME + "_" + uid,
				System.currentTimeMillis());
		editor.commit();
	}

	public long getBoardListTime(String uid) {
		return mSharedPreferences.getLong(SHARED_KEY_BOARD_TIME + "_" + uid, 0);
	}

	public boolean isEditPwd() {
		// Defaults to true when the flag has never been written.
		return mSharedPreferences.getBoolean(SHARED_KEY_IS_EDITPWD, true);
	}

	public void setEditPwd(boolean isEditPwd) {
		editor.putBoolean(SHARED_KEY_IS_EDITPWD, isEditPwd);
		editor.commit();
	}

	public String getSearchIndex() {
		return mSharedPreferences.getString(SHARED_KEY_INDEX, "");
	}

	public void setSearchIndex(String index) {
		editor.putString(SHARED_KEY_INDEX, index);
		editor.commit();
	}
	
	public boolean getJoinSuccess(){
		return mSharedPreferences.getBoolean(SHARED_KEY_JOIN_SUCCESS, false);
	}
	
	public void setJoinSuccess(boolean isJoin){
		editor.putBoolean(SHARED_KEY_JOIN_SUCCESS, isJoin);
		editor.commit();
	}
}
