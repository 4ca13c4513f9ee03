/*
 * Keeps saved login entries (user name, password, country, code and two integer flags) in the
 * "login" table of the SQLite database "Login", shared through one lazily created instance per
 * process. The constructor opens a writable handle at once and stores it in db. getPartUser and
 * getCountryByName fetch the handle again from the helper before querying. insertOrUpdate and
 * delete use the stored handle as it is, and cleanup closes that handle and clears it.
 * DataBaseHelper creates the table on first open and rebuilds it when the version changes.
 */
package com.talromex.mway.ipc.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talromex.mway.ipc.model.LoginInfo;

import java.util.ArrayList;

public class LoginDataBase {
	/**
	 * Row cap for getPartUser's LIMIT clause.
	 */
	public static final int PAGE_COUNT = 5;
	public static final String TABLE_NAME = "login";
	public final static String LOGIN_ID = "_id";
	public final static String LOGIN_USERNAME = "user_name";
	public final static String LOGIN_PASSWORD = "password";
	public final static String LOGIN_COUNTRY = "country";
	public final static String LOGIN_ISREMEMBER = "is_remember";
	public final static String LOGIN_ISAUTO = "is_auto";
	public final static String LOGIN_CODE = "code";

	public SQLiteDatabase db = null;
	public DataBaseHelper dbHelper = null;

	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully built
	 * instance.
	 */
	private volatile static LoginDataBase instance = null;

	public LoginDataBase(Context context) {
		dbHelper = new DataBaseHelper(context);
		establishDb();
	}

	/**
	 * Only the context passed on the first call is used; every later call returns that same
	 * instance whatever context it passes.
	 */
	public static LoginDataBase getInstance(Context context) {
		if (instance == null) {
			synchronized (LoginDataBase.class) {
				if (instance == null) {
					instance = new LoginDataBase(context);
				}
			}
		}
		return instance;
	}

	private void establishDb() {
		if (this.db == null) {
			this.db = this.dbHelper.getWritableDatabase();
		}
	}

	/**
	 * Returns at most PAGE_COUNT rows, newest first by _id. With _id 1 to 7 stored, the result
	 * holds 7, 6, 5, 4, 3; an empty table yields an empty list.
	 */
	public ArrayList<LoginInfo> getPartUser() {
		db = dbHelper.getWritableDatabase();
		String sql = "select * from " + TABLE_NAME + " order by " + LOGIN_ID
				+ " desc limit " + PAGE_COUNT;
		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<LoginInfo> arrayList = new ArrayList<LoginInfo>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					LoginInfo userInfo = new LoginInfo();
					userInfo.setUserName(cursor.getString(cursor
							.getColumnIndex(LOGIN_USERNAME)));
					userInfo.setPassword(cursor.getString(cursor
							.getColumnIndex(LOGIN_PASSWORD)));
					userInfo.setIsRemember(cursor.getInt(cursor
							.getColumnIndex(LOGIN_ISREMEMBER)));
					userInfo.setIsAuto(cursor.getInt(cursor
							.getColumnIndex(LOGIN_ISAUTO)));
					userInfo.setCountry(cursor.getString(cursor
							.getColumnIndex(LOGIN_COUNTRY)));
					userInfo.setCode(cursor.getString(cursor
							.getColumnIndex(LOGIN_CODE)));
					arrayList.add(userInfo);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return arrayList;
	}

	/**
	 * Only the country field of the returned object is filled. When several rows share the name,
	 * the last row read wins. With no match, a fresh LoginInfo comes back with country never set.
	 */
	public LoginInfo getCountryByName(String name) {
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, LOGIN_USERNAME + "=?",
				new String[] { name }, null, null, null);
		LoginInfo loginInfo = new LoginInfo();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					loginInfo.setCountry(cursor.getString(cursor
							.getColumnIndex(LOGIN_COUNTRY)));
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return loginInfo;
	}

	/**
	 * Deletes every row for username before inserting, so the entry gets a new, larger _id and is
	 * listed first by getPartUser. Returns the new row id, or -1 when db is null or the insert
	 * fails.
	 */
	public long insertOrUpdate(String username, String pwd, String country,
			String code, int isRemember, int isAuto) {
		boolean isExist = false;
		Cursor cursor = db.query(TABLE_NAME, null, LOGIN_USERNAME + "=?",
				new String[] { username }, null, null, null);
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				isExist = true;
			}
			cursor.close();
		}
		long ret = -1;
		if (isExist) {
			delete(username);
		}
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put(LOGIN_USERNAME, username);
			values.put(LOGIN_PASSWORD, pwd);
			values.put(LOGIN_COUNTRY, country);
			values.put(LOGIN_CODE, code);
			values.put(LOGIN_ISREMEMBER, isRemember);
			values.put(LOGIN_ISAUTO, isAuto);
			ret = db.insert(TABLE_NAME, null, values);
		}
		return ret;
	}

	public long delete(String username) {
		return db.delete(TABLE_NAME, LOGIN_USERNAME + " = ?",
				new String[] { username });
	}

	/**
	 * Closes the stored handle and clears it; getPartUser and getCountryByName reopen it through
	 * the helper.
	 */
	public void cleanup() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	public static class DataBaseHelper extends SQLiteOpenHelper {
		public static final String DATABASE_NAME = "Login";
		public static final int DATABASE_VERSION = 1;

		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Any SQL error is printed and swallowed, so opening the database still succeeds without
		 * the table.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_NAME + " (" + LOGIN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				  + LOGIN_USERNAME + " TEXT," + LOGIN_PASSWORD	+ " TEXT," +
				  LOGIN_COUNTRY + " TEXT," + LOGIN_CODE +	" TEXT," + LOGIN_ISREMEMBER + " INTEGER," + LOGIN_ISAUTO +	" INTEGER)";

			try {
				db.execSQL(DATABASE_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change discards every saved login; onCreate then rebuilds the empty table.
			db.execSQL("DROP TABLE " + TABLE_NAME);
			onCreate(db);
		}
	}
}
