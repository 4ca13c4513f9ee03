package com.talromex.mway.ipc.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talromex.mway.ipc.model.DeviceInfo;

import java.util.ArrayList;

/**
 * The Class LoginDao.保存用户登录信息到数据库.
 */
public class LoginDao {

	/** The instance. */
	private static volatile LoginDao instance = null;

	/** The database. */
	public SQLiteDatabase database = null;

	/** The helper. */
	public LoginDbHelper helper = null;

	/**
	 * Instantiates a new login dao.
	 * 
	 * @param cxt
	 *            the cxt
	 */
	public LoginDao(Context cxt) {
		helper = new LoginDbHelper(cxt);
		initDatabase();
	}

	/**
	 * Gets the single instance of LoginDao.
	 * 
	 * @param ctx
	 *            the ctx
	 * @return single instance of LoginDao
	 */
	public static LoginDao getInstance(Context ctx) {
		if (instance == null) {
			synchronized (LoginDao.class) {
				if (instance == null) {
					instance = new LoginDao(ctx);
				}
			}
		}
		return instance;
	}

	private void initDatabase() {
		if (database == null) {
			database = helper.getWritableDatabase();
		}
	}

	/**
	 * 删除登录信息.
	 * 
	 * @param username
	 *            the username
	 * @return the long
	 */
	public long deleteLogin(String username) {
		return database.delete("login", "user_name = ?",
				new String[] { username });
	}

	/**
	 * 插入登录信息.
	 * 
	 * @param account
	 *            the account
	 * @param password
	 *            the password
	 * @param country
	 *            the country
	 * @param code
	 *            the code
	 * @return the long
	 */
	public long insertLogin(String account, String password, String country,
			String code, final int remember, final int auto) {
		Cursor cursor = database.query("login", null, "user_name=?",
				new String[] { account }, null, null, null);
		boolean hasRawData = false;
		if (cursor != null) {
			hasRawData = cursor.getCount() > 0;
			cursor.close();
		}
		if (hasRawData) {
			deleteLogin(account);
		}
		long id = -1;
		if (database != null) {
			ContentValues cv = new ContentValues();
			cv.put("user_name", account);
			cv.put("password", password);
			cv.put("country", country);
			cv.put("code", code);
			cv.put("is_remember", remember);
			cv.put("is_auto", auto);
			id = database.insert("login", null, cv);
		}
		return id;
	}

	/**
	 * 查询最近的登录信息.
	 * 
	 * @return the array list
	 */
	public ArrayList queryLogins() {
		database = helper.getWritableDatabase();
		String sql = "select * from login order by _id desc limit 5";
		Cursor cursor = database.rawQuery(sql, null);
		ArrayList loginList = new ArrayList();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					DeviceInfo item = new DeviceInfo();
					item.setUserName(cursor.getString(cursor
							.getColumnIndex("user_name")));
					item.setPassword(cursor.getString(cursor
							.getColumnIndex("password")));

					item.setIsRemember(cursor.getInt(cursor
							.getColumnIndex("is_remember")));
					item.setIsAuto(cursor.getInt(cursor
							.getColumnIndex("is_auto")));
					item.setCountry(cursor.getString(cursor
							.getColumnIndex("country")));
					item.setCode(cursor.getString(cursor
							.getColumnIndex("code")));
					loginList.add(item);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return loginList;
	}

}
