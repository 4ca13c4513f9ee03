package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciSys;

/**
 * The capability store of the logged-in user: one SQLite database per user with three tables,
 * addressed as AUTHORITY/path:
 * <ul>
 * <li>"myinfo": the user's own presence, one row per sip_number;</li>
 * <li>"capability": what the capability query found out per number, one row per only_number;</li>
 * <li>"presence": the presence of each buddy, one row per only_number.</li>
 * </ul>
 * An insert replaces the row with the same key, so CapabilityApi writes every change as an insert.
 * initDatabase opens the user's database; every call before that fails.
 */
public class CapabilityProvider extends ContentProvider {
    private static final String LOG_TAG = "Contact_CapabilityProvider";

    private static final int DATABASE_VERSION = 1;

    private static final String[] TABLES = { "myinfo", "capability", "presence" };

    private static final String CAP_FLAGS = "bIsSuptIm INTEGER, bIsSuptFt INTEGER, bIsSuptFTvHTTP INTEGER, "
            + "bIsSuptIs INTEGER, bIsSuptVs INTEGER, bIsSuptSp INTEGER, bIsSuptDp INTEGER, bIsSuptMt INTEGER, "
            + "bIsSuptCs INTEGER, bIsSuptAc INTEGER, bIsSuptVc INTEGER, bIsSuptSms INTEGER, bIsSuptLs INTEGER, "
            + "bIsSuptNab INTEGER, bIsSuptPs INTEGER, bIsSuptBarCycle INTEGER";

    /**
     * The authority the provider is declared with; ContactApi.init passes the declared one to
     * setAuth.
     */
    public static String AUTHORITY = "com.huawei.rcs.capability";

    public static Uri MY_INFO_URI;

    public static Uri CAPABILITY_URI;

    public static Uri PRESENCE_URI;

    static {
        setAuth(AUTHORITY);
    }

    private static DatabaseHelper databaseHelper;

    public static void setAuth(String authority) {
        AUTHORITY = authority;
        MY_INFO_URI = Uri.parse("content://" + authority + "/myinfo");
        CAPABILITY_URI = Uri.parse("content://" + authority + "/capability");
        PRESENCE_URI = Uri.parse("content://" + authority + "/presence");
    }

    /**
     * Opens the database of the given user (its file name is a digest of the user name) and closes
     * the one opened before.
     */
    public static synchronized void initDatabase(Context context, String user) {
        if (databaseHelper != null) {
            databaseHelper.close();
        }
        String name = SciSys.encryptData(user + "_CapabilityDatabase") + ".db";
        databaseHelper = new DatabaseHelper(context.getApplicationContext(), name);
        LogApi.d(LOG_TAG, "initDatabase " + name);
    }

    private static synchronized SQLiteDatabase getDatabase() {
        if (databaseHelper == null) {
            throw new IllegalStateException("no user database, initDatabase was not called");
        }
        return databaseHelper.getWritableDatabase();
    }

    /**
     * Deletes every row of the table the URI names.
     */
    public static void clearTable(Uri uri) {
        getDatabase().delete(tableOf(uri), null, null);
    }

    /**
     * Marks every number that was an RCS user as offline: RCS type and active status 4. Rows of
     * numbers that are no RCS users (type 255) stay as they are.
     */
    public static void refreshOffline(Uri uri) {
        ContentValues values = new ContentValues();
        values.put("iRCSType", Integer.valueOf(4));
        values.put("iActiveStatus", Integer.valueOf(4));
        getDatabase().update(tableOf(uri), values, "iRCSType != 255", null);
    }

    private static String tableOf(Uri uri) {
        String path = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        for (String table : TABLES) {
            if (table.equals(path)) {
                return table;
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = getDatabase().query(tableOf(uri), projection, selection, selectionArgs, null, null,
                sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getDatabase().insertWithOnConflict(tableOf(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            LogApi.e(LOG_TAG, "insert failed: " + uri);
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getDatabase().update(tableOf(uri), values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = getDatabase().delete(tableOf(uri), selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE myinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, sip_number TEXT UNIQUE, "
                    + "iconPath TEXT, iconEtag TEXT, HDIconPath TEXT, HDIconEtag TEXT, nickName TEXT, "
                    + "homePage TEXT, socialNetwork TEXT, note TEXT, status INTEGER)");
            db.execSQL("CREATE TABLE capability (_id INTEGER PRIMARY KEY AUTOINCREMENT, only_number TEXT UNIQUE, "
                    + "sip_number TEXT, iActiveStatus INTEGER, iRCSType INTEGER, iLastCheckTime INTEGER, "
                    + CAP_FLAGS + ")");
            db.execSQL("CREATE TABLE presence (_id INTEGER PRIMARY KEY AUTOINCREMENT, only_number TEXT UNIQUE, "
                    + "sip_number TEXT, relation INTEGER, sGroup TEXT, ideviceType INTEGER, "
                    + "autoDiscoveryFlag INTEGER, iconPath TEXT, iconEtag TEXT, iconMD5 TEXT, HDIconPath TEXT, "
                    + "HDIconEtag TEXT, nickName TEXT, noteName TEXT, homePage TEXT, socialNetwork TEXT, "
                    + "note TEXT, bRead INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // There is only version 1 so far.
        }
    }
}
