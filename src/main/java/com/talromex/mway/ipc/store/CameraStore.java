/*
 * Keeps each user's cameras in the local camera table through one process-wide instance built on
 * CameraDbHelper. A camera is identified by the three-part key of username, device id and msisdn.
 * insert adds a row without checking that key, while update rewrites only the name, model and flip
 * columns of rows that match it. Reads build Camera2 objects from the cursor and close it:
 * findByKey gives null when nothing matches, and queryByUser gives an empty list.
 */
package com.talromex.mway.ipc.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talromex.mway.ipc.model.Camera2;

import java.util.ArrayList;

public class CameraStore {

    private static CameraStore instance;
    public CameraDbHelper helper = null;
    public SQLiteDatabase database = null;


    public CameraStore(Context context) {
        this.helper = new CameraDbHelper(context);
    }

    /**
     * Synchronized lazy singleton, so only the first Context passed is used.
     */
    public static synchronized CameraStore getInstance(Context context) {
        if (instance == null)
            instance = new CameraStore(context);

        return instance;
    }

    /**
     * Returns the new row id, -1 if SQLite reports a failed insert, or 0 if the insert throws,
     * because result then keeps its starting value.
     */
    public long insert(String user, Camera2 camera) {
        long result = 0;

        database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("username", user);
        contentValues.put("dev_id", camera.getDevId());
        contentValues.put("msisdn", camera.getMsisdn());
        contentValues.put("name", camera.getName());
        contentValues.put("dev_model", camera.getDevModel());
        contentValues.put("flip", camera.getFlip());
        contentValues.put("version", camera.getVersion());
        contentValues.put("offline_data", camera.getOfflineData());
        contentValues.put("update_data", camera.getUpdateData());
        try {
            result = database.insert("camera", null, contentValues);
        } catch (Exception e) {
        	 e.printStackTrace();
        	 System.out.println("error in CameraStore.java 51 "+e.toString());
        }

        return result;
    }

    /**
     * Returns the first row that matches all three key parts, or null. Device id and msisdn are
     * copied from the arguments because only the other six columns are selected.
     */
    public Camera2 findByKey(String username, String deviceId, String msisdn) {
        Camera2 _camera = null;
        // A null username is queried as "", matching rows saved with an empty user name.
        if (username == null) {
            username = "";
        }

        database = helper.getWritableDatabase();
        Cursor cursor = database.query("camera", new String[] {
                "name",
                "dev_model",
                "flip",
                "version",
                "offline_data",
                "update_data"
            }, "username=? AND dev_id=? AND msisdn=?", new String[] {
                username, deviceId, msisdn
            }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index_name = cursor.getColumnIndex("name");
                int index_model = cursor.getColumnIndex("dev_model");
                int index_flip = cursor.getColumnIndex("flip");
                int index_version = cursor.getColumnIndex("version");
                int index_data = cursor.getColumnIndex("offline_data");
                int index_update = cursor.getColumnIndex("update_data");
                _camera = new Camera2();
                _camera.setDevId(deviceId);
                _camera.setMsisdn(msisdn);
                _camera.setName(cursor.getString(index_name));
                _camera.setDevModel(cursor.getString(index_model));
                _camera.setFlip(cursor.getString(index_flip));
                _camera.setVersion(cursor.getString(index_version));
                _camera.setOfflineData(cursor.getString(index_data));
                _camera.setUpdateData(cursor.getString(index_update));
            }

            cursor.close();
        }

        return _camera;
    }

    /**
     * Returns all cameras of one user, sorted by name ascending. Each Camera2 gets every stored
     * field except the user, which the caller already holds.
     */
    public ArrayList queryByUser(String user) {
        if (user == null) {
            user = "";
        }

        ArrayList list = new ArrayList();
        database = helper.getWritableDatabase();
        Cursor cursor = database.query("camera", new String[] {
                "dev_id",
                "msisdn",
                "name",
                "dev_model",
                "flip",
                "version",
                "offline_data",
                "update_data"
            }, "username=?", new String[] {
                user
            }, null, null, "name ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index_dev_id = cursor.getColumnIndex("dev_id");
                int index_msisdn = cursor.getColumnIndex("msisdn");
                int index_name = cursor.getColumnIndex("name");
                int index_model = cursor.getColumnIndex("dev_model");
                int index_flip = cursor.getColumnIndex("flip");
                int index_version = cursor.getColumnIndex("version");
                int index_data = cursor.getColumnIndex("offline_data");
                int index_update = cursor.getColumnIndex("update_data");
                do {
                    Camera2 camera = new Camera2();
                    camera.setDevId(cursor.getString(index_dev_id));
                    camera.setMsisdn(cursor.getString(index_msisdn));
                    camera.setName(cursor.getString(index_name));
                    camera.setDevModel(cursor.getString(index_model));
                    camera.setFlip(cursor.getString(index_flip));
                    camera.setVersion(cursor.getString(index_version));
                    camera.setOfflineData(cursor.getString(index_data));
                    camera.setUpdateData(cursor.getString(index_update));
                    list.add(camera);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Changes only name, dev_model and flip, so version, offline_data and update_data keep their
     * stored values. Every row that shares the key is updated, and errors are printed rather than
     * thrown.
     */
    public void update(String username, Camera2 camera) {
        database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", camera.getName());
        contentValues.put("dev_model", camera.getDevModel());
        contentValues.put("flip", camera.getFlip());
        try {
            database.update("camera", contentValues, "username=? AND dev_id=? AND msisdn=?",
                new String[] {
                        username, camera.getDevId(), camera.getMsisdn()
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
