package com.huawei.rcs.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The favorite contacts, kept by ContactProvider: one row per favorite with its ContactId. init
 * must run before the other calls.
 */
public final class FavoriteDbManager {
    /**
     * The favorites table; ContactProvider.setAuth moves it to the declared authority.
     */
    public static Uri CONTENT_URI = Uri.parse("content://" + ContactProvider.authority + "/favorite");

    private static ContentResolver resolver;

    private FavoriteDbManager() {
    }

    public static void init(Context context) {
        resolver = context.getContentResolver();
    }

    public static Uri insert(Uri uri, ContentValues values) {
        return resolver.insert(uri, values);
    }

    public static int delete(Uri uri, String where, String[] whereArgs) {
        return resolver.delete(uri, where, whereArgs);
    }

    public static Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
