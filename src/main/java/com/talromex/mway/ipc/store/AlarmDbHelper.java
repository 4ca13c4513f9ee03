/*
 * Creates and opens the alarm_message.database file, whose single alarm_message table holds each
 * alarm's user, camera, time, type, process flag, content, and image and recording names. Schema
 * version 1 has no upgrade steps.
 */
package com.talromex.mway.ipc.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talromex.mway.ipc.utils.Logger2;

public class AlarmDbHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public AlarmDbHelper(Context context) {
        super(context, "alarm_message.database", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Errors from the CREATE statement are printed and swallowed, so opening the database does
        // not fail here.
        try {
            String CREATE_TABLE = "CREATE TABLE " + "alarm_message" + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "username TEXT,camera_msisdn TEXT,time TEXT,type TEXT,process TEXT,content TEXT,image_name TEXT,videotape_name TEXT)";
            db.execSQL(CREATE_TABLE);
            Logger2.logWithCaller(CREATE_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
