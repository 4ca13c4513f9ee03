/*
 * Defines the SQLite schema for cameras saved per user. onCreate builds the current version-4
 * camera table, and onUpgrade adds missing columns to databases made under earlier versions.
 */
package com.talromex.mway.ipc.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talromex.mway.ipc.utils.Logger2;

public class CameraDbHelper extends SQLiteOpenHelper {

    private static final int VERSION = 4;
    private static final String TABLE_NAME = "camera";

    public CameraDbHelper(Context context) {
        // The database file is named after the table, "camera".
        super(context, TABLE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "username TEXT,dev_id TEXT,msisdn TEXT,name TEXT,dev_model TEXT,"
                    + "flip TEXT,version TEXT,update_data TEXT,offline_data TEXT)";
            db.execSQL(CREATE_TABLE);
            Logger2.logWithCaller(CREATE_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds the columns the old schema version lacks
        switch (newVersion) {
            // newVersion is the VERSION given to the constructor, so while VERSION is 4 this case
            // is not reached. It only covers a target of 2.
            case 2: {
                if (oldVersion == 1) {
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN dev_model TEXT");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN version TEXT");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN offline_data TEXT");
                }

                break;
            }

            // Each branch adds what its starting version lacks, so the table ends with the same
            // columns onCreate makes: from 2 it adds flip and update_data, from 3 only
            // update_data, and from 1 all five.
            case 4: {
                if (oldVersion == 1) {
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN dev_model TEXT");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN flip TEXT");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN version TEXT");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN offline_data TEXT");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN update_data TEXT");
                } else {
                    if (oldVersion == 2) {
                        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN flip TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN update_data TEXT");
                    } else if (oldVersion == 3) {
                        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN update_data TEXT");
                    }
                }
                break;
            }
        }
    }
}
