/*
 * Saves, edits, deletes and lists do-not-disturb periods, each stored as a MediaConfig row keyed
 * by _id. insert and update write the same nine columns, joining the weekday array into
 * comma-separated text. queryAll and queryByOpenState parse that text back into a seven-slot
 * array, with -1 for unset days. updateState and deleteById each act on one row by id and return
 * how many rows changed.
 */
package com.talromex.mway.ipc.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talromex.mway.ipc.model.MediaConfig;

import java.util.ArrayList;

/**
 * Singleton store for do-not-disturb periods in the "disturb_time" table. Unlike the alarm and
 * camera stores, it opens the writable database once in the constructor and keeps it. A period
 * is a MediaConfig as AddDisturbTimeActivity fills it: startHour/startMinute, endHour/
 * endMinute, weekdays, isOpen = is_open, isOnce = is_once, curDay = is_curday.
 */
public class DisturbStore {

    private static DisturbStore instance;
    public DisturbDbHelper helper = null;
    public SQLiteDatabase database = null;

    public DisturbStore(Context context) {
        helper = new DisturbDbHelper(context);
        // Opening here means the database is created or upgraded when the store is first built,
        // and every method then uses this one handle.
        database = this.helper.getWritableDatabase();
    }

    /**
     * Synchronized lazy singleton, so the Context from the first call is the one the helper keeps.
     */
    public static synchronized DisturbStore getInstance(Context context) {
        if (instance == null)
            instance = new DisturbStore(context);

        return instance;
    }

    /**
     * Returns the number of rows removed: 1 for an existing id, 0 otherwise.
     */
    public int deleteById(int _id) {
        return database.delete("disturb_time", "_id = ?", new String[] {
                _id + ""
        });
    }

    /**
     * Touches only is_open and is_curday, leaving times and weekdays as stored. It returns 1 if
     * the id exists, otherwise 0.
     */
    public int updateState(int _id, int is_open, String is_currentDay) {
        ContentValues values = new ContentValues();
        values.put("is_open", is_open);
        values.put("is_curday", is_currentDay);
        return database.update("disturb_time", values, "_id = ?", new String[] {
                _id + ""
        });
    }

    /**
     * Returns the new _id, or -1 if SQLite rejects the row. The id held by media is not written,
     * so SQLite assigns a fresh one each time.
     */
    public long insert(MediaConfig media) {
        ContentValues values = new ContentValues();
        values.put("start_time_hour", media.getStartHour());
        values.put("start_time_min", media.getStartMinute());
        values.put("end_time_hour", media.getEndHour());
        values.put("end_time_min", media.getEndMinute());
        // Week days are stored as a comma-separated list
        StringBuffer buffer = new StringBuffer();
        // Every entry, -1 included, is followed by a comma, so {1, -1, 3} becomes "1,-1,3,".
        // getWeekdays() must be non-null.
        for (int i = 0; i < media.getWeekdays().length; i++) {
            buffer.append((media.getWeekdays()[i]) + ",");
        }
        values.put("chexked_week", buffer.toString());
        values.put("is_open", media.getIsOpen());
        values.put("is_once", media.getIsOnce());
        values.put("is_curday", media.getCurDay());
        return database.insert("disturb_time", null, values);
    }

    /**
     * Lists every period in no set order.
     */
    public ArrayList queryAll() {
        ArrayList list = new ArrayList();
        Cursor cursor = database.query("disturb_time", new String[] {
                "_id", "start_time_hour", "start_time_min", "end_time_hour",
                "end_time_min", "chexked_week", "is_open", "is_once", "is_curday"
        }, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index_id = cursor.getColumnIndex("_id");
                int index_start_time_hour = cursor.getColumnIndex("start_time_hour");
                int index_start_time_min = cursor.getColumnIndex("start_time_min");
                int index_end_time_hour = cursor.getColumnIndex("end_time_hour");
                int index_end_time_min = cursor.getColumnIndex("end_time_min");
                int index_chexked_week = cursor.getColumnIndex("chexked_week");
                int index_is_open = cursor.getColumnIndex("is_open");
                int index_is_once = cursor.getColumnIndex("is_once");
                int index_is_curday = cursor.getColumnIndex("is_curday");
                do {
                    MediaConfig item = new MediaConfig();
                    item.setId(cursor.getInt(index_id));
                    item.setStartHour(cursor.getInt(index_start_time_hour));
                    item.setStartMinute(cursor.getInt(index_start_time_min));
                    item.setEndHour(cursor.getInt(index_end_time_hour));
                    item.setEndMinute(cursor.getInt(index_end_time_min));
                    // split drops trailing empty strings, so "1,-1,3," yields ["1", "-1", "3"].
                    String[] date_array = cursor.getString(index_chexked_week).split(",");
                    // Seven slots, one per weekday position, each -1 until filled.
                    int[] date = new int[7];
                    for (int i = 0; i < date.length; i++)
                        date[i] = -1;
                    // Values are placed by their position in the text, not by their value:
                    // "1,-1,3," gives {1, -1, 3, -1, -1, -1, -1}. A -1 entry keeps the default,
                    // and a non-number is printed and left at -1. A stored empty list "" splits to
                    // one empty string that fails to parse, giving all -1. An eighth entry throws
                    // on the array store and is caught the same way.
                    for (int i = 0; i < date_array.length; i++) {
                        try {
                            if (Integer.parseInt(date_array[i]) == -1)
                                continue;
                            date[i] = Integer.parseInt(date_array[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    item.setWeekdays(date);
                    item.setIsOpen(cursor.getInt(index_is_open));
                    item.setIsOnce(cursor.getInt(index_is_once));
                    item.setCurDay(cursor.getString(index_is_curday));
                    list.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Rewrites all nine columns of the row with media's id, building chexked_week as insert does.
     * It returns the number of rows changed, which is 0 if the id is missing.
     */
    public int update(MediaConfig media) {
        ContentValues values = new ContentValues();
        StringBuffer buffer = new StringBuffer();
        values.put("start_time_hour", media.getStartHour());
        values.put("start_time_min", media.getStartMinute());
        values.put("end_time_hour", media.getEndHour());
        values.put("end_time_min", media.getEndMinute());
        for (int i = 0; i < media.getWeekdays().length; i++) {
            buffer.append((media.getWeekdays()[i]) + ",");
        }
        values.put("chexked_week", buffer.toString());
        values.put("is_open", media.getIsOpen());
        values.put("is_once", media.getIsOnce());
        values.put("is_curday", media.getCurDay());
        return database.update("disturb_time", values, "_id = ?", new String[] {
                media.getId() + ""
        });
    }

    /**
     * Uses the same mapping as queryAll, limited to rows whose is_open equals the argument. The
     * value is bound as text, e.g. "1", and SQLite converts it to a number to compare against the
     * INTEGER column, so a stored 1 matches.
     */
    public ArrayList queryByOpenState(int is_open) {
        ArrayList list = new ArrayList();
        Cursor cursor = database.query("disturb_time", new String[] {
                "_id", "start_time_hour", "start_time_min", "end_time_hour",
                "end_time_min", "chexked_week", "is_open", "is_once", "is_curday"
        }, "is_open=?", new String[] {
                is_open + ""
        }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index_id = cursor.getColumnIndex("_id");
                int index_start_time_hour = cursor.getColumnIndex("start_time_hour");
                int index_start_time_min = cursor.getColumnIndex("start_time_min");
                int index_end_time_hour = cursor.getColumnIndex("end_time_hour");
                int index_end_time_min = cursor.getColumnIndex("end_time_min");
                int index_chexked_week = cursor.getColumnIndex("chexked_week");
                int index_is_open = cursor.getColumnIndex("is_open");
                int index_is_once = cursor.getColumnIndex("is_once");
                int index_is_curday = cursor.getColumnIndex("is_curday");
                do {
                    MediaConfig item = new MediaConfig();
                    item.setId(cursor.getInt(index_id));
                    item.setStartHour(cursor.getInt(index_start_time_hour));
                    item.setStartMinute(cursor.getInt(index_start_time_min));
                    item.setEndHour(cursor.getInt(index_end_time_hour));
                    item.setEndMinute(cursor.getInt(index_end_time_min));
                    // Weekday parsing matches queryAll: positions are kept, and -1 or unparseable
                    // entries leave the slot at -1.
                    String[] date_array = cursor.getString(index_chexked_week).split(",");
                    int[] date = new int[7];
                    for (int i = 0; i < date.length; i++)
                        date[i] = -1;
                    for (int i = 0; i < date_array.length; i++) {
                        try {
                            if (Integer.parseInt(date_array[i]) == -1)
                                continue;
                            date[i] = Integer.parseInt(date_array[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    item.setWeekdays(date);
                    item.setIsOpen(cursor.getInt(index_is_open));
                    item.setIsOnce(cursor.getInt(index_is_once));
                    item.setCurDay(cursor.getString(index_is_curday));
                    list.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }
}
