package com.huawei.rcs.call;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.rcs.log.LogApi;

/**
 * The SDK's own call log, a table in its database (the system's call log is left alone).
 */
public class CallLogManager {
    private static final String DATABASE = "rcs_calllog.db";

    private static final String TABLE = "calllog";

    private static CallLogManager instance = null;

    private final SQLiteOpenHelper helper;

    private CallLogManager(Context context) {
        helper = new SQLiteOpenHelper(context, DATABASE, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                        + " name TEXT, type INTEGER, duration INTEGER, date INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Needs {@link CallApi#init(Context)} first.
     */
    public static synchronized CallLogManager getInstance() {
        if (instance == null) {
            instance = new CallLogManager(_CallApi.mContext);
        }
        return instance;
    }

    /**
     * Adds a call.
     *
     * @param type     as Android's call log numbers it: 1 incoming, 2 outgoing, 3 missed, ...
     * @param duration in seconds
     * @param date     in ms since 1970
     * @return the row's id, or -1 when it could not be added
     */
    public long addCallLog(String number, String name, int type, int duration, long date) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("name", name);
        values.put("type", type);
        values.put("duration", duration);
        values.put("date", date);
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        LogApi.d(_CallApi.TAG, "call log " + id + ": " + number + ", type " + type);
        return id;
    }
}
