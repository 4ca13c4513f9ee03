/*
 * Persists alarm message records in a local SQLite table, one row per message, and reads them back
 * as AlarmMessage objects, image names or row counts. A process-wide instance comes from
 * getInstance. Every method first asks the nested DatabaseHelper for a writable database, keeps it
 * in the shared db field, then runs one insert, update, delete or query. Reads filter on the
 * username column, optionally narrowed by camera_msisdn or process, and list rows by the time
 * column in descending order. close releases both the handle and the helper; a later call reopens
 * the file through getWritableDatabase.
 */
package com.talromex.mway.ipc.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.talromex.mway.ipc.model.AlarmMessage;
import com.talromex.mway.ipc.utils.LogHelper;

import java.util.ArrayList;

public class AlarmMessageStore {
	/**
	 * Set once by getInstance and never cleared, so close does not reset it. The constructor is
	 * public, so code that calls it directly gets a separate store with its own helper.
	 */
	private static AlarmMessageStore instance;
	public DatabaseHelper dbHelper = null;
	/**
	 * Reassigned by every method to the handle returned by getWritableDatabase; only close reads
	 * it.
	 */
	public SQLiteDatabase db = null;

	/**
	 * Column names shared by every query and by the CREATE TABLE statement in the helper; _ID
	 * comes from BaseColumns.
	 */
	class StoreContract {
		class AlarmMessage implements BaseColumns {
			public static final String TABLE_NAME = "alarm_message";
			public static final String COLUMN_USERNAME = "username";
			public static final String COLUMN_CAMERA_MSISDN = "camera_msisdn";
			public static final String COLUMN_TIME = "time";
			public static final String COLUMN_TYPE = "type";
			public static final String COLUMN_PROCESS = "process";
			public static final String COLUMN_CONTENT = "content";
			public static final String COLUMN_IMAGE_NAME = "image_name";
			public static final String COLUMN_VIDEOTAPE_NAME = "videotape_name";
		}
	}

	/**
	 * Synchronized so two threads making the first call cannot both construct a store. Only the
	 * Context from that first call reaches the helper; ctx on later calls is ignored.
	 */
	public static synchronized AlarmMessageStore getInstance(Context ctx) {
		if (instance == null) {
			instance = new AlarmMessageStore(ctx);
		}
		return instance;
	}

	/**
	 * Building the helper does not open the file. The file is opened lazily by the first
	 * getWritableDatabase call, and onCreate runs then if the file is new.
	 */
	public AlarmMessageStore(Context ctx) {
		db = null;
		dbHelper = new DatabaseHelper(ctx);
	}

	/**
	 * Copies the eight data fields but not the id, so SQLite assigns _ID through AUTOINCREMENT. A
	 * null getter value is stored as SQL NULL. Returns the new row id, or -1 when insert reports
	 * failure.
	 */
	public long add(AlarmMessage alarmMessage) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(StoreContract.AlarmMessage.COLUMN_USERNAME,
				alarmMessage.getUsername());
		values.put(StoreContract.AlarmMessage.COLUMN_CAMERA_MSISDN,
				alarmMessage.getCameraMSISDN());
		values.put(StoreContract.AlarmMessage.COLUMN_TIME,
				alarmMessage.getTime());
		values.put(StoreContract.AlarmMessage.COLUMN_TYPE,
				alarmMessage.getType());
		values.put(StoreContract.AlarmMessage.COLUMN_PROCESS,
				alarmMessage.getProcess());
		values.put(StoreContract.AlarmMessage.COLUMN_CONTENT,
				alarmMessage.getContent());
		values.put(StoreContract.AlarmMessage.COLUMN_IMAGE_NAME,
				alarmMessage.getImageName());
		values.put(StoreContract.AlarmMessage.COLUMN_VIDEOTAPE_NAME,
				alarmMessage.getVideotapeName());
		return db.insert(StoreContract.AlarmMessage.TABLE_NAME, null,
				values);
	}

	/**
	 * Overwrites all eight columns of the row whose _ID equals alarmMessage.getId(). If no row has
	 * that id, nothing changes, and the affected-row count returned by update is discarded.
	 */
	public void update(AlarmMessage alarmMessage) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(StoreContract.AlarmMessage.COLUMN_USERNAME,
				alarmMessage.getUsername());
		values.put(StoreContract.AlarmMessage.COLUMN_CAMERA_MSISDN,
				alarmMessage.getCameraMSISDN());
		values.put(StoreContract.AlarmMessage.COLUMN_TIME,
				alarmMessage.getTime());
		values.put(StoreContract.AlarmMessage.COLUMN_TYPE,
				alarmMessage.getType());
		values.put(StoreContract.AlarmMessage.COLUMN_PROCESS,
				alarmMessage.getProcess());
		values.put(StoreContract.AlarmMessage.COLUMN_CONTENT,
				alarmMessage.getContent());
		values.put(StoreContract.AlarmMessage.COLUMN_IMAGE_NAME,
				alarmMessage.getImageName());
		values.put(StoreContract.AlarmMessage.COLUMN_VIDEOTAPE_NAME,
				alarmMessage.getVideotapeName());
		db.update(StoreContract.AlarmMessage.TABLE_NAME, values,
				StoreContract.AlarmMessage._ID + "=?",
				new String[] { String.valueOf(alarmMessage.getId()) });
	}

	/**
	 * Reads every row of every user. The time column is TEXT, so values compare as strings: in
	 * this descending order "9" comes before "10". An empty table gives an empty list, never null.
	 */
	public ArrayList<AlarmMessage> getAlarmMessages() {
		ArrayList<AlarmMessage> alarmMessageList = new ArrayList<AlarmMessage>();
		db = dbHelper.getWritableDatabase();
		String[] columns = new String[] {
				StoreContract.AlarmMessage._ID,
				StoreContract.AlarmMessage.COLUMN_USERNAME,
				StoreContract.AlarmMessage.COLUMN_CAMERA_MSISDN,
				StoreContract.AlarmMessage.COLUMN_TIME,
				StoreContract.AlarmMessage.COLUMN_TYPE,
				StoreContract.AlarmMessage.COLUMN_PROCESS,
				StoreContract.AlarmMessage.COLUMN_CONTENT,
				StoreContract.AlarmMessage.COLUMN_IMAGE_NAME,
				StoreContract.AlarmMessage.COLUMN_VIDEOTAPE_NAME };
		Cursor cursor = db.query(StoreContract.AlarmMessage.TABLE_NAME,
				columns, null, null, null, null,
				StoreContract.AlarmMessage.COLUMN_TIME + " DESC");
		// moveToFirst returns false on an empty result, which skips the column lookups; the cursor
		// is still closed below.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int id = 0;
				int cameraMSISDNIndex = 0;
				int timeIndex = 0;
				int typeIndex = 0;
				int processIndex = 0;
				int contentIndex = 0;
				int usernameIndex = 0;
				int imageNameIndex = 0;
				int videotapeNameIndex = 0;
				// Column positions are looked up once before the loop because they are the same
				// for every row of this cursor.
				id = cursor.getColumnIndex(StoreContract.AlarmMessage._ID);
				cameraMSISDNIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_CAMERA_MSISDN);
				timeIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_TIME);
				typeIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_TYPE);
				processIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_PROCESS);
				contentIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_CONTENT);
				usernameIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_USERNAME);
				imageNameIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_IMAGE_NAME);
				videotapeNameIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_VIDEOTAPE_NAME);
				do {
					AlarmMessage alarmMessage = new AlarmMessage();
					alarmMessage.setId(cursor.getInt(id));
					alarmMessage.setCameraMSISDN(cursor
							.getString(cameraMSISDNIndex));
					alarmMessage.setTime(cursor.getString(timeIndex));
					alarmMessage.setType(cursor.getString(typeIndex));
					alarmMessage.setProcess(cursor.getString(processIndex));
					alarmMessage.setContent(cursor.getString(contentIndex));
					alarmMessage.setUsername(cursor.getString(usernameIndex));
					alarmMessage.setImageName(cursor.getString(imageNameIndex));
					alarmMessage.setVideotapeName(cursor
							.getString(videotapeNameIndex));
					alarmMessageList.add(alarmMessage);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return alarmMessageList;
	}

	/**
	 * Returns the image_name of every row in no set order, one entry per row. Duplicate names are
	 * kept, and a row whose image_name is NULL adds a null entry.
	 */
	public ArrayList<String> getAlarmMessageImages() {
		ArrayList<String> alarmMessageImageList = new ArrayList<String>();
		db = dbHelper.getWritableDatabase();
		String[] columns = new String[] { StoreContract.AlarmMessage.COLUMN_IMAGE_NAME };
		Cursor cursor = db.query(StoreContract.AlarmMessage.TABLE_NAME, columns, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int imageNameIndex = cursor.getColumnIndex(StoreContract.AlarmMessage.COLUMN_IMAGE_NAME);			
				do {
					String image = cursor.getString(imageNameIndex);
					alarmMessageImageList.add(image);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return alarmMessageImageList;
	}
	
	/**
	 * A null username becomes "", which matches only rows stored with an empty username. SQL "="
	 * never matches NULL, so rows added with a null username are not returned by any of the
	 * username filters.
	 */
	public ArrayList<AlarmMessage> getAlarmMessages(String username) {
		if (null == username) {
			username = "";
		}
		ArrayList<AlarmMessage> alarmMessageList = new ArrayList<AlarmMessage>();
		db = dbHelper.getWritableDatabase();
		// username is left out of the projection because every returned row equals the argument;
		// the loop sets it from the argument instead.
		String[] columns = new String[] {
				StoreContract.AlarmMessage._ID,
				StoreContract.AlarmMessage.COLUMN_CAMERA_MSISDN,
				StoreContract.AlarmMessage.COLUMN_TIME,
				StoreContract.AlarmMessage.COLUMN_TYPE,
				StoreContract.AlarmMessage.COLUMN_PROCESS,
				StoreContract.AlarmMessage.COLUMN_CONTENT,
				StoreContract.AlarmMessage.COLUMN_IMAGE_NAME,
				StoreContract.AlarmMessage.COLUMN_VIDEOTAPE_NAME };
		String selection = StoreContract.AlarmMessage.COLUMN_USERNAME + "=?";
		String[] selectionArgs = new String[] { username };
		Cursor cursor = db.query(StoreContract.AlarmMessage.TABLE_NAME,
				columns, selection, selectionArgs, null, null,
				StoreContract.AlarmMessage.COLUMN_TIME + " DESC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int id = 0;
				int cameraMSISDNIndex = 0;
				int timeIndex = 0;
				int typeIndex = 0;
				int processIndex = 0;
				int contentIndex = 0;
				int imageNameIndex = 0;
				int videotapeNameIndex = 0;
				id = cursor.getColumnIndex(StoreContract.AlarmMessage._ID);
				cameraMSISDNIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_CAMERA_MSISDN);
				timeIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_TIME);
				typeIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_TYPE);
				processIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_PROCESS);
				contentIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_CONTENT);
				imageNameIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_IMAGE_NAME);
				videotapeNameIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_VIDEOTAPE_NAME);
				do {
					AlarmMessage alarmMessage = new AlarmMessage();
					alarmMessage.setId(cursor.getInt(id));
					alarmMessage.setUsername(username);
					alarmMessage.setCameraMSISDN(cursor
							.getString(cameraMSISDNIndex));
					alarmMessage.setTime(cursor.getString(timeIndex));
					alarmMessage.setType(cursor.getString(typeIndex));
					alarmMessage.setProcess(cursor.getString(processIndex));
					alarmMessage.setContent(cursor.getString(contentIndex));
					alarmMessage.setImageName(cursor.getString(imageNameIndex));
					alarmMessage.setVideotapeName(cursor
							.getString(videotapeNameIndex));
					alarmMessageList.add(alarmMessage);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return alarmMessageList;
	}

	/**
	 * Both conditions must hold. Unlike username, a null cameraMSISDN is not replaced; Android
	 * rejects a null selection argument with IllegalArgumentException.
	 */
	public ArrayList<AlarmMessage> getAlarmMessages(String username,
			String cameraMSISDN) {
		if (null == username) {
			username = "";
		}
		ArrayList<AlarmMessage> alarmMessageList = new ArrayList<AlarmMessage>();
		db = dbHelper.getWritableDatabase();
		// Neither username nor camera_msisdn is selected; the loop fills both from the arguments,
		// since the filter guarantees they match.
		String[] columns = new String[] { StoreContract.AlarmMessage._ID,
				StoreContract.AlarmMessage.COLUMN_TIME,
				StoreContract.AlarmMessage.COLUMN_TYPE,
				StoreContract.AlarmMessage.COLUMN_PROCESS,
				StoreContract.AlarmMessage.COLUMN_CONTENT,
				StoreContract.AlarmMessage.COLUMN_IMAGE_NAME,
				StoreContract.AlarmMessage.COLUMN_VIDEOTAPE_NAME };
		String selection = StoreContract.AlarmMessage.COLUMN_USERNAME
				+ "=? AND " + StoreContract.AlarmMessage.COLUMN_CAMERA_MSISDN
				+ "=?";
		String[] selectionArgs = new String[] { username, cameraMSISDN };
		Cursor cursor = db.query(StoreContract.AlarmMessage.TABLE_NAME,
				columns, selection, selectionArgs, null, null,
				StoreContract.AlarmMessage.COLUMN_TIME + " DESC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int id = 0;
				int timeIndex = 0;
				int typeIndex = 0;
				int processIndex = 0;
				int contentIndex = 0;
				int imageNameIndex = 0;
				int videotapeNameIndex = 0;
				id = cursor.getColumnIndex(StoreContract.AlarmMessage._ID);
				timeIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_TIME);
				typeIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_TYPE);
				processIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_PROCESS);
				contentIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_CONTENT);
				imageNameIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_IMAGE_NAME);
				videotapeNameIndex = cursor
						.getColumnIndex(StoreContract.AlarmMessage.COLUMN_VIDEOTAPE_NAME);
				do {
					AlarmMessage alarmMessage = new AlarmMessage();
					alarmMessage.setId(cursor.getInt(id));
					alarmMessage.setUsername(username);
					alarmMessage.setCameraMSISDN(cameraMSISDN);
					alarmMessage.setTime(cursor.getString(timeIndex));
					alarmMessage.setType(cursor.getString(typeIndex));
					alarmMessage.setProcess(cursor.getString(processIndex));
					alarmMessage.setContent(cursor.getString(contentIndex));
					alarmMessage.setImageName(cursor.getString(imageNameIndex));
					alarmMessage.setVideotapeName(cursor
							.getString(videotapeNameIndex));
					alarmMessageList.add(alarmMessage);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return alarmMessageList;
	}

	/**
	 * Fetches the _ID of each matching row and takes the cursor's row count. For example, three
	 * rows for ("u1", "c1") return 3. No match leaves count at 0 because moveToFirst fails.
	 */
	public int getAlarmMessageCount(String username, String cameraMSISDN) {
		if (null == username) {
			username = "";
		}
		int count = 0;
		db = dbHelper.getWritableDatabase();
		String[] columns = new String[] { StoreContract.AlarmMessage._ID };
		String selection = StoreContract.AlarmMessage.COLUMN_USERNAME
				+ "=? AND " + StoreContract.AlarmMessage.COLUMN_CAMERA_MSISDN
				+ "=?";
		String[] selectionArgs = new String[] { username, cameraMSISDN };
		Cursor cursor = db.query(StoreContract.AlarmMessage.TABLE_NAME,
				columns, selection, selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getCount();
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * Same counting as the two-argument version, but over all cameras of the user.
	 */
	public int getAlarmMessageCount(String username) {
		if (null == username) {
			username = "";
		}
		int count = 0;
		db = dbHelper.getWritableDatabase();
		String[] columns = new String[] { StoreContract.AlarmMessage._ID };
		String selection = StoreContract.AlarmMessage.COLUMN_USERNAME + "=?";
		String[] selectionArgs = new String[] { username };
		Cursor cursor = db.query(StoreContract.AlarmMessage.TABLE_NAME,
				columns, selection, selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getCount();
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * Counts rows whose process column holds the text "false". A null cameraMSISDN drops the
	 * camera condition, so the count covers all cameras of the user. For example, ("u1", null)
	 * binds {"u1", "false"}, while ("u1", "c1") binds {"u1", "false", "c1"}.
	 */
	public int getNotProcessCount(String username, String cameraMSISDN) {
		if (null == username) {
			username = "";
		}
		int count = 0;
		db = dbHelper.getWritableDatabase();
		String[] columns = new String[] { StoreContract.AlarmMessage._ID };
		String sql = StoreContract.AlarmMessage.COLUMN_USERNAME
				+ "=? AND "
				+ StoreContract.AlarmMessage.COLUMN_PROCESS + "=?";
		String[] selectionArgs = new String[] { username, "false" };
		// The clause and the argument array are replaced together, so the number of ? placeholders
		// always equals the number of bound values.
		if (null != cameraMSISDN) {
			sql = sql
					+ " AND " +	StoreContract.AlarmMessage.COLUMN_CAMERA_MSISDN + "=?";
            selectionArgs = new String[] { username, "false", cameraMSISDN };
		}
		Cursor cursor = db.query(StoreContract.AlarmMessage.TABLE_NAME, columns, sql ,selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getCount();
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * Matches on _ID only; the other fields of alarmMessage are ignored. If no row has that id,
	 * nothing is removed.
	 */
	public void deleteAlarmMessage(AlarmMessage alarmMessage) {
		db = dbHelper.getWritableDatabase();
		db.delete(StoreContract.AlarmMessage.TABLE_NAME,
				StoreContract.AlarmMessage._ID + "=?",
				new String[] { String.valueOf(alarmMessage.getId()) });
	}

	/**
	 * db is null if no method ran yet, hence the check. The singleton stays set after close, and
	 * the next method call reopens the file through the helper.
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
	 * Opens the file "alarm_message.database" at schema version 1 and creates the table on first
	 * open.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "alarm_message.database";
		private static final int DATABASE_VERSION = 1;
		private static final String SQL_CREATE_TABLE = "CREATE TABLE "
				+ StoreContract.AlarmMessage.TABLE_NAME + " ("
				+ StoreContract.AlarmMessage._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ StoreContract.AlarmMessage.COLUMN_USERNAME + " TEXT,"
				+ StoreContract.AlarmMessage.COLUMN_CAMERA_MSISDN + " TEXT,"
				+ StoreContract.AlarmMessage.COLUMN_TIME + " TEXT,"
				+ StoreContract.AlarmMessage.COLUMN_TYPE + " TEXT,"
				+ StoreContract.AlarmMessage.COLUMN_PROCESS + " TEXT,"
				+ StoreContract.AlarmMessage.COLUMN_CONTENT + " TEXT,"
				+ StoreContract.AlarmMessage.COLUMN_IMAGE_NAME + " TEXT,"
				+ StoreContract.AlarmMessage.COLUMN_VIDEOTAPE_NAME + " TEXT)";

		public DatabaseHelper(Context ctx) {
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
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
		}
	}
}
