/*
 * Serves one SQLite table of favorite contact ids through the ContentProvider interface. Each
 * query, insert, update and delete first maps the URI to the table, throwing for any other first
 * path segment. It then runs on a writable database, which one helper shared by all provider
 * instances opens on first use. Writes that change rows notify observers of the request URI, and
 * query cursors watch that URI, so lists refresh after writes.
 */
package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The contact store of the SDK. It holds the favorite contacts in the table "favorite" (one row
 * per ContactId of the system contacts), which FavoriteDbManager reaches as its CONTENT_URI.
 */
public class ContactProvider extends ContentProvider {
    private static final String DATABASE_NAME = "rcs_contact.db";

    private static final int DATABASE_VERSION = 1;

    private static final String FAVORITE_TABLE = "favorite";

    /**
     * The authority the provider is declared with; ContactApi.init passes the declared one to
     * setAuth.
     */
    static String authority = "com.huawei.rcs.contact";

    /**
     * Static, so every provider instance in the process shares one helper and one database; the
     * first getDatabase call creates it.
     */
    private static DatabaseHelper databaseHelper;

    public static void setAuth(String auth) {
        authority = auth;
        // FavoriteDbManager.CONTENT_URI is rebuilt here, so only URIs read from it after this call
        // point at the new authority.
        FavoriteDbManager.CONTENT_URI = Uri.parse("content://" + auth + "/" + FAVORITE_TABLE);
    }

    /**
     * Synchronized so two concurrent first calls don't create two helpers; the static helper holds
     * the application context, not the caller's.
     */
    private static synchronized SQLiteDatabase getDatabase(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context.getApplicationContext());
        }
        return databaseHelper.getWritableDatabase();
    }

    private static String tableOf(Uri uri) {
        if (uri.getPathSegments().isEmpty() || !FAVORITE_TABLE.equals(uri.getPathSegments().get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return FAVORITE_TABLE;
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
        Cursor cursor = getDatabase(getContext()).query(tableOf(uri), projection, selection, selectionArgs, null,
                null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getDatabase(getContext()).insert(tableOf(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure; then null comes back and no change is
        // notified.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getDatabase(getContext()).update(tableOf(uri), values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = getDatabase(getContext()).delete(tableOf(uri), selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ContactId has no unique constraint, so inserting the same contact twice yields two
            // rows.
            db.execSQL("CREATE TABLE " + FAVORITE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ContactId INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // There is only version 1 so far.
        }
    }
}
