/*
 * Keeps search-suggestion strings in the search_text table. It reads prefix matches back as plain
 * strings and has no instance state; all of its methods are static.
 */
package com.galvedex.forum.vo;

import android.content.Context;
import android.database.Cursor;

import com.galvedex.forum.db.DBHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索提示
 * 
 *
 */
public class SearchText implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 返回插入搜索提示的提示文字的Mapper
	 * 
	 * @return
	 */
	public static DBHelper.Mapper<String> getMapper() {
		return new DBHelper.Mapper<String>() {

			@Override
			public String map(Cursor cursor) {
				return cursor.getString(cursor.getColumnIndex("text"));
			}
		};
	}

	/**
	 * 根据text模糊搜索搜索提示
	 * 
	 * @param context
	 * @param text
	 * @return
	 */
	public static ArrayList<String> search(Context context, String text) {
		// Appending "%" makes this a prefix match, so "and" finds "android". Any % or _ inside
		// text also acts as a wildcard.
		return DBHelper.getInstance().getList(context,
				"select text from search_text where text like ?", getMapper(), text + "%");
	}

	/**
	 * 向数据库中插入一条新数据
	 * 
	 * @param context
	 * @param text 搜索提示内容
	 * @return
	 */
	public static boolean insert(Context context, String text) {
		Object[] arr = { text };
		// Nothing here checks for an equal text already stored; whether duplicates are kept
		// depends on the table.
		return DBHelper.getInstance().insert(context, "insert into search_text(text) values(?)", arr);
	}

}
