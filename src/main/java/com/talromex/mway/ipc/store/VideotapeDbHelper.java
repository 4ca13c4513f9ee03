/*
 * Creates and migrates the videotape database, now at schema version 3. A fresh install gets all
 * eight columns from onCreate. Databases at version 1 or 2 get their missing columns from ALTER
 * TABLE in onUpgrade, which keeps their existing rows.
 */
package com.talromex.mway.ipc.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talromex.mway.ipc.utils.Logger2;

public class VideotapeDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "videotape.db";

	private static final int DATABASE_VERSION = 3;

	public VideotapeDbHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建视频记录表.
		try {
			// Every column except _id is TEXT, including size and server state; VideotapeDao
			// converts those back with getLong and getInt.
			String sql = "CREATE TABLE videotape (_id INTEGER PRIMARY KEY AUTOINCREMENT,username TEXT,camera_dev_id TEXT,videotape_name TEXT,videotape_size TEXT,last_modified_date TEXT,state_on_server TEXT,state_new_or_old TEXT)";
			db.execSQL(sql);
			Logger2.logWithCaller(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each version pair is handled explicitly: 1 to 2 adds state_on_server, 2 to 3 adds
		// state_new_or_old, and 1 to 3 adds both in that order. Any other pair runs no statement.
		if (oldVersion == 1 && newVersion == 2) {
			db.execSQL("ALTER TABLE videotape ADD COLUMN state_on_server TEXT");
		} else if (oldVersion == 2 && newVersion == 3) {
			// The column is declared with a default of new, so marker values written before this
			// step do not match the old filter in queryOldVideotapes.
			db.execSQL("ALTER TABLE videotape ADD COLUMN state_new_or_old TEXT DEFAULT new");
		} else if (oldVersion == 1 && newVersion == 3) {
			db.execSQL("ALTER TABLE videotape ADD COLUMN state_on_server TEXT");
			db.execSQL("ALTER TABLE videotape ADD COLUMN state_new_or_old TEXT DEFAULT new");
		}
	}
}
