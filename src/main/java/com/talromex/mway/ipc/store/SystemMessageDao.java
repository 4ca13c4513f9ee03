/*
 * Stores received system broadcast messages in the systemmessage table and maps rows back to
 * SystemBroadcastBean objects. A single shared instance holds the helper. Each method fetches the
 * writable database into the db field and leaves it open. queryMessages copies each row's
 * auto-increment _id into the bean's row id, which deleteMessage and updateMessage use to target
 * that same row.
 */
package com.talromex.mway.ipc.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talromex.mway.ipc.broadcast.SystemBroadcastBean;

import java.util.ArrayList;

/**
 * 对某条消息的存储进行增加、删除、修改操作.
 */
public class SystemMessageDao {

	/** 该类的实例单例模式. */
	private static SystemMessageDao instance = null;

	/** 引用数据库. */
	public SQLiteDatabase db = null;

	/** 引用数据库操作帮助类. */
	public SystemMessageDbHelper helper = null;

	/**
	 * 带参构造方法.
	 * 
	 * @param ctx
	 *            the ctx
	 */
	public SystemMessageDao(Context ctx) {
		helper = new SystemMessageDbHelper(ctx);
	}

	/**
	 * 获取实例并在此创建helper.
	 * 
	 * @param ctx
	 *            the ctx
	 * @return : SystemMessageDao instance
	 */
	public static synchronized SystemMessageDao getInstance(Context ctx) {
		// Only the Context from the first call is used; later calls return the existing instance.
		if (instance == null) {
			instance = new SystemMessageDao(ctx);
		}
		return instance;
	}

	/**
	 * 填充数据, 添加到数据库中.
	 * 
	 * @param sm
	 *            the sm
	 * @return the long
	 */
	public long insertMessage(SystemBroadcastBean sm) {
		// 引用数据库
		db = helper.getWritableDatabase();
		// 接受消息时间、消息名称、消息内容
		ContentValues cv = new ContentValues();
		cv.put("recv_time", sm.getTime());
		cv.put("flag", sm.getFlag());
		cv.put("system_title", sm.getName());
		cv.put("content", sm.getContent());

		// Returns the new _id, or -1 if the insert fails. The bean's own row id is not set here,
		// so beans meant for delete or update should come from queryMessages.
		return db.insert("systemmessage", null, cv);
	}

	/**
	 * 查询所有存储过的对象.
	 * 
	 * @return the array list
	 */
	public ArrayList queryMessages() {
		ArrayList list = new ArrayList();
		db = helper.getWritableDatabase();
		// 查询数据库
		Cursor cr = db.query("systemmessage", new String[] { "_id", "flag",
				"system_title", "recv_time", "content" }, null, null, null,
				null, "recv_time DESC");
		if (cr != null) {
			// When moveToFirst returns false the table is empty, and an empty list is returned.
			if (cr.moveToFirst()) {
				// Column indexes are looked up once before the loop, since every row of the cursor
				// has the same layout.
				int idIndex = cr.getColumnIndex("_id");
				int flagIndex = cr.getColumnIndex("flag");
				int nameIndex = cr.getColumnIndex("system_title");
				int timeIndex = cr.getColumnIndex("recv_time");
				int contentIndex = cr.getColumnIndex("content");

				do {
					SystemBroadcastBean sm = new SystemBroadcastBean();
					sm.setRowId(cr.getInt(idIndex));
					sm.setName(cr.getString(nameIndex));
					sm.setTime(cr.getString(timeIndex));
					sm.setContent(cr.getString(contentIndex));
					sm.setFlag(cr.getString(flagIndex));

					list.add(sm);
				} while (cr.moveToNext());
			}
			cr.close();
		}
		return list;
	}

	/**
	 * 删除此条消息.
	 * 
	 * @param sm
	 *            the sm
	 */
	public void deleteMessage(SystemBroadcastBean sm) {
		db = helper.getWritableDatabase();
		// Deletes by _id alone. A bean whose row id was never filled in matches no row, and
		// nothing is removed.
		db.delete("systemmessage", "_id=?",
				new String[] { String.valueOf(sm.getRowId()) });
	}

	/**
	 * 更新此条消息.
	 * 
	 * @param message
	 *            the message
	 */
	public void updateMessage(SystemBroadcastBean message) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("flag", message.getFlag());
		values.put("recv_time", message.getTime());
		values.put("content", message.getContent());
		values.put("system_title", message.getName());

		// Overwrites all four content columns of the row whose _id equals the bean's row id. If no
		// row matches, nothing changes.
		db.update("systemmessage", values, "_id=?",
				new String[] { String.valueOf(message.getRowId()) });
	}
}
