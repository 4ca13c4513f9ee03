/*
 * Keeps a per-user list of cameras in a local SQLite table and maps rows to Camera objects. A
 * camera row is identified by the triple of username, dev_id and msisdn; update, getCamera and
 * deleteCamera all match on it, while add inserts without checking it. Each method stores a
 * writable database from the nested DatabaseHelper in the shared db field before running its
 * statement. The helper creates the full schema in a new file and, at version 4, adds whichever
 * columns an older file lacks.
 */
package com.talromex.mway.ipc.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.talromex.mway.ipc.model.Camera;
import com.talromex.mway.ipc.utils.LogHelper;

import java.util.ArrayList;

public class CameraStore {
	/**
	 * Created once by getInstance and never cleared; the public constructor can still create
	 * separate stores.
	 */
	private static CameraStore instance;
	public DatabaseHelper dbHelper = null;
	/**
	 * Overwritten by each method with the handle from getWritableDatabase; only close reads it.
	 */
	public SQLiteDatabase db = null;

	class StoreContract {
		/**
		 * Column names used by the queries and by the helper's schema. The helper also reuses
		 * TABLE_NAME as the database file name, so the file is called "camera".
		 */
		class Camera implements BaseColumns {
			public static final String TABLE_NAME = "camera";
			public static final String COLUMN_USERNAME = "username";
			public static final String COLUMN_DEV_ID = "dev_id";
			public static final String COLUMN_MSISDN = "msisdn";
			public static final String COLUMN_NAME = "name";
			public static final String COLUMN_DEVICE_MODEL = "dev_model";
			public static final String COLUMN_FLIP = "flip";
			public static final String COLUMN_VERSION = "version";
			public static final String COLUMN_OFFLINE_DATA = "offline_data";
			public static final String COLUMN_UPDATE_DATA = "update_data";
		}
	}

	/**
	 * Synchronized against two first calls racing; later ctx arguments are ignored.
	 */
	public static synchronized CameraStore getInstance(Context ctx) {
		if (instance == null) {
			instance = new CameraStore(ctx);
		}
		return instance;
	}

	public CameraStore(Context ctx) {
		db = null;
		dbHelper = new DatabaseHelper(ctx);
	}

	/**
	 * Stores username next to the camera's own fields. The schema has no unique constraint on the
	 * username, dev_id and msisdn triple, so adding the same camera twice yields two rows. Returns
	 * the new row id, -1 when insert reports failure, or 0 if the insert throws, in which case the
	 * exception is only printed.
	 */
	public long add(String username, Camera camera) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(StoreContract.Camera.COLUMN_USERNAME, username);
		values.put(StoreContract.Camera.COLUMN_DEV_ID, camera.getDevId());
		values.put(StoreContract.Camera.COLUMN_MSISDN, camera.getMsisdn());
		values.put(StoreContract.Camera.COLUMN_NAME, camera.getName());
		values.put(StoreContract.Camera.COLUMN_DEVICE_MODEL,
				camera.getDevModel());
		values.put(StoreContract.Camera.COLUMN_FLIP, camera.getFlip());
		values.put(StoreContract.Camera.COLUMN_VERSION, camera.getVersion());
		values.put(StoreContract.Camera.COLUMN_OFFLINE_DATA,
				camera.getOffline_data());
		values.put(StoreContract.Camera.COLUMN_UPDATE_DATA,
				camera.getUpdate_data());
		long id = 0;
		try {
			id = db.insert(StoreContract.Camera.TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("error in CameraStore.java 51 " + e.toString());
		}
		return id;
	}

	/**
	 * Rewrites only name, dev_model and flip; version, offline_data and update_data keep their
	 * stored values. Every row that matches the triple is updated, and no match changes nothing.
	 */
	public void update(String username, Camera camera) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(StoreContract.Camera.COLUMN_NAME, camera.getName());
		values.put(StoreContract.Camera.COLUMN_DEVICE_MODEL,
				camera.getDevModel());
		values.put(StoreContract.Camera.COLUMN_FLIP, camera.getFlip());
		try {
			db.update(
					StoreContract.Camera.TABLE_NAME,
					values,
					StoreContract.Camera.COLUMN_USERNAME + "=? AND "
							+ StoreContract.Camera.COLUMN_DEV_ID + "=? AND "
							+ StoreContract.Camera.COLUMN_MSISDN + "=?",
					new String[] { username, camera.getDevId(),
							camera.getMsisdn() });
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("error in CameraStore.update " + e.toString());
		}
	}

	/**
	 * Lists the cameras of every user, sorted by name as text in ascending order. update_data is
	 * not selected, so those Camera objects leave it unset, and username is not read back.
	 */
	public ArrayList<Camera> getCameras() {
		ArrayList<Camera> cameraList = new ArrayList<Camera>();
		db = dbHelper.getWritableDatabase();
		String[] columns = new String[] { StoreContract.Camera.COLUMN_DEV_ID,
				StoreContract.Camera.COLUMN_MSISDN,
				StoreContract.Camera.COLUMN_NAME,
				StoreContract.Camera.COLUMN_DEVICE_MODEL,
				StoreContract.Camera.COLUMN_FLIP,
				StoreContract.Camera.COLUMN_VERSION,
				StoreContract.Camera.COLUMN_OFFLINE_DATA };
		Cursor cursor = db.query(StoreContract.Camera.TABLE_NAME, columns,
				null, null, null, null, StoreContract.Camera.COLUMN_NAME
						+ " ASC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int devIdIndex = 0;
				int msisdnIndex = 0;
				int nameIndex = 0;
				int deviceModelIndex = 0;
				int flipIndex = 0;
				int versionIndex = 0;
				int offlineDataIndex = 0;
				devIdIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_DEV_ID);
				msisdnIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_MSISDN);
				nameIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_NAME);
				deviceModelIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_DEVICE_MODEL);
				flipIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_FLIP);
				versionIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_VERSION);
				offlineDataIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_OFFLINE_DATA);
				do {
					Camera camera = new Camera();
					camera.setDevId(cursor.getString(devIdIndex));
					camera.setMsisdn(cursor.getString(msisdnIndex));
					camera.setName(cursor.getString(nameIndex));
					camera.setDevModel(cursor.getString(deviceModelIndex));
					camera.setFlip(cursor.getString(flipIndex));
					camera.setVersion(cursor.getString(versionIndex));
					camera.setOffline_data(cursor.getString(offlineDataIndex));
					cameraList.add(camera);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return cameraList;
	}

	/**
	 * A null username becomes "", which matches only rows stored with an empty username. Unlike
	 * the no-argument version, this one also reads update_data.
	 */
	public ArrayList<Camera> getCameras(String username) {
		if (null == username) {
			username = "";
		}
		ArrayList<Camera> cameraList = new ArrayList<Camera>();
		db = dbHelper.getWritableDatabase();
		String[] columns = new String[] { StoreContract.Camera.COLUMN_DEV_ID,
				StoreContract.Camera.COLUMN_MSISDN,
				StoreContract.Camera.COLUMN_NAME,
				StoreContract.Camera.COLUMN_DEVICE_MODEL,
				StoreContract.Camera.COLUMN_FLIP,
				StoreContract.Camera.COLUMN_VERSION,
				StoreContract.Camera.COLUMN_OFFLINE_DATA,
				StoreContract.Camera.COLUMN_UPDATE_DATA };
		String selection = StoreContract.Camera.COLUMN_USERNAME + "=?";
		String[] selectionArgs = new String[] { username };
		Cursor cursor = db.query(StoreContract.Camera.TABLE_NAME, columns,
				selection, selectionArgs, null, null,
				StoreContract.Camera.COLUMN_NAME + " ASC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int devIdIndex = 0;
				int msisdnIndex = 0;
				int nameIndex = 0;
				int deviceModelIndex = 0;
				int flipIndex = 0;
				int versionIndex = 0;
				int offlineDataIndex = 0;
				int updateDataIndex = 0;
				devIdIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_DEV_ID);
				msisdnIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_MSISDN);
				nameIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_NAME);
				deviceModelIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_DEVICE_MODEL);
				flipIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_FLIP);
				versionIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_VERSION);
				offlineDataIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_OFFLINE_DATA);
				updateDataIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_UPDATE_DATA);
				do {
					Camera camera = new Camera();
					camera.setDevId(cursor.getString(devIdIndex));
					camera.setMsisdn(cursor.getString(msisdnIndex));
					camera.setName(cursor.getString(nameIndex));
					camera.setDevModel(cursor.getString(deviceModelIndex));
					camera.setFlip(cursor.getString(flipIndex));
					camera.setVersion(cursor.getString(versionIndex));
					camera.setOffline_data(cursor.getString(offlineDataIndex));
					camera.setUpdate_data(cursor.getString(updateDataIndex));
					cameraList.add(camera);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return cameraList;
	}

	/**
	 * Returns null when no row matches. If several rows share the triple, only the first one the
	 * cursor returns is used. devId and msisdn are copied from the arguments rather than read
	 * back. A null devId or msisdn is passed as a selection argument, which Android rejects with
	 * IllegalArgumentException.
	 */
	public Camera getCamera(String username, String devId, String msisdn) {
		if (null == username) {
			username = "";
		}
		Camera camera = null;
		db = dbHelper.getWritableDatabase();
		String[] columns = new String[] { StoreContract.Camera.COLUMN_NAME,
				StoreContract.Camera.COLUMN_DEVICE_MODEL,
				StoreContract.Camera.COLUMN_FLIP,
				StoreContract.Camera.COLUMN_VERSION,
				StoreContract.Camera.COLUMN_OFFLINE_DATA,
				StoreContract.Camera.COLUMN_UPDATE_DATA };
		String selection = StoreContract.Camera.COLUMN_USERNAME + "=? AND "
				+ StoreContract.Camera.COLUMN_DEV_ID + "=? AND "
				+ StoreContract.Camera.COLUMN_MSISDN + "=?";
		String[] selectionArgs = new String[] { username, devId, msisdn };
		Cursor cursor = db.query(StoreContract.Camera.TABLE_NAME, columns,
				selection, selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int nameIndex = 0;
				int deviceModelIndex = 0;
				int flipIndex = 0;
				int versionIndex = 0;
				int offlineDataIndex = 0;
				int updateDataIndex = 0;
				nameIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_NAME);
				deviceModelIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_DEVICE_MODEL);
				flipIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_FLIP);
				versionIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_VERSION);
				offlineDataIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_OFFLINE_DATA);
				updateDataIndex = cursor
						.getColumnIndex(StoreContract.Camera.COLUMN_UPDATE_DATA);
				camera = new Camera();
				camera.setDevId(devId);
				camera.setMsisdn(msisdn);
				camera.setName(cursor.getString(nameIndex));
				camera.setDevModel(cursor.getString(deviceModelIndex));
				camera.setFlip(cursor.getString(flipIndex));
				camera.setVersion(cursor.getString(versionIndex));
				camera.setOffline_data(cursor.getString(offlineDataIndex));
				camera.setUpdate_data(cursor.getString(updateDataIndex));
			}
			cursor.close();
		}
		return camera;
	}

	/**
	 * Only the camera's dev_id and msisdn are used, together with username. Unlike the reads, a
	 * null username is not mapped to "" here.
	 */
	public void deleteCamera(String username, Camera camera) {
		db = dbHelper.getWritableDatabase();
		db.delete(
				StoreContract.Camera.TABLE_NAME,
				StoreContract.Camera.COLUMN_USERNAME + "=? AND "
						+ StoreContract.Camera.COLUMN_DEV_ID + "=? AND "
						+ StoreContract.Camera.COLUMN_MSISDN + "=?",
				new String[] { username, camera.getDevId(), camera.getMsisdn() });
	}

	/**
	 * Removes every camera row stored for the user and leaves other users' rows alone.
	 */
	public void clearCameras(String username) {
		db = dbHelper.getWritableDatabase();
		db.delete(StoreContract.Camera.TABLE_NAME,
				StoreContract.Camera.COLUMN_USERNAME + "=?",
				new String[] { username });
	}

	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = StoreContract.Camera.TABLE_NAME;
		/**
		 * Opening a file that was created with a lower version makes SQLiteOpenHelper call
		 * onUpgrade with that version as oldVersion and 4 as newVersion.
		 */
		private static final int DATABASE_VERSION = 4;
		/**
		 * Lists every current column, so a file created fresh at version 4 never needs the ALTER
		 * statements in onUpgrade.
		 */
		private static final String SQL_CREATE_TABLE = "CREATE TABLE "
				+ StoreContract.Camera.TABLE_NAME + " ("
				+ StoreContract.Camera._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ StoreContract.Camera.COLUMN_USERNAME + " TEXT,"
				+ StoreContract.Camera.COLUMN_DEV_ID + " TEXT,"
				+ StoreContract.Camera.COLUMN_MSISDN + " TEXT,"
				+ StoreContract.Camera.COLUMN_NAME + " TEXT,"
				+ StoreContract.Camera.COLUMN_DEVICE_MODEL + " TEXT,"
				+ StoreContract.Camera.COLUMN_FLIP + " TEXT,"
				+ StoreContract.Camera.COLUMN_VERSION + " TEXT,"
				+ StoreContract.Camera.COLUMN_UPDATE_DATA + " TEXT,"
				+ StoreContract.Camera.COLUMN_OFFLINE_DATA + " TEXT)";

		public DatabaseHelper(Context ctx) {
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only for a new file; an exception from execSQL is printed and swallowed.
			try {
				db.execSQL(SQL_CREATE_TABLE);
				LogHelper.trace(SQL_CREATE_TABLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Switches on the target version; with DATABASE_VERSION at 4, case 4 is the one
			// reached. Within each case, oldVersion chooses which columns to add, so only columns
			// absent at that version are added; adding a column that already exists would raise an
			// error. For example, a file at version 1 gets five ALTERs (dev_model, flip, version,
			// offline_data, update_data), while a file at version 3 gets only update_data. Any
			// other target version falls to default and changes nothing.
			switch (newVersion) {
			case 2:
				if (oldVersion == 1) {
					db.execSQL("ALTER TABLE "
							+ StoreContract.Camera.TABLE_NAME + " ADD COLUMN "
							+ StoreContract.Camera.COLUMN_DEVICE_MODEL
							+ " TEXT");
					db.execSQL("ALTER TABLE "
							+ StoreContract.Camera.TABLE_NAME + " ADD COLUMN "
							+ StoreContract.Camera.COLUMN_VERSION + " TEXT");
					db.execSQL("ALTER TABLE "
							+ StoreContract.Camera.TABLE_NAME + " ADD COLUMN "
							+ StoreContract.Camera.COLUMN_OFFLINE_DATA
							+ " TEXT");
				}
				break;
			case 4:
				if (oldVersion == 1) {
					db.execSQL("ALTER TABLE "
							+ StoreContract.Camera.TABLE_NAME + " ADD COLUMN "
							+ StoreContract.Camera.COLUMN_DEVICE_MODEL
							+ " TEXT");
					db.execSQL("ALTER TABLE "
							+ StoreContract.Camera.TABLE_NAME + " ADD COLUMN "
							+ StoreContract.Camera.COLUMN_FLIP + " TEXT");
					db.execSQL("ALTER TABLE "
							+ StoreContract.Camera.TABLE_NAME + " ADD COLUMN "
							+ StoreContract.Camera.COLUMN_VERSION + " TEXT");
					db.execSQL("ALTER TABLE "
							+ StoreContract.Camera.TABLE_NAME + " ADD COLUMN "
							+ StoreContract.Camera.COLUMN_OFFLINE_DATA
							+ " TEXT");
					db.execSQL("ALTER TABLE "
							+ StoreContract.Camera.TABLE_NAME + " ADD COLUMN "
							+ StoreContract.Camera.COLUMN_UPDATE_DATA + " TEXT");
				} else if (oldVersion == 2) {
					// version 2 already has dev_model, version and offline_data
					db.execSQL("ALTER TABLE "
							+ StoreContract.Camera.TABLE_NAME + " ADD COLUMN "
							+ StoreContract.Camera.COLUMN_FLIP + " TEXT");
					db.execSQL("ALTER TABLE "
							+ StoreContract.Camera.TABLE_NAME + " ADD COLUMN "
							+ StoreContract.Camera.COLUMN_UPDATE_DATA + " TEXT");
				} else if (oldVersion == 3) {
					db.execSQL("ALTER TABLE "
							+ StoreContract.Camera.TABLE_NAME + " ADD COLUMN "
							+ StoreContract.Camera.COLUMN_UPDATE_DATA + " TEXT");
				}
				break;
			default:
				break;
			}
		}
	}
}
