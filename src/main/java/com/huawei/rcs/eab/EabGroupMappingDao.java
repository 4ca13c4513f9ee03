/*
 * Reads and writes rows of EabGroupMappingTable, each linking a group name to a contact URI,
 * through the helper given to initialize. The helper and the single instance live in static fields
 * shared by all callers. initialize or setDatabaseHelper must therefore run before any method
 * here; until then the helper is null and database calls fail. Write methods return 0 on success
 * and 1 when a required argument is null. Lookups return an empty list when the query fails.
 * Renaming or removing a group here changes only mapping rows, not EabGroupTable.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EabGroupMappingDao {
    private static EabGroupMappingDao instance = null;

    /**
     * Static, yet assigned by the constructor and by setDatabaseHelper; the last assignment wins
     * for every user of the class.
     */
    private static EabDatabaseHelper databaseHelper = null;

    private EabGroupMappingDao(EabDatabaseHelper helper) {
        databaseHelper = helper;
    }

    /**
     * Opens the writable database even for reads. On failure it returns null instead of throwing,
     * which is why every caller checks the cursor for null.
     */
    private static Cursor query(String[] columns, String selection, String[] selectionArgs,
            String orderBy) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("EabGroupMappingTable", columns, selection,
                    selectionArgs, null, null, null);
        } catch (Exception e) {
            LogApi.e("EAB_EabGroupMappingTable", "query get Exception" + e.getMessage());
        }
        return cursor;
    }

    /**
     * Null until initialize has run.
     */
    protected static EabGroupMappingDao getInstance() {
        return instance;
    }

    private static void insert2(ContentValues values) {
        // SQLiteDatabase.insert returns -1 on a constraint error instead of throwing, so callers
        // see no error.
        databaseHelper.getWritableDatabase().insert("EabGroupMappingTable", null, values);
    }

    /**
     * Only the first call creates the instance. A later call with another helper is ignored;
     * setDatabaseHelper is the way to switch helpers.
     */
    protected static synchronized void initialize(EabDatabaseHelper helper) {
        if (instance == null) {
            instance = new EabGroupMappingDao(helper);
        }
    }

    private static void delete(String whereClause, String[] whereArgs) {
        databaseHelper.getWritableDatabase().delete("EabGroupMappingTable", whereClause, whereArgs);
    }

    protected static boolean insertAll(List mappings) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        StringBuilder builder = new StringBuilder(70);

        builder.append("INSERT INTO EabGroupMappingTable").append(" (GroupName, ContactUri) values (?, ?)");
        // One compiled statement is reused for every row. Its bindings are cleared after each
        // insert so that no value carries into the next row.
        SQLiteStatement statement = database.compileStatement(builder.toString());
        try {
            // All inserts share one transaction, so the batch is written completely or not at all.
            database.beginTransaction();
            Iterator iterator = mappings.iterator();
            while (iterator.hasNext()) {
                EabGroupMapping mapping = (EabGroupMapping) iterator.next();

                if (mapping.getGroupName() != null) {
                    statement.bindString(1, mapping.getGroupName());
                } else {
                    statement.bindNull(1);
                }

                if (mapping.getContactUri() != null) {
                    statement.bindString(2, mapping.getContactUri());
                } else {
                    statement.bindNull(2);
                }

                statement.executeInsert();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            // The batch is rolled back when the transaction ends below.
        } finally {
            statement.close();
            // If an exception occurred, setTransactionSuccessful was never reached, so ending the
            // transaction discards every row inserted so far. The fallback below therefore starts
            // from an empty table state and does not duplicate rows.
            database.endTransaction();
        }
        // Fall back to inserting the mappings one by one
        Iterator iterator = mappings.iterator();
        // Each row goes through insert2, so a failing row is skipped instead of stopping the rest;
        // the method returns true either way.
        while (iterator.hasNext()) {
            EabGroupMapping mapping = (EabGroupMapping) iterator.next();

            ContentValues values = EabGroupMapping.toContentValues(mapping);
            insert2(values);
        }
        return true;
    }

    protected static void clearAll() {
        // A null where clause deletes every mapping row.
        databaseHelper.getWritableDatabase().delete("EabGroupMappingTable", null, null);
    }

    /**
     * Collects the GroupName of every row that matches the contact URI; an empty list means the
     * contact is in no group.
     */
    private List getGroupNamesByContactUri(String contactUri) {
        ArrayList groupNames = new ArrayList();
        String[] columns = { "_id", "GroupName" };

        String[] selectionArgs = { contactUri };
        Cursor cursor = null;
        try {
            cursor = query(columns, "ContactUri=?", selectionArgs, null);

            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop body
                // does not run.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    groupNames.add(cursor.getString(1));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabGroupMappingTable", "getGroupNameByContactUri get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupNames;
    }

    /**
     * Deletes every membership of the group; it returns 0 even when no row matched.
     */
    protected final int removeGroup(String groupName) {
        if (groupName != null) {
            delete("GroupName=?", new String[] { groupName });
            return 0;
        }
        return 1;
    }

    /**
     * Moves all memberships to the new name in one update; a result of 0 does not mean any row
     * changed.
     */
    protected final int renameGroup(String oldName, String newName) {
        ContentValues values = new ContentValues();

        if ((oldName != null) && (newName != null)) {
            values.put("GroupName", newName);
            String[] whereArgs = { oldName };
            databaseHelper.getWritableDatabase().update("EabGroupMappingTable", values, "GroupName=?",
                    whereArgs);

            return 0;
        }
        return 1;
    }

    /**
     * Existing pairs are not checked, so adding the same membership twice stores two rows.
     */
    protected final int addMapping(String groupName, String contactUri) {
        ContentValues values = new ContentValues();

        if ((groupName != null) && (contactUri != null)) {
            values.put("GroupName", groupName);
            values.put("ContactUri", contactUri);
            insert2(values);

            return 0;
        }
        return 1;
    }

    protected final List getContactUriList(String groupName) {
        ArrayList contactUris = new ArrayList();

        String[] columns = { "_id", "GroupName", "ContactUri" };

        // A null name is searched as the empty string. SQL NULL never equals a bound value, so
        // rows whose GroupName is NULL are not returned.
        if (groupName == null) {
            groupName = "";
        }

        String[] selectionArgs = { groupName };
        Cursor cursor = null;
        try {
            cursor = query(columns, "GroupName=?", selectionArgs, null);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Column 2 is ContactUri, following the columns array above.
                    contactUris.add(cursor.getString(2));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabGroupMappingTable", "getContactUriList get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactUris;
    }

    protected final void setDatabaseHelper(EabDatabaseHelper helper) {
        databaseHelper = helper;
    }

    protected final int removeMapping(String groupName, String contactUri) {
        // Always returns 0, whether or not a row was deleted.
        delete("GroupName=? AND ContactUri=?", new String[] { groupName, contactUri });
        return 0;
    }

    /**
     * Runs the same query and returns the same list as getGroupNamesByContactUri, but is callable
     * from outside the class.
     */
    protected final List getGroupNameList(String contactUri) {
        ArrayList groupNames = new ArrayList();

        String[] columns = { "_id", "GroupName" };

        String[] selectionArgs = { contactUri };
        Cursor cursor = null;
        try {
            cursor = query(columns, "ContactUri=?", selectionArgs, null);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    groupNames.add(cursor.getString(1));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabGroupMappingTable", "getGroupNameList get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupNames;
    }

    protected final boolean isGroupEmpty(String contactUri) {
        List groupNames = getGroupNamesByContactUri(contactUri);

        // True when the URI appears in no mapping row. This includes the case where the query
        // failed and the list stayed empty.
        if ((groupNames == null) || (groupNames.size() == 0)) {
            return true;
        }
        return false;
    }

    protected final boolean isContactInGroup(String groupName, String contactUri) {
        String[] columns = { "_id", "GroupName", "ContactUri" };

        // A null group name returns false without querying.
        if (groupName != null) {
            String[] selectionArgs = new String[] { groupName, contactUri };
            Cursor cursor = null;
            try {
                cursor = query(columns, "GroupName=? AND ContactUri=?", selectionArgs, null);

                // Any match counts, so a pair stored twice still gives true. The finally block
                // closes the cursor before the early return completes.
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    return true;
                }
            } catch (Exception e) {
                LogApi.e("EAB_EabGroupMappingTable", "isContactInGroup get Exception" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }
}
