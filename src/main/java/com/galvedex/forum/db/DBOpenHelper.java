/*
 * Defines the local SQLite schema and how older files migrate to it. onCreate builds the current
 * layout of drafts, drafts_item, search_text and user in one pass. onUpgrade adds whatever an
 * older file lacks, so a freshly created database and an upgraded one should end up with the same
 * columns. DBHelper constructs this class on every open, so the version check runs on each
 * database access.
 */
package com.galvedex.forum.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper{
	private static String name = "cdfaner.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files. When it
	 * changes, onCreate must describe the newest schema and onUpgrade needs a matching case.
	 */
	private static int version = 4;
	
	/**
	 * Table name shared with DBHelper's user queries.
	 */
	public static final String USER = "user";
	
	public DBOpenHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This column list must stay in step with the alter statements in onUpgrade: a new
		// version-4 database gets voice_path, video_path, video_length and thread_type here and
		// never runs those alters.
		String sql = "create table drafts(" +
				"id varchar(64) primary key," +
				"updatetime integer," +
				"uid varchar(64)," +
				"title varchar(64)," +
				"desc varchar(512)," +
				"image_num integer," +
				"send_state integer," +
				"fid varchar(64)," +
				"typeid varchar(64)," +
				"sortid varchar(64)," +
				"voice_path varchar(512)," + 
				"video_path varchar(512)," + 
				"video_length varchar(64)," + 
				"thread_type varchar(64))";
		db.execSQL(sql);
		sql = "create table drafts_item("+
				"id varchar(64) " +
				"primary key," +
				"drafts_id varchar(64)," +
				"content_type integer," +
				"content text," +
				"attach_id varchar(64)," +
				"url varchar(512)," +
				"order_num integer)";
		db.execSQL(sql);
		sql = "create table search_text("+
				"text varchar(64) " +
				"primary key)";
		db.execSQL(sql);
		// The table has no key or unique constraint. DBHelper.addUser keeps one row per name by
		// looking the name up before it inserts.
		sql = "create table " + USER + "(name VARCHAR not null,password VARCHAR);";
		db.execSQL(sql);
		Log.v("database", "create");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v("database", oldVersion + " " + newVersion);
		// Switches on the target version, not the old one, so each case repeats the earlier steps
		// behind oldVersion checks. That way a one-step jump and a multi-step jump land on the
		// same schema. For example, going from 1 to 4 creates user, adds voice_path, then adds the
		// three video columns, while going from 3 to 4 adds only the three video columns.
		if (oldVersion != newVersion) {
			switch(newVersion) {
			case 2:
				String sql = "create table user(name VARCHAR not null,password VARCHAR)";
				db.execSQL(sql);
				break;
			case 3:
				if (oldVersion == 1) {
					db.execSQL("create table user(name VARCHAR not null,password VARCHAR)");
				}
				String add_voice_path = "alter table drafts add voice_path varchar(512)";
				db.execSQL(add_voice_path);
				break;
			case 4: //支持视频发布。
				if (oldVersion == 1) {
					db.execSQL("create table user(name VARCHAR not null,password VARCHAR)");
				}
				if (oldVersion < 3) {
					db.execSQL("alter table drafts add voice_path varchar(512)");
				}
				String add_video_path = "alter table drafts add video_path varchar(512)";
				String add_video_length="alter table drafts add video_length varchar(64)";
				String add_thread_type = "alter table drafts add thread_type varchar(64)";
				db.execSQL(add_video_path);
				db.execSQL(add_video_length);
				db.execSQL(add_thread_type);
				break;
			}
		}
	}

}
