/*
 * Creates and opens a SQLite database holding one table of password-update records, one row per
 * insert, keyed by username and device id. When the schema version changes, the table is dropped
 * and rebuilt empty.
 */
package com.talromex.mway.ipc.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talromex.mway.ipc.utils.Logger2;

public class CameraUpdatePwdHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "camera_update_pwd";
	private static final int DB_VERSION = 1;


	public CameraUpdatePwdHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Nothing makes username and dev_id unique, so the same pair can be stored in several
			// rows. update_pwd_data holds the password update time as text.
			String sql = "CREATE TABLE camera_update_pwd (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
										"username TEXT,dev_id TEXT," +
										"msisdn TEXT," +
										"name TEXT,version TEXT," +
										"update_pwd_data TEXT" +
										")";
			db.execSQL(sql);
			Logger2.logWithCaller(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards every stored record before onCreate recreates it empty.
		db.execSQL("DROP TABLE camera_update_pwd");
		onCreate(db);
	}
}
