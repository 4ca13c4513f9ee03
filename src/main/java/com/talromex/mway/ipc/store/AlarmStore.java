/*
 * Reads and writes alarm records in the alarm_message table through one process-wide instance
 * built on AlarmDbHelper. Each method first fetches the writable database from the helper into the
 * shared database field, then runs one query, insert, update or delete. Reads turn cursor rows
 * into AlarmMessage objects or plain strings and close the cursor before returning, so counts come
 * back as 0 and lists as empty when nothing matches. Delete and update find their row by _id, so a
 * message needs an id read back from a query, or taken from insert's return value, before either
 * can reach it.
 */
package com.talromex.mway.ipc.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talromex.mway.ipc.model.AlarmMessage;

import java.util.ArrayList;

public class AlarmStore {

    private static AlarmStore instance;
    public AlarmDbHelper helper = null;
    /**
     * Reassigned on every call from helper.getWritableDatabase(), which hands back the helper's
     * cached open database after the first call.
     */
    public SQLiteDatabase database = null;

    public AlarmStore(Context context) {
        this.helper = new AlarmDbHelper(context);
    }

    /**
     * Synchronized so concurrent first calls build only one instance. The Context from the first
     * call is the one kept, and later Contexts are ignored.
     */
    public static synchronized AlarmStore getInstance(Context context) {
        if (instance == null)
            instance = new AlarmStore(context);

        return instance;
    }

    public int countByUser(String username) {
        int result = 0;
        // A null user is queried as the empty string, so it matches rows whose username is empty,
        // not rows where it is NULL.
        if (username == null) {
            username = "";
        }

        database = helper.getWritableDatabase();
        Cursor cursor = database.query("alarm_message", new String[] {
            "_id"
        }, "username=?",
                new String[] {
                    username
                }, null, null, null);

        if (cursor != null) {
            // getCount is read only after moveToFirst succeeds, so an empty result leaves 0.
            // Otherwise it is the number of matching rows: three alarms for the user give 3.
            if (cursor.moveToFirst()) {
                result = cursor.getCount();
            }

            cursor.close();
        }

        return result;
    }

    public int countUnprocessed(String username, String msisdn) {
        int result = 0;
        if (username == null) {
            username = "";
        }

        // Unprocessed means the process column holds the text "false". With a msisdn the arguments
        // become (user, "false", msisdn) and only that camera counts. With a null msisdn the
        // user's unprocessed alarms on every camera count.
        String where = "username=? AND process=?";
        String[] args;
        if (msisdn != null) {
            where = where + " AND camera_msisdn=?";
            args = new String[] {
                    username, "false", msisdn
            };
        } else {
            args = new String[] {
                    username, "false"
            };
        }

        database = helper.getWritableDatabase();
        Cursor cursor = database.query("alarm_message", new String[] {
            "_id"
        }, where, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getCount();
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Writes all eight data columns and lets SQLite assign _id. It returns the new row id, or -1
     * if SQLite rejects the insert. The message's own id is neither read nor set.
     */
    public long insert(AlarmMessage message) {
        database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("username", message.getUsername());
        contentValues.put("camera_msisdn", message.getCameraMSISDN());
        contentValues.put("time", message.getTime());
        contentValues.put("type", message.getType());
        contentValues.put("process", message.getProcess());
        contentValues.put("content", message.getContent());
        contentValues.put("image_name", message.getImageName());
        contentValues.put("videotape_name", message.getVideotapeName());
        return database.insert("alarm_message", null, contentValues);
    }

    /**
     * Returns image_name for every alarm of every user, in no set order. Rows with a NULL name add
     * null entries to the list.
     */
    public ArrayList queryImageNames() {
        ArrayList list = new ArrayList();
        database = helper.getWritableDatabase();
        Cursor cursor = database.query("alarm_message", new String[] {
            "image_name"
        }, null, null, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index_name = cursor.getColumnIndex("image_name");
                do {
                    String name = cursor.getString(index_name);
                    list.add(name);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Loads every alarm of every user, newest first by the time column. Because time is TEXT, the
     * ordering is by string comparison: "9" sorts ahead of "10" when descending, so times only
     * sort chronologically when they share one fixed-width format.
     */
    public ArrayList queryAll() {
        ArrayList list = new ArrayList();
        database = helper.getWritableDatabase();
        Cursor cursor = database.query("alarm_message", new String[] {
                "_id", "username", "camera_msisdn", "time", "type", "process", "content",
                "image_name", "videotape_name"
        }, null,
                null, null, null, "time DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once before the loop, since they are the same for
                // every row.
                int index_id = cursor.getColumnIndex("_id");
                int index_msisdn = cursor.getColumnIndex("camera_msisdn");
                int index_time = cursor.getColumnIndex("time");
                int index_type = cursor.getColumnIndex("type");
                int index_process = cursor.getColumnIndex("process");
                int index_content = cursor.getColumnIndex("content");
                int index_username = cursor.getColumnIndex("username");
                int index_image_name = cursor.getColumnIndex("image_name");
                int index_videotape_name = cursor.getColumnIndex("videotape_name");
                do {
                    AlarmMessage msg = new AlarmMessage();
                    msg.setId(cursor.getInt(index_id));
                    msg.setCameraMSISDN(cursor.getString(index_msisdn));
                    msg.setTime(cursor.getString(index_time));
                    msg.setType(cursor.getString(index_type));
                    msg.setProcess(cursor.getString(index_process));
                    msg.setContent(cursor.getString(index_content));
                    msg.setUsername(cursor.getString(index_username));
                    msg.setImageName(cursor.getString(index_image_name));
                    msg.setVideotapeName(cursor.getString(index_videotape_name));
                    list.add(msg);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Works like queryAll but only for one user. The username column is not selected, so each
     * message gets the argument instead, which is "" when null was passed.
     */
    public ArrayList queryByUser(String username) {
        if (username == null) {
            username = "";
        }

        ArrayList list = new ArrayList();
        database = helper.getWritableDatabase();
        Cursor cursor = database.query("alarm_message", new String[] {
                "_id", "camera_msisdn", "time", "type", "process", "content", "image_name",
                "videotape_name"
        }, "username=?",
                new String[] {
                    username
        }, null, null, "time DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index_id = cursor.getColumnIndex("_id");
                int index_msisdn = cursor.getColumnIndex("camera_msisdn");
                int index_time = cursor.getColumnIndex("time");
                int index_type = cursor.getColumnIndex("type");
                int index_process = cursor.getColumnIndex("process");
                int index_content = cursor.getColumnIndex("content");
                int index_image_name = cursor.getColumnIndex("image_name");
                int index_videotape_name = cursor.getColumnIndex("videotape_name");
                do {
                    AlarmMessage msg = new AlarmMessage();
                    msg.setId(cursor.getInt(index_id));
                    msg.setUsername(username);
                    msg.setCameraMSISDN(cursor.getString(index_msisdn));
                    msg.setTime(cursor.getString(index_time));
                    msg.setType(cursor.getString(index_type));
                    msg.setProcess(cursor.getString(index_process));
                    msg.setContent(cursor.getString(index_content));
                    msg.setImageName(cursor.getString(index_image_name));
                    msg.setVideotapeName(cursor.getString(index_videotape_name));
                    list.add(msg);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes by _id only. An id that matches no row deletes nothing and raises no error.
     */
    public void delete(AlarmMessage msg) {
        database = helper.getWritableDatabase();
        long id = msg.getId();
        database.delete("alarm_message", "_id=?", new String[] {
            String.valueOf(id)
        });
    }

    /**
     * Overwrites every data column of the row with the message's _id, username and camera
     * included. If no row has that id, nothing changes.
     */
    public void update(AlarmMessage msg) {
        database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("username", msg.getUsername());
        contentValues.put("camera_msisdn", msg.getCameraMSISDN());
        contentValues.put("time", msg.getTime());
        contentValues.put("type", msg.getType());
        contentValues.put("process", msg.getProcess());
        contentValues.put("content", msg.getContent());
        contentValues.put("image_name", msg.getImageName());
        contentValues.put("videotape_name", msg.getVideotapeName());
        long id = msg.getId();
        database.update("alarm_message", contentValues, "_id=?", new String[] {
            String.valueOf(id)
        });
    }
}
