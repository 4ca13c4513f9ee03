/*
 * Reads and writes password update times for a user and device through one shared instance built
 * on CameraUpdatePwdHelper. Each method opens the writable database, stores it in the shared db
 * field, runs one insert, query or update, then closes it. The username and dev_id pair is the
 * lookup key for reads and updates.
 */
package com.talromex.mway.ipc.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;

public class CameraUpdatePwdStore {
	private static CameraUpdatePwdStore instance = null;
	// 引用数据库
	public SQLiteDatabase db = null;
	// 引用数据库操作帮助类
	public CameraUpdatePwdHelper helper = null;

	public CameraUpdatePwdStore(Context ctx) {
		helper = new CameraUpdatePwdHelper(ctx);
	}

	/**
	 * Only the Context from the first call is used to build the helper; later calls return the
	 * same instance and ignore their argument.
	 */
	public static synchronized CameraUpdatePwdStore getInstance(Context ctx) {
		if (instance == null) {
			instance = new CameraUpdatePwdStore(ctx);
		}
		return instance;
	}

	// 插入更新密码记录
	public long insertUpdatePwd(String username, Camera2 camera) {

		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("username", username);
		cv.put("dev_id", camera.getDevId());
		cv.put("msisdn", camera.getDialNumber());
		cv.put("name", camera.getLabel());
		cv.put("version", camera.getVersion());
		cv.put("update_pwd_data", camera.getPwdUpdateTime());

		long result = 0;
		try {
			// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; result
			// stays 0 only if the call throws.
			result = db.insert("camera_update_pwd", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.logInfo("插入数据库异常");
		}
		db.close();
		return result;
	}

	// 获取密码更新时间
	public String getPwdUpdateTime(String username, String dev_id) {
		String updateTime = "";
		String sql = "select update_pwd_data from camera_update_pwd where username=? and dev_id = ?";
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { username, dev_id });
		// Every matching row is read, so if a pair was inserted more than once, the value from the
		// last row read wins. An empty string is returned when nothing matches.
		while (cursor.moveToNext()) {
			updateTime = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return updateTime;
	}

	// 更新密码更新时间
	public void updatePwdUpdateTime(String username, String dev_id, String updateTime) {
		Logger2.logWithCaller("更新时间为" + username + ">>>" + dev_id);
		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("update_pwd_data", updateTime);
		try {
			// Only existing rows are changed, and every row matching both keys is updated. If no
			// row matches, nothing is written and no row is inserted.
			db.update("camera_update_pwd", cv, "username=? AND dev_id=?",
					new String[] { username, dev_id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}
}
