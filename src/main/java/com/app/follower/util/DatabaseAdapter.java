/*
 * Keeps one process-wide SQLite database for named lists and history lists, plus the like and
 * comment tables created with it. initializeInstance must run once with a Context before
 * getInstance, which otherwise throws. Callers pair openDatabase with closeDatabase: a counter
 * opens the writable database on the first open and closes it on the last close. Every insert,
 * update, query and delete works on that shared handle, so it must run between such a pair. The
 * applist and history tables share one schema keyed by listname.
 */
package com.app.follower.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseAdapter {

	/**
	 * Set by the first initializeInstance call; the helper keeps that call's Context, and later
	 * calls with another Context change nothing.
	 */
	private static DatabaseAdapter instance;
	private static DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Number of callers currently holding the database open.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	public static final String DATABASE_NAME = "MyDataBase";
	private static final int DATABASE_VERSION = 1;
	public static final String KEY_ID = "_id";
	public static final String KEY_LISTNAME="listname";
	public static final String KEY_LISTVALUE="listvalue";

	public static final String TABLE_LIST = "applist";
	public static final String TABLE_HISTORY = "history";

	/**
	 * listname is not unique, so several rows can share a name; the update, query and delete
	 * methods act on every match.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_LIST
			+ "(_id integer primary key autoincrement, "
			+ "listname text not null, " + "listvalue text" + ");";

	private static final String DATABASE_CREATE_HISTORY = "create table "
			+ TABLE_HISTORY
			+ "(_id integer primary key autoincrement, "
			+ "listname text not null, " + "listvalue text" + ");";

	// Tables of com.app.follower.dcl.FollowersDAO
	private static final String[] DCL_CREATE = {
			"create table tblInstaUser (pkUserId integer primary key autoincrement, userId text unique, userName text, profileImages text, fullName text);",
			"create table tblInstaNewLikes (fkUserId text, photoId text, photoUrl text, timestamps integer);",
			"create table tblInstaOldLikes (fkUserId text, photoId text, photoUrl text, timestamps integer, unique (fkUserId, photoId));",
			"create table tblInstaHistoryLikes (fkUserId text, photoId text, photoUrl text, timestamps integer, unique (fkUserId, photoId));",
			"create table tblInstaNewComments (pkCommentId text primary key, commentText text, fkUserId text, photoId text, photoUrl text, commentTime integer, timestamps integer);",
			"create table tblInstaOldComments (pkCommentId text primary key, commentText text, fkUserId text, photoId text, photoUrl text, commentTime integer, timestamps integer, isDeleted text default 'N');",
			"create table tblInstaHistoryComments (pkCommentId text primary key, commentText text, fkUserId text, photoId text, photoUrl text, commentTime integer, timestamps integer);" };

	public static synchronized void initializeInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseAdapter();
			mDatabaseHelper = instance.new DatabaseHelper(context);
		}
	}

	public static synchronized DatabaseAdapter getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseAdapter.class.getSimpleName()+" is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}

	public static SQLiteOpenHelper getOpenHelper() {
		return mDatabaseHelper;
	}

	/**
	 * Example: two callers open, raising the count to 2, and both get the same handle; the first
	 * close drops it to 1 and leaves it open, the second closes it.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (mOpenCounter.incrementAndGet() == 1) {
			sqLiteDatabase = mDatabaseHelper.getWritableDatabase();

		}
		return sqLiteDatabase;
	}

	/**
	 * Synchronized with openDatabase so the count change and the open or close of the handle
	 * happen together across threads.
	 */
	public synchronized void closeDatabase() {
		if (mOpenCounter.decrementAndGet() == 0) {
			sqLiteDatabase.close();

		}
	}

	public DatabaseAdapter() {

	}

	public class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet. A failing statement skips the
			// rest; the exception is printed and swallowed, so onCreate still returns normally.
			try {
				db.execSQL(DATABASE_CREATE);
				db.execSQL(DATABASE_CREATE_HISTORY);
				for (String sql : DCL_CREATE)
					db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * With version 1 there is no older schema, so nothing is migrated.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
	// Insert a list
	public long insertList(String lname, String lvalue) {
		// Adds a new row even when this name already exists; insert returns the new row id, or -1
		// on error.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_LISTNAME, lname);
		initialValues.put(KEY_LISTVALUE, lvalue);
		return sqLiteDatabase.insert(TABLE_LIST, null, initialValues);
	}

	// Insert a history list
	public long insertHistoryList(String lname, String lvalue) {

		// Same as insertList, into the history table.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_LISTNAME, lname);
		initialValues.put(KEY_LISTVALUE, lvalue);
		return sqLiteDatabase.insert(TABLE_HISTORY, null, initialValues);
	}


	// Update a List
	public long updateapplist(String lname, String lvalue) {

		// Changes only listvalue, on every applist row whose listname matches, and returns how
		// many rows changed; 0 means no such list, and no row is inserted.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_LISTVALUE, lvalue);
		String whereClause = KEY_LISTNAME + "=?";
		String[] whereArgs = { lname };
		return sqLiteDatabase.update(TABLE_LIST, initialValues, whereClause,
				whereArgs);
	}

	// Update a History List
	public long updatehistorylist(String lname, String lvalue) {

		// Same as updateapplist, on the history table.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_LISTVALUE, lvalue);
		String whereClause = KEY_LISTNAME + "=?";
		String[] whereArgs = { lname };
		return sqLiteDatabase.update(TABLE_HISTORY, initialValues, whereClause,
				whereArgs);
	}

	// Get List
	public Cursor getapplist(String lname) {
		// Returns a cursor already on its first row, or an empty one when no row matches; on an
		// exception it returns null. The caller owns and closes the cursor.
		Cursor c = null;
		try {
			String whereClause = KEY_LISTNAME + "=?";
			String[] whereArgs = { lname };
			c = sqLiteDatabase.query(TABLE_LIST, null, whereClause,
					whereArgs, null, null, null);
			if (c != null)
				c.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	// Get History List
	public Cursor gethistorylist(String lname) {
		// Same as getapplist, on the history table.
		Cursor c = null;
		try {
			String whereClause = KEY_LISTNAME + "=?";
			String[] whereArgs = { lname };
			c = sqLiteDatabase.query(TABLE_HISTORY, null, whereClause,
					whereArgs, null, null, null);
			if (c != null)
				c.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Unlike gethistorylist, leaves the cursor before the first row, ready for a moveToNext loop.
	 */
	public Cursor gethistorylistBeforeFirst(String lname) {
		Cursor c = null;
		try {
			String whereClause = KEY_LISTNAME + "=?";
			String[] whereArgs = { lname };
			c = sqLiteDatabase.query(TABLE_HISTORY, null, whereClause,
					whereArgs, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	// Delete all History Lists
	public int deletehistorylist() {

		// A null where clause deletes every history row; the return is how many were removed.
		String whereClause = null;
		String[] whereArgs = null;
		int row = sqLiteDatabase.delete(TABLE_HISTORY, whereClause, whereArgs);
		return row;
	}


	// Delete Multiple Record
	public int deletemultiplelist(String[] lname) {
		String whereClause;
		String[] whereArgs;
		int row = 0;
		// One delete per name, summing the rows removed; an empty array returns 0, and a repeated
		// name adds 0 the second time.
		for (int i = 0; i < lname.length; i++) {
			whereClause = KEY_LISTNAME + "=?";
			whereArgs = new String[] { lname[i] };
			row = row
					+ sqLiteDatabase.delete(TABLE_LIST, whereClause, whereArgs);
		}
		return row;
	}


	// Delete a List
	public int deletelist(String lname) {

		// Removes every applist row with this name and returns how many went.
		String whereClause = KEY_LISTNAME + "=?";
		String[] whereArgs = new String[] { lname };
		int row = sqLiteDatabase.delete(TABLE_LIST, whereClause, whereArgs);
		return row;
	}

	// Delete a History List
	public int deletehistorylist(String lname) {

		// Removes every history row with this name and returns how many went.
		String whereClause = KEY_LISTNAME + "=?";
		String[] whereArgs = new String[] { lname };
		int row = sqLiteDatabase.delete(TABLE_HISTORY, whereClause, whereArgs);
		return row;
	}
}
