/*
 * Opens the SQLite database that keeps saved logins in one login table: user name, password,
 * country, code and two integer flags. A schema version change drops the table and recreates it,
 * losing every saved login.
 */
package com.talromex.mway.ipc.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LoginDbHelper extends SQLiteOpenHelper {

	/** The Constant DB_NAME.数据库名称 */
	private static final String DB_NAME = "Login";

	/** The Constant DATABASE_VERSION.数据库版本号. */
	private static final int DATABASE_VERSION = 1;

	public LoginDbHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets this statement run again without failing if the table is already
		// there.
		try {
			// 创建登录信息表.
			db.execSQL("CREATE TABLE IF NOT EXISTS login (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "user_name TEXT,"
					+ "password TEXT,"
					+ "country TEXT,"
					+ "code TEXT,"
					+ "is_remember INTEGER,"
					+ "is_auto INTEGER" + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE login");
		onCreate(db);
	}

}
