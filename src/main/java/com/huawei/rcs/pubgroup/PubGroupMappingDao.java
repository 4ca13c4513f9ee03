/*
 * Stores and reads rows of PubGroupMappingTable, each linking a group URI to one member contact
 * URI with an owner flag, a status and, when PubGroupDbHelper.extendedMappingColumns is set, a
 * display name. initialize creates the single instance and getInstance fetches it. Every method
 * goes through the static helper and asks it for a writable database. Reads pass through
 * queryMappings and deletes through deleteMappings, matching on GroupUri alone or on GroupUri plus
 * ContactUri. The extendedMappingColumns flag decides whether MyDisplayName is written and read,
 * so it has to agree with the table's schema.
 */
package com.huawei.rcs.pubgroup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

public final class PubGroupMappingDao {

    /**
     * Stays null until initialize runs, so getInstance returns null before then.
     */
    private static PubGroupMappingDao instance = null;
    /**
     * Static and shared by every method, including the static query and delete helpers; the
     * constructor sets it and setHelper can replace it.
     */
    private static PubGroupDbHelper helper = null;

    private PubGroupMappingDao(PubGroupDbHelper dbHelper) {
        // 防止外部初始化
        helper = dbHelper;
    }

    protected static PubGroupMappingDao getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Later calls do
     * nothing, so a different dbHelper passed after the first call is ignored; setHelper is the
     * way to change it.
     */
    protected static synchronized void initialize(PubGroupDbHelper dbHelper) {
        // 初始化接口
        if (instance == null) {
            instance = new PubGroupMappingDao(dbHelper);
        }
    }

    /*For each record for create group, insert membership mapping between groupUri and contact*/
    protected final int insertMember(String groupUri, MemberInfo members) {
        // Builds one row for the member and always returns 0; the row id from insert is not passed
        // back to the caller.
        ContentValues values = new ContentValues();
        values.put("GroupUri", groupUri);
        values.put("ContactUri", members.getUri());
        values.put("IsOwner", members.getIsOwner());
        values.put("Status", members.getStatus());
        if (PubGroupDbHelper.extendedMappingColumns)
            values.put("MyDisplayName", members.getMyDisplayName());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert("PubGroupMappingTable", null, values);
        return 0;
    }

    /*Find out member of one group, from mapping between groupUri and contact, and return list
     * of members information*/
    protected final List getMembers(String groupUri) {
        String[] whereArgs = null;
        List listMap = new ArrayList();
        String queryStr = "GroupUri=?";
        String[] columns = null;
        // The column order fixes the cursor indexes read below: 0 ContactUri, 1 IsOwner, 2 Status,
        // and 3 MyDisplayName only in the extended layout.
        if (PubGroupDbHelper.extendedMappingColumns) {
            columns = new String[] {"ContactUri", "IsOwner",
                    "Status", "MyDisplayName"
                    };

        } else {
            columns = new String[] {"ContactUri", "IsOwner",
                    "Status"
                    };
        }
        whereArgs = new String[] {groupUri
        };
        Cursor memberCursor = null;
        try {
            memberCursor = queryMappings(columns, queryStr, whereArgs, null);
            if (memberCursor != null) {
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // is skipped and an empty list is returned; null is returned only when the query
                // yields no cursor.
                memberCursor.moveToFirst();
                String myDisplayName = "";
                while (!memberCursor.isAfterLast()) {
                    MemberInfo member = new MemberInfo();
                    String uri = memberCursor.getString(0);
                    int isOwner = memberCursor.getInt(1);
                    int status = memberCursor.getInt(2);
                    if (PubGroupDbHelper.extendedMappingColumns)
                        myDisplayName = memberCursor.getString(3);
                    // Only a stored value of exactly 1 marks an owner; 0, 2 or any other number
                    // maps to false.
                    if (isOwner == 1)
                        member.setIsOwner(true);
                    else
                        member.setIsOwner(false);
                    member.setUri(uri);
                    member.setStatus(status);
                    if (PubGroupDbHelper.extendedMappingColumns)
                        member.setMyDisplayName(myDisplayName);
                    listMap.add(member);
                    memberCursor.moveToNext();
                }
            } else {
                listMap = null;
            }
        } finally {
            // Closing in finally releases the cursor even if a read or a MemberInfo setter throws.
            if (memberCursor != null) {
                memberCursor.close();
            }
        }
        return listMap;
    }

    /*Delete all membership mapping from group and members, for record delete group*/
    protected final int deleteMembersByGroup(String groupUri) {
        // Removes every member row of the group in one delete, and returns 0 whether or not any
        // rows matched.
        deleteMappings("GroupUri=?", new String[] {groupUri
        });
        return 0;
    }

    /*Command to delete one member from mapping between one group and members*/
    protected final int deleteMember(String groupUri, String contactUri) {
        deleteMappings("GroupUri=? AND ContactUri=?", new String[] {groupUri, contactUri
        });
        return 0;
    }

    /*Command to update mapping information between group and members based on groupUri and Contact*/
    protected final int updateMember(String groupUri, MemberInfo members) {
        ContentValues values = new ContentValues();
        values.put("GroupUri", groupUri);
        values.put("ContactUri", members.getUri());
        values.put("IsOwner", members.getIsOwner());
        values.put("Status", members.getStatus());
        if (PubGroupDbHelper.extendedMappingColumns) {
            values.put("MyDisplayName", members.getMyDisplayName());
            LogApi.i("updateMember : myDisplayName ", members.getMyDisplayName());
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rows are matched by the groupUri argument and the member's own URI, so the key columns
        // written equal the ones matched. If no row matches, nothing is inserted.
        db.update("PubGroupMappingTable", values, "GroupUri=? AND ContactUri=?",
                new String[]{groupUri, members.getUri()});
        return 0;
    }

    private static Cursor queryMappings(String[] columns, String selection, String[] selectionArgs,
            String orderBy) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Passes no grouping, having or ordering, so rows come back in whatever order SQLite
        // returns them.
        return db.query("PubGroupMappingTable", columns, selection, selectionArgs, null, null, null);
    }

    private static void deleteMappings(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("PubGroupMappingTable", whereClause, whereArgs);
    }

    /**
     * Replaces the helper for the single shared instance and for every later query, insert, update
     * and delete.
     */
    protected final void setHelper(PubGroupDbHelper dbHelper) {
        helper = dbHelper;
    }

    protected final boolean hasMember(String groupuri, String contacturi) {
        boolean membercount = false;
        String queryStr = "GroupUri=? AND ContactUri=?";
        String[] columns = new String[] {"GroupUri", "ContactUri"
        };
        String[] whereArgs = new String[] {groupuri, contacturi
        };
        Cursor memberCursor = null;
        try {
            memberCursor = queryMappings(columns, queryStr, whereArgs, null);
            // One matching row or several both count as membership.
            if ((memberCursor != null) && (memberCursor.getCount() > 0)) {
                membercount = true;
            }
        } finally {
            if (memberCursor != null) {
                memberCursor.close();
            }
        }
        return membercount;
    }

    protected final MemberInfo getMember(String groupUri, String contactUri) {
        Cursor cursor = null;
        String queryStr = "GroupUri=? AND ContactUri=?";
        String[] columns = new String[] {"ContactUri", "IsOwner",
                "Status", "MyDisplayName"
                };
        String[] whereArgs = new String[] {groupUri, contactUri
        };
        // A new MemberInfo is returned even when no row matches, so callers get default fields
        // rather than null; hasMember tells the two cases apart. If several rows match, the loop
        // overwrites this one object and the last row's values are kept.
        MemberInfo member = new MemberInfo();
        try {
            cursor = queryMappings(columns, queryStr, whereArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String uri = cursor.getString(0);
                    int isOwner = cursor.getInt(1);
                    int status = cursor.getInt(2);
                    String myDisplayName = cursor.getString(3);
                    if (isOwner == 1)
                        member.setIsOwner(true);
                    else
                        member.setIsOwner(false);
                    member.setUri(uri);
                    member.setStatus(status);
                    member.setMyDisplayName(myDisplayName);
                    LogApi.i("getMemberInfoByGroupUriAndContactUri", "myDisplayName:"
                            + member.getMyDisplayName());
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return member;
    }
}
