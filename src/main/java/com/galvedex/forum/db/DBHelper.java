/*
 * Wraps the app's SQLite access so that every call opens a fresh database through DBOpenHelper,
 * runs one query or statement, and closes the database again. Reads go through getList, which
 * turns each cursor row into an object through a caller-supplied Mapper. findOne, insert, update
 * and delete are thin layers over getList and executeSql. The user table has its own pair of
 * methods: one reads every saved name and password row, the other inserts or overwrites a row by
 * name. Callers reach all of this through the lazily created singleton.
 */
package com.galvedex.forum.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galvedex.forum.vo.SaveUser;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {
    /**
     * getList calls map once per row, right after moveToNext, so an implementation should read
     * only the current row and must not move the cursor itself.
     */
    public interface Mapper<T> {
        public T map(Cursor cursor);
    }

    private static DBHelper dbHelper = null;

    private DBHelper() {
    };

    /**
     * Creates the instance on the first call. The class keeps no per-instance state, so every
     * caller gets the same behaviour from it.
     */
    public static DBHelper getInstance() {
        if (dbHelper == null) {
            dbHelper = new DBHelper();
        }
        return dbHelper;
    }

    /**
     * A new DBOpenHelper is built on every call, and opening through it is what triggers onCreate
     * or onUpgrade when the file is new or at an older version.
     */
    public SQLiteDatabase getReadableDatabase(Context context) {
        return new DBOpenHelper(context).getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase(Context context) {
        return new DBOpenHelper(context).getWritableDatabase();
    }

    /**
     * The args bind to the ? placeholders in order. Any exception is printed and swallowed, so a
     * failing query returns an empty list, or the rows mapped before the failure, instead of
     * throwing. The database is closed in finally either way.
     */
    public <T> ArrayList<T> getList(Context context, String sql,
            Mapper<T> mapper, String... args) {
        ArrayList<T> list = new ArrayList<T>();
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase(context);
            Cursor cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                list.add(mapper.map(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return list;
    }

    /**
     * Returns true only if execSQL finished without throwing. Errors are printed and reported as
     * false, and the database is closed in every case.
     */
    public boolean executeSql(Context context, String sql, Object... args) {
        boolean flag = false;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase(context);
            db.execSQL(sql, args);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return flag;
    }

    /**
     * Runs the full query and keeps only the first mapped row, so the SQL must order or limit its
     * rows if several can match. A null result means either no row or a failed query.
     */
    public <T> T findOne(Context context, String sql, Mapper<T> mapper,
            String... args) {
        ArrayList<T> list = this.getList(context, sql, mapper, args);
        if (list != null && list.size() > 0)
            return list.get(0);
        else
            return null;
    }

    /**
     * insert, update and delete all pass straight to executeSql. The method name only documents
     * the caller's intent.
     */
    public boolean insert(Context context, String sql, Object... args) {
        return this.executeSql(context, sql, args);
    }

    public boolean update(Context context, String sql, Object... args) {
        return this.executeSql(context, sql, args);
    }

    public boolean delete(Context context, String sql, Object... args) {
        return this.executeSql(context, sql, args);
    }

    /**
     * Close failures are printed and ignored, so calling this from a finally block never throws. A
     * null db is accepted for the case where opening failed before the variable was assigned.
     */
    public void closeDB(SQLiteDatabase db) {
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Queries every column of the user table and reads name and password by column name, so the
     * column order of the table does not matter here.
     */
    public List<SaveUser> getUsers(Context context) {
		List<SaveUser> result = new ArrayList<SaveUser>();
		SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase(context);
		 Cursor cursor = db.query(DBOpenHelper.USER, null, null, null, null,null,null);
		 while (cursor.moveToNext()) {
			SaveUser user = new SaveUser();
			user.setName(cursor.getString(cursor.getColumnIndex("name")));
			user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			result.add(user);
		}
		closeDB(db);
		return result;
    }
    
    /**
     * Upsert keyed by name. If a row with this name exists, its password is overwritten, and a
     * null password is written as SQL NULL through a separate statement. Otherwise a new row is
     * inserted.
     */
    public void addUser(Context context, String name, String password) {
    	SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase(context);
    	Cursor c = db.rawQuery("select * from user where name=?", new String[] { String.valueOf(name) });
    	// Any nonzero count counts as existing, and the update statement then changes every row
    	// that carries this name.
    	if (c.getCount() != 0) {
    		if (password != null) {
    			db.execSQL("update user SET password=? where name=?", new Object[] { password, String.valueOf(name) });
    		} else {
    			Log.v("null", "null");
    			db.execSQL("update user SET password = NULL where name=?", new Object[] { String.valueOf(name) });
    			Log.v("ok", "ok");
    		}
    	} else {
    		ContentValues cv = new ContentValues();
    		cv.put("name", name);
    		cv.put("password", password);
    		// The empty string is insert's null-column hack. It only matters for an empty
    		// ContentValues, which never occurs here because both keys are always put, even when
    		// their values are null.
    		db.insert(DBOpenHelper.USER, "", cv);
    	}
    	closeDB(db);
    }
}
