/*
 * Keeps a local catalogue of recordings in the videotape table. A row is looked up by username,
 * camera device id and file name, and also holds size, last-modified date, a server state integer
 * and an old/new marker. A single shared instance holds the helper. Each method fetches the
 * writable database into the db field and normally leaves it open. Rows read back become Videotape
 * objects whose record id is the row's _id, and updateVideotape uses that id to target its write.
 * Only insertVideotapeIfAbsent and updateVideotape are synchronized.
 */
package com.talromex.mway.ipc.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talromex.mway.ipc.model.Videotape;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class VideotapeDao {
	private static VideotapeDao instance = null;
	// 引用数据库
	public SQLiteDatabase db = null;
	// 引用数据库操作帮助类
	public VideotapeDbHelper helper = null;
	private AtomicInteger counter = new AtomicInteger();

	public VideotapeDao(Context ctx) {
		helper = new VideotapeDbHelper(ctx);
	}

	/**
	 * Only the Context from the first call builds the helper; later calls reuse that instance.
	 */
	public static synchronized VideotapeDao getInstance(Context ctx) {
		if (instance == null) {
			instance = new VideotapeDao(ctx);
		}
		return instance;
	}

	public long insertVideotape(Videotape vt) {

		// 引用数据库
		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("username", vt.getUsername());
		cv.put("camera_dev_id", vt.getCameraDevId());
		cv.put("videotape_name", vt.getVideotapeName());
		cv.put("videotape_size", vt.getVideotapeSize());
		cv.put("last_modified_date", vt.getLastModifiedDate());
		cv.put("state_on_server", vt.getStateOnServer());
		cv.put("state_new_or_old", vt.getIsNewUds());

		// Returns the new _id, or -1 on failure. vt's record id is not set here.
		return db.insert("videotape", null, cv);

	}

	/**
	 * Returns rows for every user and device, with no ordering clause; the list is empty when the
	 * table has no rows.
	 */
	public ArrayList queryAllVideotapes() {
		ArrayList vt_list = new ArrayList();
		db = helper.getWritableDatabase();
		Cursor cr = db
				.query("videotape",
						new String[] { "_id", "username", "camera_dev_id",
								"videotape_name", "videotape_size",
								"last_modified_date", "state_on_server",
								"state_new_or_old" }, null, null, null, null,
						null);
		if (cr != null) {
			if (cr.moveToFirst()) {
				int idIndex = cr.getColumnIndex("_id");
				int devIDIndex = cr.getColumnIndex("camera_dev_id");
				int vtNameIndex = cr.getColumnIndex("videotape_name");
				int usernameIndex = cr.getColumnIndex("username");
				int vtSizeIndex = cr.getColumnIndex("videotape_size");
				int lastMdfDateIndex = cr.getColumnIndex("last_modified_date");
				int stateOnServerIndex = cr.getColumnIndex("state_on_server");
				int stateNewOrIndex = cr.getColumnIndex("state_new_or_old");

				do {
					Videotape vt = new Videotape();
					vt.setRecordId(cr.getInt(idIndex));
					vt.setCameraDevId(cr.getString(devIDIndex));
					vt.setVideotapeName(cr.getString(vtNameIndex));
					vt.setUsername(cr.getString(usernameIndex));
					// videotape_size and state_on_server are declared TEXT in the schema; getLong
					// and getInt convert the stored value back to a number.
					vt.setVideotapeSize(cr.getLong(vtSizeIndex));
					vt.setLastModifiedDate(cr.getString(lastMdfDateIndex));
					vt.setStateOnServer(cr.getInt(stateOnServerIndex));
					vt.setIsNewUds(cr.getString(stateNewOrIndex));
					vt_list.add(vt);
				} while (cr.moveToNext());
			}
			cr.close();
		}

		return vt_list;
	}

	/**
	 * Matches only rows whose marker is exactly the string old. Rows with a null or new marker are
	 * excluded.
	 */
	public ArrayList queryOldVideotapes(String username) {
		ArrayList vt_list = new ArrayList();
		db = helper.getWritableDatabase();
		Cursor cr = db.query("videotape", new String[] { "_id",
				"camera_dev_id", "videotape_name", "videotape_size",
				"last_modified_date", "state_on_server" },
				"username=? AND state_new_or_old=?", new String[] { username,
						"old" }, null, null, null);
		if (cr != null) {
			if (cr.moveToFirst()) {
				int idIndex = cr.getColumnIndex("_id");
				int devIDIndex = cr.getColumnIndex("camera_dev_id");
				int vtNameIndex = cr.getColumnIndex("videotape_name");
				int vtSizeIndex = cr.getColumnIndex("videotape_size");
				int lastMdfDateIndex = cr.getColumnIndex("last_modified_date");
				int stateOnServerIndex = cr.getColumnIndex("state_on_server");

				do {
					Videotape vt = new Videotape();
					vt.setRecordId(cr.getInt(idIndex));
					vt.setCameraDevId(cr.getString(devIDIndex));
					vt.setVideotapeName(cr.getString(vtNameIndex));
					// Username and marker are filled in from the query arguments rather than read
					// back, since the selection already fixes them.
					vt.setUsername(username);
					vt.setVideotapeSize(cr.getLong(vtSizeIndex));
					vt.setLastModifiedDate(cr.getString(lastMdfDateIndex));
					vt.setStateOnServer(cr.getInt(stateOnServerIndex));
					vt.setIsNewUds("old");
					vt_list.add(vt);
				} while (cr.moveToNext());
			}
			cr.close();
		}
		return vt_list;
	}

	public void deleteVideotape(String username, String devId, String videotaName) {
		// 引用数据库
		db = helper.getWritableDatabase();
		// Removes every row matching all three keys, so duplicate entries for the same recording
		// go together.
		db.delete("videotape", "username=? AND camera_dev_id=? AND videotape_name=?",
				new String[] { username, devId, videotaName });
	}

	/**
	 * Looks for a row with the same name, last-modified date and device, without checking
	 * username. deftVideotape is inserted only when that lookup finds no row. Being synchronized
	 * on the instance keeps two callers from running the check and the insert at the same time.
	 */
	public synchronized void insertVideotapeIfAbsent(String videotaName, String lastMdfDate, String devId, Videotape deftVideotape){
		Videotape vt = null;
		// 引用数据库
		db = helper.getWritableDatabase();
		Cursor cr = db.query("videotape", new String[] { "_id", "username", "videotape_size",
				"state_on_server", "state_new_or_old"},
				"videotape_name=? AND last_modified_date=? AND camera_dev_id=?",
				new String[] {videotaName, lastMdfDate, devId}, null, null, null);
		if (cr != null) {
			if (cr.moveToFirst()) {
				int idIndex = cr.getColumnIndex("_id");
				int devIDIndex = cr.getColumnIndex("camera_dev_id");
				int vtNameIndex = cr.getColumnIndex("videotape_name");
				int usernameIndex = cr.getColumnIndex("username");
				int vtSizeIndex = cr.getColumnIndex("videotape_size");
				int lastMdfDateIndex = cr.getColumnIndex("last_modified_date");
				int stateOnServerIndex = cr.getColumnIndex("state_on_server");
				int stateNewOrIndex = cr.getColumnIndex("state_new_or_old");

				vt = new Videotape();
				vt.setRecordId(cr.getInt(idIndex));
				vt.setCameraDevId(devId);
				vt.setVideotapeName(videotaName);
				vt.setUsername(cr.getString(usernameIndex));
				vt.setVideotapeSize(cr.getLong(vtSizeIndex));
				vt.setLastModifiedDate(lastMdfDate);
				vt.setStateOnServer(cr.getInt(stateOnServerIndex));
				vt.setIsNewUds(cr.getString(stateNewOrIndex));
			}

			// vt is still null only when moveToFirst found no matching row.
			if(vt == null){
				ContentValues cv = new ContentValues();
				cv.put("username", deftVideotape.getUsername());
				cv.put("camera_dev_id", deftVideotape.getCameraDevId());
				cv.put("videotape_name", deftVideotape.getVideotapeName());
				cv.put("videotape_size", deftVideotape.getVideotapeSize());
				cv.put("last_modified_date", deftVideotape.getLastModifiedDate());
				cv.put("state_on_server", deftVideotape.getStateOnServer());
				cv.put("state_new_or_old", deftVideotape.getIsNewUds());

				long id = db.insert("videotape", null, cv);
				// The new _id is written back into deftVideotape so later updateVideotape calls
				// can target it. A failed insert stores -1, and the cast to int keeps that value.
				deftVideotape.setRecordId((int) id);
			}
			cr.close();
		}
	}

	/**
	 * Returns null when no row matches username, device and name; otherwise it builds a Videotape
	 * from the first match. The three key fields come from the arguments, and the rest are read
	 * from the row.
	 */
	public Videotape findVideotape(String username, String devId,
			String name) {
		Videotape vt = null;
		db = helper.getWritableDatabase();
		Cursor cr = db
				.query("videotape",
						new String[] { "_id", "videotape_size",
								"last_modified_date", "state_on_server",
								"state_new_or_old" },
						"username=? AND camera_dev_id=? AND videotape_name=?",
						new String[] { username, devId, name }, null, null,
						null);
		if (cr != null) {
			if (cr.moveToFirst()) {
				vt = new Videotape();
				vt.setUsername(username);
				vt.setCameraDevId(devId);
				vt.setVideotapeName(name);
				// These defaults (id 0, size 0, empty date, state 0, marker new) remain if parsing
				// fails before the matching field is read.
				int id = 0;
				long vtSize = 0L;
				String lastModifiedDate = "";
				int stateOnServer = 0;
				String stateNewOld = "new";
				try {
					// _id is read as a string and parsed. A NumberFormatException skips every
					// later read, leaving all remaining fields at their defaults.
					id = Integer
							.valueOf(cr.getString(cr.getColumnIndex("_id")));
					vtSize = cr.getLong(cr
							.getColumnIndex("videotape_size"));
					lastModifiedDate = cr.getString(cr
							.getColumnIndex("last_modified_date"));
					stateOnServer = cr
							.getInt(cr.getColumnIndex("state_on_server"));
					stateNewOld = cr.getString(cr
							.getColumnIndex("state_new_or_old"));
				} catch (NumberFormatException e) {
					cr.close();
					db.close();
					e.printStackTrace();
				}
				vt.setRecordId(id);
				vt.setVideotapeSize(vtSize);
				vt.setLastModifiedDate(lastModifiedDate);
				vt.setStateOnServer(stateOnServer);
				vt.setIsNewUds(stateNewOld);
			}

			cr.close();
		}

		return vt;
	}
	// update videotaperecord
	public synchronized void updateVideotape(Videotape vt) {
		// 引用数据库
		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("username", vt.getUsername());
		cv.put("camera_dev_id", vt.getCameraDevId());
		cv.put("videotape_name", vt.getVideotapeName());
		cv.put("videotape_size", vt.getVideotapeSize());
		cv.put("last_modified_date", vt.getLastModifiedDate());
		cv.put("state_on_server", vt.getStateOnServer());
		cv.put("state_new_or_old", vt.getIsNewUds());

		// Matches on record id only, so vt should come from a query or from
		// insertVideotapeIfAbsent. A record id of 0 matches nothing, because AUTOINCREMENT ids
		// start at 1. All seven columns are overwritten.
		db.update("videotape", cv, "_id=?",
				new String[] { String.valueOf(vt.getRecordId()) });
	}
}
