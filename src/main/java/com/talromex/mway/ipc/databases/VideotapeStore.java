/*
 * Stores metadata for video recordings in the "videotape" table of "videotape.db". Each row holds
 * a username, a camera device id, a recording name, a size, a last-modified string and a server
 * state. A row is found by that name triple, or by its _id in update. One instance is shared
 * through the synchronized getInstance. Every data method first fetches a writable handle from the
 * helper into the shared db field, so the handle can be reopened after getVideotape closes it and
 * sets it to null. close releases both the handle and the helper. DatabaseHelper is at schema
 * version 2, and upgrading from version 1 adds the server-state column.
 */
package com.talromex.mway.ipc.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.LogHelper;

import java.util.ArrayList;

public class VideotapeStore {
	public SQLiteDatabase db = null;
	public DatabaseHelper dbHelper = null;
	/**
	 * Not volatile; reads and writes happen only inside the synchronized getInstance.
	 */
	private static VideotapeStore instance = null;


	public static synchronized VideotapeStore getInstance(Context context) {
		if (instance == null) {
			instance = new VideotapeStore(context);
		}
		return instance;
	}

	/**
	 * No database is opened here; each method opens it on demand through the helper.
	 */
	public VideotapeStore(Context context) {
		dbHelper = new DatabaseHelper(context);
	}
    
	/**
	 * Returns the new row id, or -1 when the insert fails. No check is made for an existing row
	 * with the same username, device id and name, so the same triple can be stored twice.
	 */
	public long add(Videotape t) {
		db = dbHelper.getWritableDatabase();

		ContentValues c = new ContentValues();
		c.put(StoreContract.Videotape.COLUMN_USERNAME, t.getUsername());
		c.put(StoreContract.Videotape.COLUMN_CAMERA_DEV_ID, t.getCameraDevId());
		c.put(StoreContract.Videotape.COLUMN_VIDEOTAPE_NAME, t.getVideotapeName());
		c.put(StoreContract.Videotape.COLUMN_VIDEOTAPE_SIZE, t.getVideotapeSize());
		c.put(StoreContract.Videotape.COLUMN_LAST_MODIFIED_DATE, t.getLastModifiedDate());
		c.put(StoreContract.Videotape.COLUMN_STATE_ON_SERVER, t.getStateOnServer());

		return db.insert(StoreContract.Videotape.TABLE_NAME, null, c);
	}
	
	/**
	 * Finds the row by _ID equal to getRecordId() and overwrites all six columns, including the
	 * three key fields. When no row has that id, nothing changes.
	 */
	public void update(Videotape t) { 
		db = dbHelper.getWritableDatabase();
		
		ContentValues c = new ContentValues();
		c.put(StoreContract.Videotape.COLUMN_USERNAME, t.getUsername());
		c.put(StoreContract.Videotape.COLUMN_CAMERA_DEV_ID, t.getCameraDevId());
		c.put(StoreContract.Videotape.COLUMN_VIDEOTAPE_NAME, t.getVideotapeName());
		c.put(StoreContract.Videotape.COLUMN_VIDEOTAPE_SIZE, t.getVideotapeSize());
		c.put(StoreContract.Videotape.COLUMN_LAST_MODIFIED_DATE, t.getLastModifiedDate());
		c.put(StoreContract.Videotape.COLUMN_STATE_ON_SERVER, t.getStateOnServer());
		
		db.update(StoreContract.Videotape.TABLE_NAME, 
				c, 
				StoreContract.Videotape._ID + "=?", 
				new String[]{String.valueOf(t.getRecordId())});
		
	}
	
	/**
	 * Returns null when no row matches all three values; if several match, only the first is read.
	 * The key fields of the result are copied from the arguments rather than read back.
	 */
	public Videotape getVideotape(String username, String camera_dev_id, String videotape_name) {
		db = dbHelper.getWritableDatabase();

		Videotape t = null;
		Cursor cursor = db.query(StoreContract.Videotape.TABLE_NAME,
				new String[] { 
					StoreContract.Videotape._ID,
					StoreContract.Videotape.COLUMN_VIDEOTAPE_SIZE,
					StoreContract.Videotape.COLUMN_LAST_MODIFIED_DATE,
					StoreContract.Videotape.COLUMN_STATE_ON_SERVER
				}, 
				StoreContract.Videotape.COLUMN_USERNAME + "=? AND "
					+ StoreContract.Videotape.COLUMN_CAMERA_DEV_ID + "=? AND "
					+ StoreContract.Videotape.COLUMN_VIDEOTAPE_NAME + "=?",
				new String[] { username, camera_dev_id, videotape_name },
				null, null, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				t = new Videotape();
				t.setUsername(username);
				t.setCameraDevId(camera_dev_id);
				t.setVideotapeName(videotape_name);
				
				int _id = 0;
				long videotapeSize = 0;
				String lastModified = "";
				int stateOnServer = 0;
				
				// _id is read as text and parsed. If parsing fails, the rest of the block is
				// skipped, leaving size 0, last-modified "" and state 0 in the result.
				try {
					_id = Integer.valueOf(cursor.getString(cursor
							.getColumnIndex(StoreContract.Videotape._ID)));
					videotapeSize = cursor.getLong(cursor
							.getColumnIndex(StoreContract.Videotape.COLUMN_VIDEOTAPE_SIZE));
					lastModified = cursor.getString(cursor
							.getColumnIndex(StoreContract.Videotape.COLUMN_LAST_MODIFIED_DATE));
					stateOnServer = cursor.getInt(cursor
							.getColumnIndex(StoreContract.Videotape.COLUMN_STATE_ON_SERVER));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				t.setRecordId(_id);
				t.setVideotapeSize(videotapeSize);
				t.setLastModifiedDate(lastModified);
				t.setStateOnServer(stateOnServer);
			}
			
			cursor.close();
			// The handle is closed after each lookup, so the next call to any method reopens it
			// through the helper.
			db.close();
			db = null;
		}
		
		return t;
	}

	/**
	 * Reads every row with all columns. An empty table gives an empty list.
	 */
	public ArrayList<Videotape> getVideotapes() {
		ArrayList<Videotape> videotapeList = new ArrayList<Videotape>();

		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(StoreContract.Videotape.TABLE_NAME, 
				new String[] {
					StoreContract.Videotape._ID,
					StoreContract.Videotape.COLUMN_USERNAME,
					StoreContract.Videotape.COLUMN_CAMERA_DEV_ID,
					StoreContract.Videotape.COLUMN_VIDEOTAPE_NAME,
					StoreContract.Videotape.COLUMN_VIDEOTAPE_SIZE,
					StoreContract.Videotape.COLUMN_LAST_MODIFIED_DATE,
					StoreContract.Videotape.COLUMN_STATE_ON_SERVER,
				}, 
				null, null, null, null, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Column indexes are resolved once, before the loop. The do-while may read the
				// first row before moving, because moveToFirst has already confirmed that a row
				// exists.
				final int idIdx = cursor.getColumnIndex(StoreContract.Videotape._ID);
				final int cameraDevIdIdx = cursor.getColumnIndex(StoreContract.Videotape.COLUMN_CAMERA_DEV_ID);
				final int videotapeNameIdx = cursor.getColumnIndex(StoreContract.Videotape.COLUMN_VIDEOTAPE_NAME);
				final int usernameIdx = cursor.getColumnIndex(StoreContract.Videotape.COLUMN_USERNAME);
				final int videotapeSizeIdx = cursor.getColumnIndex(StoreContract.Videotape.COLUMN_VIDEOTAPE_SIZE);
				final int lastModifiedIdx = cursor.getColumnIndex(StoreContract.Videotape.COLUMN_LAST_MODIFIED_DATE);
				final int stateOnServerIdx = cursor.getColumnIndex(StoreContract.Videotape.COLUMN_STATE_ON_SERVER);
				do {
					Videotape t = new Videotape();
					t.setRecordId(cursor.getInt(idIdx));
					t.setCameraDevId(cursor.getString(cameraDevIdIdx));
					t.setVideotapeName(cursor.getString(videotapeNameIdx));
					t.setUsername(cursor.getString(usernameIdx));
					// Size and state columns are declared TEXT, so SQLite keeps them as text;
					// getLong and getInt convert them on read.
					t.setVideotapeSize(cursor.getLong(videotapeSizeIdx));
					t.setLastModifiedDate(cursor.getString(lastModifiedIdx));
					t.setStateOnServer(cursor.getInt(stateOnServerIdx));
					
					videotapeList.add(t);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return videotapeList;
	}

	/**
	 * Removes every row matching all three values; if none match, nothing happens.
	 */
	public void deleteVideotape(String username, String cameraDevId, String VideotapeName) {
		db = dbHelper.getWritableDatabase();
		
		db.delete(StoreContract.Videotape.TABLE_NAME, 
				StoreContract.Videotape.COLUMN_USERNAME + "=? AND "
				+ StoreContract.Videotape.COLUMN_CAMERA_DEV_ID + "=? AND "
				+ StoreContract.Videotape.COLUMN_VIDEOTAPE_NAME + "=?",
				new String[]{ username, cameraDevId, VideotapeName });
	}

	public void clearVideotapes() {
		db = dbHelper.getWritableDatabase();
		// A null where clause deletes every row in the table.
		db.delete(StoreContract.Videotape.TABLE_NAME, null, null);
	}

	/**
	 * The isOpen check covers a handle already closed by getVideotape. Closing the helper also
	 * releases any handle it still holds, so this instance must reopen through getWritableDatabase
	 * afterwards.
	 */
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * Store Schema
	 */
	class StoreContract {

		/**
		 * BaseColumns supplies the _ID column name, "_id", used as the primary key.
		 */
		class Videotape implements BaseColumns {
			public static final String TABLE_NAME = "videotape";

			public static final String COLUMN_CAMERA_DEV_ID = "camera_dev_id";
			public static final String COLUMN_VIDEOTAPE_NAME = "videotape_name";
			public static final String COLUMN_USERNAME = "username";
			public static final String COLUMN_VIDEOTAPE_SIZE = "videotape_size";
			public static final String COLUMN_LAST_MODIFIED_DATE = "last_modified_date";
			public static final String COLUMN_STATE_ON_SERVER = "state_on_server";
		}
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "videotape.db";
		private static final int DATABASE_VERSION = 2;
		
		private static final String SQL_CREATE_TABLE = 
				"CREATE TABLE " + StoreContract.Videotape.TABLE_NAME + " (" 
				+ StoreContract.Videotape._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ StoreContract.Videotape.COLUMN_USERNAME + " TEXT,"
				+ StoreContract.Videotape.COLUMN_CAMERA_DEV_ID + " TEXT,"
				+ StoreContract.Videotape.COLUMN_VIDEOTAPE_NAME + " TEXT,"
				+ StoreContract.Videotape.COLUMN_VIDEOTAPE_SIZE + " TEXT,"
				+ StoreContract.Videotape.COLUMN_LAST_MODIFIED_DATE + " TEXT,"
				+ StoreContract.Videotape.COLUMN_STATE_ON_SERVER + " TEXT)";

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(SQL_CREATE_TABLE);
				LogHelper.trace(SQL_CREATE_TABLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only the step from version 1 to 2 is handled; any other version pair leaves the
			// schema unchanged. The added column is TEXT, matching onCreate.
			if (oldVersion == 1 && newVersion == 2) {
				db.execSQL("ALTER TABLE " + StoreContract.Videotape.TABLE_NAME + " ADD COLUMN "
						+ StoreContract.Videotape.COLUMN_STATE_ON_SERVER + " TEXT");
			}
		}
	}
}
