/*
 * Wraps the SQLite table EabGroupTable behind a process-wide singleton; each row holds a group's
 * name, URI, etag and member count. initialize must run before getInstance returns a non-null
 * object. It also stores the database helper in a static field that every method reads, so nothing
 * here works until initialize or setDatabaseHelper has been called. Writes insert, update or
 * delete rows keyed by GroupName. Reads open a cursor, copy out the wanted columns and close the
 * cursor in a finally block. getGroupList takes each group's member count from EabManager, not
 * from the stored column.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

public final class EabGroupTable {

    /**
     * Set once by initialize and never cleared here, so getInstance returns null until then.
     */
    private static EabGroupTable instance = null;
    /**
     * Shared by the static and instance methods alike, so replacing it through setDatabaseHelper
     * redirects every later call.
     */
    private static EabDatabaseHelper databaseHelper = null;

    /**
     * The constructor writes the static helper, so the first initialize call decides it. Later
     * initialize calls build no new instance and keep that helper.
     */
    private EabGroupTable(EabDatabaseHelper dbHelper) {
        super();
        EabGroupTable.databaseHelper = dbHelper;
    }

    /**
     * Runs a plain SELECT with no ordering, so callers that read only the first row get whichever
     * matching row the database returns first.
     */
    private static Cursor query(String[] columns, String selection,
            String[] selectionArgs, String groupBy) {
        SQLiteDatabase db = EabGroupTable.databaseHelper.getWritableDatabase();
        return db.query("EabGroupTable", columns, selection, selectionArgs, null, null, null);
    }

    protected static EabGroupTable getInstance() {
        return instance;
    }

    protected static void insert(ContentValues initialValues) {
        SQLiteDatabase db = EabGroupTable.databaseHelper.getWritableDatabase();
        db.insert("EabGroupTable", null, initialValues);
    }

    private static void update(ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = EabGroupTable.databaseHelper.getWritableDatabase();
        db.update("EabGroupTable", values, whereClause, whereArgs);
    }

    /**
     * Synchronized so two threads cannot both see a null instance and build two objects; repeated
     * calls do nothing.
     */
    protected synchronized static void initialize(EabDatabaseHelper dbHelper) {
        if (EabGroupTable.instance == null) {
            EabGroupTable.instance = new EabGroupTable(dbHelper);
        }
    }

    /**
     * Deletes every row but keeps the table and the singleton.
     */
    protected static void clearAll() {
        SQLiteDatabase db = EabGroupTable.databaseHelper.getWritableDatabase();
        db.delete("EabGroupTable", null, null);
    }

    private static Cursor rawQuery(String sql) {
        SQLiteDatabase db = EabGroupTable.databaseHelper.getWritableDatabase();
        return db.rawQuery(sql, null);
    }

    protected final void setDatabaseHelper(EabDatabaseHelper databaseHelper) {
        EabGroupTable.databaseHelper = databaseHelper;
    }

    /**
     * MemberCount starts at 0 in the row, but getGroupList reports the count kept by EabManager,
     * so callers must update that map as well. Always returns 0, because insert discards the new
     * row id.
     */
    protected final int insertGroup(String groupName, String groupUri, String etag) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("GroupName", groupName);
        initialValues.put("GroupUri", groupUri);
        initialValues.put("Etag", etag);
        initialValues.put("MemberCount", 0);

        insert(initialValues);
        return 0;
    }

    /**
     * Renames every row whose GroupName equals originGroupName and replaces its etag, leaving
     * GroupUri and MemberCount as they were. Returns 0 however many rows changed.
     */
    protected final int updateGroup(String originGroupName, String newGroupName, String etag) {
        ContentValues values = new ContentValues();
        values.put("GroupName", newGroupName);
        values.put("Etag", etag);

        String whereClause = "GroupName=?";
        String[] whereArgs = new String[] { originGroupName };
        update(values, whereClause, whereArgs);
        return 0;
    }

    protected final int updateMemberCount(String groupName, int memberCount) {
        ContentValues values = new ContentValues();
        values.put("MemberCount", Integer.valueOf(memberCount));

        String whereClause = "GroupName=?";
        String[] whereArgs = new String[] { groupName };
        update(values, whereClause, whereArgs);
        return 0;
    }

    /**
     * Removes all rows with this name; a name with no row changes nothing and still returns 0.
     */
    protected final int deleteGroup(String groupName) {
        SQLiteDatabase db = EabGroupTable.databaseHelper.getWritableDatabase();
        String whereClause = "GroupName=?";
        String[] whereArgs = new String[] { groupName };
        db.delete("EabGroupTable", whereClause, whereArgs);
        return 0;
    }

    /**
     * Any matching row gives true. A query exception is logged and treated as no match. The
     * finally block closes the cursor even though the return happens inside try.
     */
    protected final boolean isGroupExist(String groupName) {
        Cursor cursor = null;

        String[] columns = new String[] { "_id", "GroupUri" };
        String selection = "GroupName=?";
        String[] selectionArgs = new String[] { groupName };

        try {
            cursor = query(columns, selection, selectionArgs, null);
            return (cursor != null && cursor.getCount() > 0);
        } catch (Exception e) {
            LogApi.e("EAB_EabGroupTable", "isGroupExist get Exception" + e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A null name skips the query and returns null. Index 1 is GroupUri because of the order of
     * the columns array. With duplicate names, the first returned row wins.
     */
    protected final String getGroupUri(String groupName) {
        String groupUri = null;

        String[] columns = new String[] { "_id", "GroupUri" };
        String selection = "GroupName=?";
        String[] selectionArgs = new String[] { groupName };

        if (groupName != null) {
            Cursor cursor = null;
            try {
                cursor = query(columns, selection, selectionArgs, null);

                if (cursor != null) {
                    // On an empty cursor, moveToFirst leaves it after the last row, which is how
                    // the isAfterLast check detects no match.
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        groupUri = cursor.getString(1);
                    }
                }
            } catch (Exception e) {
                LogApi.e("EAB_EabGroupTable", "getGroupUri get Exception" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return groupUri;
    }

    /**
     * The reverse of getGroupUri: index 1 is GroupName here, and both no match and an exception
     * give null.
     */
    protected final String getGroupName(String groupUri) {
        String groupName = null;

        String[] columns = new String[] { "_id", "GroupName" };
        String selection = "GroupUri=?";
        String[] selectionArgs = new String[] { groupUri };

        Cursor cursor = null;
        try {
            cursor = query(columns, selection, selectionArgs, null);

            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    groupName = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabGroupTable", "getGroupName get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return groupName;
    }

    /**
     * Indexes 1, 2 and 3 follow the SELECT order GroupUri, GroupName, Etag. An empty table gives
     * an empty list. An exception before the list is created gives null, and one thrown mid-loop
     * returns the rows added so far.
     */
    protected final List getGroupList() {
        Cursor cursor = null;
        List group_list = null;

        try {
            String sql = "SELECT _id,GroupUri,GroupName,Etag FROM EabGroupTable";
            cursor = rawQuery(sql);

            if (cursor != null) {
                group_list = new ArrayList();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    EabGroup eabGroup = new EabGroup();
                    String groupName = cursor.getString(2);

                    eabGroup.setGroupUri(cursor.getString(1));
                    eabGroup.setGroupName(groupName);
                    eabGroup.setEtag(cursor.getString(3));

                    // set member count from memberCountMap
                    EabManager eabMgr = EabManager.getInstance();
                    // The count comes from EabManager's in-memory map, which gives 0 for unknown
                    // names. If EabManager was never initialized, getInstance is null and the
                    // resulting exception ends the loop through the catch block.
                    int memberCount = eabMgr.getMemberCount(groupName);
                    eabGroup.setMemberCount(memberCount);

                    group_list.add(eabGroup);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabGroupTable", "getGroupList get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (group_list == null) {
            LogApi.e("EAB_EabGroupTable", "getGroupNameList group_list == null");
        } else {
            LogApi.e("EAB_EabGroupTable", "getGroupNameList group_list != null");
        }
        return group_list;
    }

    /**
     * EabManager.initialize uses this to rebuild member counts. It follows the same rules as
     * getGroupList: empty list for an empty table, null or a partial list on an exception.
     */
    protected final List getGroupNameList() {
        List groupNameList = null;
        Cursor cursor = null;

        try {
            String sql = "SELECT _id,GroupName FROM EabGroupTable";
            cursor = rawQuery(sql);

            if (cursor != null) {
                groupNameList = new ArrayList();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    groupNameList.add(cursor.getString(1));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabGroupTable", "getGroupNameList get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return groupNameList;
    }
}
