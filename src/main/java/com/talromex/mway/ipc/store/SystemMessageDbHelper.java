/*
 * Creates the SQLite database for system messages, holding the single systemmessage table with an
 * auto-increment _id.
 */
package com.talromex.mway.ipc.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SystemMessageDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "systembroadcastmessage.database";

	private static final int DATABASE_VERSION = 1;

	public SystemMessageDbHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建系统消息表.
		db.execSQL("CREATE TABLE systemmessage ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "flag TEXT,"
				+ "system_title TEXT," + "recv_time TEXT," + " TEXT,"
				+ "content TEXT" + ")");
	}

	/**
	 * Upgrades make no schema change, so the table keeps the layout onCreate gave it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
