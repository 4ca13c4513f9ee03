/*
 * Creates the disturb_time table in the disturb_time.db file to hold do-not-disturb periods.
 */
package com.talromex.mway.ipc.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DisturbDbHelper extends SQLiteOpenHelper {

    private static final int VERSION = 3;
    private static final String DATABASE_NAME = "disturb_time.db";

    public DisturbDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Times are kept as separate hour and minute integers, and chexked_week holds the weekday
        // list as text.
        db.execSQL("CREATE TABLE disturb_time (_id INTEGER PRIMARY KEY AUTOINCREMENT,start_time_hour INTEGER,start_time_min INTEGER,end_time_hour INTEGER,end_time_min INTEGER,chexked_week VARCHAR(50),is_open INTEGER,is_once INTEGER,is_curday VARCHAR(15) )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops and recreates the table, so every saved period is lost on
        // upgrade.
        db.execSQL("DROP TABLE disturb_time");
        onCreate(db);
    }
}
