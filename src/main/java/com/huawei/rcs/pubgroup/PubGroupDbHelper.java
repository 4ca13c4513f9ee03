/*
 * Creates and opens the SQLite file that holds public group rows and group-to-member mapping rows.
 * It is shared as one lazily built instance. The group table schema is fixed, while the mapping
 * table gets an extra MyDisplayName column only when extendedMappingColumns is true at the moment
 * the tables are first created. A version change drops both tables and rebuilds them, losing their
 * contents.
 */
package com.huawei.rcs.pubgroup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PubGroupDbHelper extends SQLiteOpenHelper
{
    /**
     * This flag is read only in onCreate, which SQLiteOpenHelper runs when the database file is
     * first created. It must be set before that first open; changing it later has no effect until
     * the tables are rebuilt.
     */
    protected static Boolean extendedMappingColumns = Boolean.valueOf(false);
    private final static int DATABASE_VERSION = 1;
    private static PubGroupDbHelper instance = null;

    private PubGroupDbHelper(Context context, String dbFileName)
    {
        super(context, dbFileName, null, DATABASE_VERSION);
    }
    
    /**
     * The first call's context and dbName decide the file. Later calls return the same helper and
     * ignore their arguments until clearInstance resets it.
     */
    protected synchronized static PubGroupDbHelper getInstance(Context context, String dbName)
    {
        if (instance == null)
        {
            instance = new PubGroupDbHelper(context, dbName);
        }
        
        return instance;
    }
    
    /**
     * This only drops the static reference. The next getInstance builds a new helper, possibly for
     * a different file. PubGroupTable keeps whatever helper it was given until setDatabase
     * replaces it.
     */
    public synchronized static void clearInstance()
    {
        instance = null;
    } 
    
    @Override
    public final void onCreate(SQLiteDatabase db)
    {        
        // GroupUri has no unique constraint, so repeated inserts for the same group produce
        // several rows. Lookups by GroupUri read the first one returned.
        db.execSQL("CREATE TABLE PubGroupTable "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, GroupUri TEXT, GroupUrl TEXT, GroupName TEXT,"
                + "  GroupNumber TEXT,"
                + "  Description TEXT,"
                + "  Bulletin TEXT,"
                + "  Administrator TEXT,"
                + "  EstablishDate TEXT,"
                + "  PermitType INTEGER,"
                + "  Etag TEXT); ");
        if (extendedMappingColumns.booleanValue())
        {
            db.execSQL("CREATE TABLE PubGroupMappingTable (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " GroupUri TEXT, ContactUri TEXT, IsOwner INTEGER, "
                    + " Status INTEGER, MyDisplayName TEXT); ");
        }
        else
        {
            db.execSQL("CREATE TABLE PubGroupMappingTable (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " GroupUri TEXT, ContactUri TEXT, IsOwner INTEGER,"
                    + "  Status INTEGER); ");
        }
    }
    
    /**
     * Since DATABASE_VERSION is 1, this runs only when that constant is raised. It discards all
     * stored groups and mappings rather than migrating them.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS PubGroupTable");
        db.execSQL("DROP TABLE IF EXISTS PubGroupMappingTable");
        onCreate(db);
    }
}
