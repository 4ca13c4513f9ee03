/*
 * Opens and versions the SQLite store for the EAB data as one shared helper at schema version 4. A
 * new file runs onCreate, which builds the contact, stranger, group and group-mapping tables
 * directly in their version 4 shape. An older file runs onUpgrade instead, which adds columns step
 * by step from its stored version. Both paths must end with the same columns, so a new column
 * belongs both in the CREATE statement and in a new upgrade step, together with a raised version
 * number. Callers such as EabGroupMappingDao open their connections through this helper.
 */
package com.huawei.rcs.eab;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.rcs.log.LogApi;

public final class EabDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared across the process; the first getInstance call sets it and only clearInstance resets
     * it.
     */
    private static EabDatabaseHelper instance = null;

    private EabDatabaseHelper(Context context, String name) {
        // 4 is the schema version; SQLiteOpenHelper compares it with the version stored in the
        // file to choose onCreate, onUpgrade or nothing. Raising it needs a matching upgrade case
        // below.
        super(context, name, null, 4);
    }

    /**
     * Synchronized so that two threads cannot build two helpers. Context and name count only on
     * the first call; later calls get the existing helper even when they pass another name.
     */
    protected static synchronized EabDatabaseHelper getInstance(Context context, String name) {
        if (instance == null) {
            instance = new EabDatabaseHelper(context, name);
        }
        return instance;
    }

    /**
     * Does not close the old helper; the next getInstance builds a fresh one.
     */
    public static synchronized void clearInstance() {
        instance = null;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // Columns that upgrade steps add (PocNum through City, ContactType, DisplayName,
        // Description, HomePhone) are listed here too, so new and upgraded files end with the same
        // contact table.
        database
                .execSQL("CREATE TABLE EabContactTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, NativeName TEXT, Account TEXT,  ServiceNumber TEXT,  Uri TEXT,  WorkId TEXT,  Gender TEXT,  Title TEXT,  Company TEXT,  Department TEXT,  MobilePhone TEXT,  FixedPhone TEXT,  OtherPhone TEXT,  Fax TEXT,  Extension TEXT,  Email TEXT,  ZipCode TEXT,  Address TEXT,  Signature TEXT,  PinYin TEXT,  SortKey TEXT,  IsStranger INTEGER,  Etag TEXT,  TimeStamp TEXT,  PocNum TEXT,  MsgNum TEXT,  AutoTel TEXT,  OfficeTel TEXT,  HomeTel TEXT,  SecondHomeTel TEXT,  SecondOfficeTel TEXT,  SecondMobileTel TEXT,  HomeAddress TEXT,  OfficeAddress TEXT,  OtherAddress TEXT,  Age INTEGER,  Birthday TEXT,  Interest TEXT,  Country TEXT,  Zone TEXT,  City TEXT,  ContactType INTEGER NOT NULL DEFAULT 0,  DisplayName TEXT,  Description TEXT,  HomePhone TEXT); ");
        // SQLite rejects a second contact row with the same Uri. Rows with a NULL Uri can still
        // repeat, because SQLite treats NULLs as distinct in unique indexes.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS PK_Uri on EabContactTable(Uri);");
        // Same columns as the contact table except ContactType, DisplayName and Description. This
        // matches the upgrade path, where step 2 adds those three to the contact table only. There
        // is no unique index on this table.
        database.execSQL("CREATE TABLE EabStrangerTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, NativeName TEXT, Account TEXT,  ServiceNumber TEXT,  Uri TEXT,  WorkId TEXT,  Gender TEXT,  Title TEXT,  Company TEXT,  Department TEXT,  MobilePhone TEXT,  FixedPhone TEXT,  OtherPhone TEXT,  Fax TEXT,  Extension TEXT,  Email TEXT,  ZipCode TEXT,  Address TEXT,  Signature TEXT,  PinYin TEXT,  SortKey TEXT,  IsStranger INTEGER,  Etag TEXT,  TimeStamp TEXT,  PocNum TEXT,  MsgNum TEXT,  AutoTel TEXT,  OfficeTel TEXT,  HomeTel TEXT,  SecondHomeTel TEXT,  SecondOfficeTel TEXT,  SecondMobileTel TEXT,  HomeAddress TEXT,  OfficeAddress TEXT,  OtherAddress TEXT,  Age INTEGER,  Birthday TEXT,  Interest TEXT,  Country TEXT,  Zone TEXT,  City TEXT,  HomePhone TEXT); ");
        database.execSQL("CREATE TABLE EabGroupTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, GroupUri TEXT, GroupName TEXT, MemberCount INTEGER, Etag TEXT); ");
        // One row per group membership, keyed by group name and contact URI; no constraint stops
        // the same pair from being stored twice.
        database.execSQL("CREATE TABLE EabGroupMappingTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, GroupName TEXT, ContactUri TEXT); ");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogApi.d("EAB_EabDatabaseHelper", "Upgrading database from version " + oldVersion + " to " + newVersion + ".");
        // Upgrade steps fall through to the next one; a failed step stops the upgrade.
        switch (oldVersion) {
            // Each step runs in its own transaction inside SQLiteOpenHelper's. A failed step
            // throws, so the whole upgrade is rolled back, the version stays old and the next
            // open tries it again.
            case 1:
                // Example: a file at version 2 opened at version 4 enters case 2, adds its
                // columns, then falls into case 3 and adds HomePhone. The newVersion guards stop
                // the chain when the target is lower, so 1 to 2 runs only this step.
                if (newVersion > 1) {
                    database.beginTransaction();
                    try {
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN PocNum TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN MsgNum TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN AutoTel TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN OfficeTel TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN HomeTel TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN SecondHomeTel TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN SecondOfficeTel TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN SecondMobileTel TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN HomeAddress TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN OfficeAddress TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN OtherAddress TEXT;");
                        // Rows that already exist receive 0 for Age through this default.
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN Age INTEGER default 0;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN Birthday TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN Interest TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN Country TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN Zone TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN City TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN PocNum TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN MsgNum TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN AutoTel TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN OfficeTel TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN HomeTel TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN SecondHomeTel TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN SecondOfficeTel TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN SecondMobileTel TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN HomeAddress TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN OfficeAddress TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN OtherAddress TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN Age INTEGER default 0;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN Birthday TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN Interest TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN Country TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN Zone TEXT;");
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN City TEXT;");
                        database.setTransactionSuccessful();
                    } catch (Throwable e) {
                        LogApi.e("EAB_EabDatabaseHelper", e.getMessage());
                        // Aborts the upgrade so later steps never run on top of a half-applied
                        // schema.
                        throw new RuntimeException(e);
                    } finally {
                        database.endTransaction();
                    }
                }
            case 2:
                if (newVersion > 2) {
                    database.beginTransaction();
                    try {
                        // SQLite allows NOT NULL in ADD COLUMN only with a non-null default, so
                        // DEFAULT 0 is required here; existing rows get ContactType 0.
                        database
                                .execSQL("ALTER TABLE EabContactTable ADD COLUMN ContactType INTEGER NOT NULL DEFAULT 0;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN DisplayName TEXT;");
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN Description TEXT;");
                        // The group table is the only non-contact table this chain alters; its
                        // Etag column is already in the onCreate schema.
                        database.execSQL("ALTER TABLE EabGroupTable ADD COLUMN Etag TEXT;");
                        database.setTransactionSuccessful();
                    } catch (Throwable e) {
                        LogApi.e("EAB_EabDatabaseHelper", e.getMessage());
                        throw new RuntimeException(e);
                    } finally {
                        database.endTransaction();
                    }
                }
            case 3:
                if (newVersion > 3) {
                    database.beginTransaction();
                    try {
                        database.execSQL("ALTER TABLE EabContactTable ADD COLUMN HomePhone TEXT;");
                        // Both tables get HomePhone, which is the last column in each CREATE
                        // statement.
                        database.execSQL("ALTER TABLE EabStrangerTable ADD COLUMN HomePhone TEXT;");
                        database.setTransactionSuccessful();
                    } catch (Throwable e) {
                        // Last step; a failure aborts the upgrade like the earlier steps.
                        LogApi.e("EAB_EabDatabaseHelper", e.getMessage());
                        throw new RuntimeException(e);
                    } finally {
                        database.endTransaction();
                    }
                }
            // Any oldVersion outside 1 to 3 lands here and changes nothing.
            default:
                break;
        }
    }
}
