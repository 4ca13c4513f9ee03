/*
 * Stores, updates and reads rows of the SQLite table EabContactTable, looking contacts up by their
 * Uri column. One instance, made by init, carries no fields of its own: the database helper sits
 * in a static field that both the static and the instance methods read, so init must run before
 * any call. The static batch methods write many contacts through compiled statements inside a
 * single transaction. When a batch throws, they roll it back and redo the work row by row, calling
 * the instance methods through the stored instance. Reads go through queryContacts or rawQuery,
 * copy cursor rows into EabContact or EabContactSummary objects and close each cursor in a finally
 * block.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact management in database.
 */
public final class EabContactTable {
    /**
     * The single instance. It stays null until init runs, and getInstance does not create it on
     * demand.
     */
    private static EabContactTable instance = null;

    /**
     * Static, so every method, static or not, uses whichever helper was set last, either by the
     * constructor or by setDatabaseHelper.
     */
    private static EabDatabaseHelper dbHelper = null;

    /**
     * Writes the shared static helper field. Because the constructor is private, only init can run
     * it, and only once.
     */
    private EabContactTable(EabDatabaseHelper databaseHelper) {
        dbHelper = databaseHelper;
    }

    /**
     * Returns null if init has not been called yet, so callers must call init first.
     */
    protected static EabContactTable getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads calling init for the first time create only one instance.
     * Once the instance exists, the helper passed to a later init call is ignored;
     * setDatabaseHelper is the way to replace it.
     */
    protected static synchronized void init(EabDatabaseHelper databaseHelper) {
        if (instance == null) {
            instance = new EabContactTable(databaseHelper);
        }
    }

    /**
     * Although this is an instance method, it changes the static helper field, so it also
     * redirects the static batch and insert methods.
     */
    protected final void setDatabaseHelper(EabDatabaseHelper databaseHelper) {
        dbHelper = databaseHelper;
    }

    /**
     * Confirm if contact is exist in database
     */
    protected final boolean isExistContact(String contactUri) {
        // Starts as false and becomes true only after a row is read whose Uri matches exactly.
        boolean result = false;
        // Null and empty URIs both return false and run no query.
        if (TextUtils.isEmpty(contactUri)) {
            LogApi.e("EAB_EabContactTable", "isExistContact contactUri is empty");
        } else {
            // Column index 1 of the result is Uri, which the check below reads back.
            String sqlStr = "SELECT _id,Uri FROM EabContactTable WHERE Uri=?";
            Cursor cursor = null;
            try {
                cursor = rawQuery(sqlStr, new String[] { contactUri });
                // With no cursor there is nothing to inspect, so the method returns false; the
                // finally block still runs but has nothing to close.
                if (cursor == null) {
                    return result;
                }
                // On an empty result, moveToFirst leaves the cursor after the last row, so
                // isAfterLast then means that no row matched. Only the first matching row is
                // examined.
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    String uri = cursor.getString(1);
                    // The stored value must also equal the argument by Java String.equals, so the
                    // match is exact and case-sensitive in Java terms.
                    if (contactUri.equals(uri)) {
                        LogApi.i("EAB_EabContactTable", "isExistContact contactUri : "
                                + contactUri + " uri : " + uri);
                        result = true;
                    }
                }
            } catch (Exception e) {
                // Any exception during the query is logged, and the method returns false as if the
                // contact were absent.
                LogApi.e("EAB_EabContactTable", "isExistContact get Exception"
                        + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Add contact in database
     */
    protected static long insertContact(ContentValues initialValues) {
        // Static and independent of the instance, so the batch fallbacks can call it.
        // SQLiteDatabase.insert returns the new row id, or -1 on failure instead of throwing, so a
        // caller looping over contacts is not stopped by one bad row.
        return dbHelper.getWritableDatabase().insert("EabContactTable", null,
                initialValues);
    }

    /**
     * Update contact in database
     */
    protected final int updateContact(String contactUri, ContentValues values) {
        // The URI is passed as a bound argument for the Uri=? placeholder rather than being
        // spliced into the SQL.
        String[] selectionArgs = { contactUri };
        // Only the columns present in values are written. Every row whose Uri matches is changed,
        // and the other columns keep their stored values.
        dbHelper.getWritableDatabase().update("EabContactTable", values,
                "Uri=?", selectionArgs);
        // The number of rows that update reports is not passed on; this method returns 0 whether
        // or not any row matched.
        return 0;
    }

    /**
     * Add custom contact in database(include insert and update operation)
     */
    protected static void batchUpdateContactInfo(List contactList, List uriList) {
        // contactList must hold EabContact objects and uriList must hold String URIs. URIs in
        // uriList only get their TimeStamp refreshed, whether or not they also appear in
        // contactList.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The numbers are only starting capacities; each StringBuilder grows as the long SQL text
        // is appended.
        StringBuilder insertContact = new StringBuilder(80);
        StringBuilder updateContact = new StringBuilder(80);
        StringBuilder updateTimeStamp = new StringBuilder(30);

        // OR IGNORE makes a row that would break a table constraint be skipped instead of raising
        // an error, so the batch keeps going and the UPDATE that follows writes the values. The 45
        // placeholders match the 45 listed columns one for one.
        insertContact.append("INSERT OR IGNORE INTO EabContactTable")
                .append(" (ContactType, Name, NativeName, Account, ServiceNumber, Uri, WorkId, Gender, Title, Company, Department, ");
        insertContact.append("MobilePhone, FixedPhone, OtherPhone, Fax, Extension, Email, Zipcode, Address, Signature, DisplayName, Description, PinYin, SortKey, IsStranger, Etag, TimeStamp, ")
                .append("PocNum, MsgNum, AutoTel, OfficeTel, HomeTel, SecondHomeTel, SecondOfficeTel, SecondMobileTel, HomeAddress, OfficeAddress, OtherAddress, Age, Birthday, Interest, ")
                .append("Country, Zone, City, HomePhone) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // The SET list names the same 45 columns in the same order as the INSERT, so parameter n
        // means the same field in both statements and each value can be bound to both with one
        // index. The WHERE Uri placeholder is parameter 46.
        updateContact.append("UPDATE EabContactTable")
                .append(" SET ContactType=?, Name=?, NativeName=?, Account=?, ServiceNumber=?, Uri=?, WorkId=?, Gender=?, ");
        updateContact.append("Title=?, Company=?, Department=?, MobilePhone=?, FixedPhone=?, OtherPhone=?, Fax=?, Extension=?, Email=?, Zipcode=?, Address=?, Signature=?, ");
        updateContact.append("DisplayName=?, Description=?, PinYin=?, SortKey=?, IsStranger=?, Etag=?, TimeStamp=?, PocNum=?, MsgNum=?, AutoTel=?, OfficeTel=?, HomeTel=?, ");
        updateContact.append("SecondHomeTel=?, SecondOfficeTel=?, SecondMobileTel=?, HomeAddress=?, OfficeAddress=?, OtherAddress=?, Age=?, Birthday=?, Interest=?, ");
        updateContact.append("Country=?, Zone=?, City=?, HomePhone=? WHERE Uri=?");
        // "Timestamp" differs in letter case from the TimeStamp column used elsewhere; SQLite
        // column names are case-insensitive, so both name the same column.
        updateTimeStamp.append("UPDATE EabContactTable").append(" SET Timestamp=? WHERE Uri=?");

        // Each statement is compiled once, before the loop, and reused for every contact by
        // rebinding and clearing its parameters.
        SQLiteStatement insert = db
                .compileStatement(insertContact.toString());
        SQLiteStatement update = db
                .compileStatement(updateContact.toString());
        SQLiteStatement timeStampUpdate = db.compileStatement(updateTimeStamp
                .toString());
        try {
            // All inserts, updates and timestamp refreshes run in one transaction, so the batch
            // commits or rolls back as a whole.
            db.beginTransaction();
            // contactList and uriList must not be null. A null list throws here, and it throws
            // again in the fallback, because the fallback reads the same list.
            int size = contactList.size();
            for (int i = 0; i < size; i++) {
                // Each element must be an EabContact. Any other element throws a
                // ClassCastException, which sends control to the fallback, where the same cast
                // fails again.
                EabContact contact = (EabContact) contactList.get(i);

                // ContactType is bound as a number with no null branch. Each text field below gets
                // its own null check, because SQLiteStatement.bindString rejects null values,
                // while bindNull stores SQL NULL.
                insert.bindLong(1,
                        contact.getContactType());
                update.bindLong(1,
                        contact.getContactType());

                if (contact.getName() != null) {
                    insert.bindString(2, contact.getName());
                    update.bindString(2, contact.getName());
                } else {
                    insert.bindNull(2);
                    update.bindNull(2);
                }

                if (contact.getNativeName() != null) {
                    insert.bindString(3, contact.getNativeName());
                    update.bindString(3, contact.getNativeName());
                } else {
                    insert.bindNull(3);
                    update.bindNull(3);
                }

                if (contact.getAccount() != null) {
                    insert.bindString(4, contact.getAccount());
                    update.bindString(4, contact.getAccount());
                } else {
                    insert.bindNull(4);
                    update.bindNull(4);
                }

                if (contact.getServiceNumber() != null) {
                    insert.bindString(5, contact.getServiceNumber());
                    update.bindString(5, contact.getServiceNumber());
                } else {
                    insert.bindNull(5);
                    update.bindNull(5);
                }

                // The Uri is bound twice on the update: at 6 as the new column value and at 46 as
                // the WHERE key. With a null Uri the WHERE clause becomes Uri = NULL, which is
                // never true in SQL, so the update changes no row while the insert still runs.
                if (contact.getUri() != null) {
                    insert.bindString(6, contact.getUri());
                    update.bindString(6, contact.getUri());
                    update.bindString(46, contact.getUri());
                } else {
                    insert.bindNull(6);
                    update.bindNull(6);
                    update.bindNull(46);
                }

                if (contact.getWorkId() != null) {
                    insert.bindString(7, contact.getWorkId());
                    update.bindString(7, contact.getWorkId());
                } else {
                    insert.bindNull(7);
                    update.bindNull(7);
                }

                if (contact.getGender() != null) {
                    insert.bindString(8, contact.getGender());
                    update.bindString(8, contact.getGender());
                } else {
                    insert.bindNull(8);
                    update.bindNull(8);
                }

                if (contact.getTitle() != null) {
                    insert.bindString(9, contact.getTitle());
                    update.bindString(9, contact.getTitle());
                } else {
                    insert.bindNull(9);
                    update.bindNull(9);
                }

                if (contact.getCompany() != null) {
                    insert.bindString(10, contact.getCompany());
                    update.bindString(10, contact.getCompany());
                } else {
                    insert.bindNull(10);
                    update.bindNull(10);
                }

                if (contact.getDepartment() != null) {
                    insert.bindString(11, contact.getDepartment());
                    update.bindString(11, contact.getDepartment());
                } else {
                    insert.bindNull(11);
                    update.bindNull(11);
                }

                if (contact.getMobilePhone() != null) {
                    insert.bindString(12, contact.getMobilePhone());
                    update.bindString(12, contact.getMobilePhone());
                } else {
                    insert.bindNull(12);
                    update.bindNull(12);
                }

                if (contact.getFixedPhone() != null) {
                    insert.bindString(13, contact.getFixedPhone());
                    update.bindString(13, contact.getFixedPhone());
                } else {
                    insert.bindNull(13);
                    update.bindNull(13);
                }

                if (contact.getOtherPhone() != null) {
                    insert.bindString(14, contact.getOtherPhone());
                    update.bindString(14, contact.getOtherPhone());
                } else {
                    insert.bindNull(14);
                    update.bindNull(14);
                }

                if (contact.getFax() != null) {
                    insert.bindString(15, contact.getFax());
                    update.bindString(15, contact.getFax());
                } else {
                    insert.bindNull(15);
                    update.bindNull(15);
                }

                if (contact.getExtension() != null) {
                    insert.bindString(16, contact.getExtension());
                    update.bindString(16, contact.getExtension());
                } else {
                    insert.bindNull(16);
                    update.bindNull(16);
                }

                if (contact.getEmail() != null) {
                    insert.bindString(17, contact.getEmail());
                    update.bindString(17, contact.getEmail());
                } else {
                    insert.bindNull(17);
                    update.bindNull(17);
                }

                if (contact.getZipcode() != null) {
                    insert.bindString(18, contact.getZipcode());
                    update.bindString(18, contact.getZipcode());
                } else {
                    insert.bindNull(18);
                    update.bindNull(18);
                }

                if (contact.getAddress() != null) {
                    insert.bindString(19, contact.getAddress());
                    update.bindString(19, contact.getAddress());
                } else {
                    insert.bindNull(19);
                    update.bindNull(19);
                }

                if (contact.getSignature() != null) {
                    insert.bindString(20, contact.getSignature());
                    update.bindString(20, contact.getSignature());
                } else {
                    insert.bindNull(20);
                    update.bindNull(20);
                }

                if (contact.getDisplayName() != null) {
                    insert.bindString(21, contact.getDisplayName());
                    update.bindString(21, contact.getDisplayName());
                } else {
                    insert.bindNull(21);
                    update.bindNull(21);
                }

                if (contact.getDescription() != null) {
                    insert.bindString(22, contact.getDescription());
                    update.bindString(22, contact.getDescription());
                } else {
                    insert.bindNull(22);
                    update.bindNull(22);
                }

                if (contact.getPinYin() != null) {
                    insert.bindString(23, contact.getPinYin());
                    update.bindString(23, contact.getPinYin());
                } else {
                    insert.bindNull(23);
                    update.bindNull(23);
                }

                if (contact.getSortkey() != null) {
                    insert.bindString(24, contact.getSortkey());
                    update.bindString(24, contact.getSortkey());
                } else {
                    insert.bindNull(24);
                    update.bindNull(24);
                }

                // The boolean is stored as 1 or 0. getContactInfo reads it back and treats only 1
                // as true.
                if (contact.getIsStranger()) {
                    insert.bindLong(25, 1);
                    update.bindLong(25, 1);
                } else {
                    insert.bindLong(25, 0);
                    update.bindLong(25, 0);
                }

                if (contact.getEtag() != null) {
                    insert.bindString(26, contact.getEtag());
                    update.bindString(26, contact.getEtag());
                } else {
                    insert.bindNull(26);
                    update.bindNull(26);
                }

                if (contact.getTimeStamp() != null) {
                    insert.bindString(27, contact.getTimeStamp());
                    update.bindString(27, contact.getTimeStamp());
                } else {
                    insert.bindNull(27);
                    update.bindNull(27);
                }

                if (contact.getPocNum() != null) {
                    insert.bindString(28, contact.getPocNum());
                    update.bindString(28, contact.getPocNum());
                } else {
                    insert.bindNull(28);
                    update.bindNull(28);
                }

                if (contact.getMsgNum() != null) {
                    insert.bindString(29, contact.getMsgNum());
                    update.bindString(29, contact.getMsgNum());
                } else {
                    insert.bindNull(29);
                    update.bindNull(29);
                }

                if (contact.getAutoTel() != null) {
                    insert.bindString(30, contact.getAutoTel());
                    update.bindString(30, contact.getAutoTel());
                } else {
                    insert.bindNull(30);
                    update.bindNull(30);
                }

                if (contact.getOfficeTel() != null) {
                    insert.bindString(31, contact.getOfficeTel());
                    update.bindString(31, contact.getOfficeTel());
                } else {
                    insert.bindNull(31);
                    update.bindNull(31);
                }

                if (contact.getHomeTel() != null) {
                    insert.bindString(32, contact.getHomeTel());
                    update.bindString(32, contact.getHomeTel());
                } else {
                    insert.bindNull(32);
                    update.bindNull(32);
                }

                if (contact.getSecondHomeTel() != null) {
                    insert.bindString(33, contact.getSecondHomeTel());
                    update.bindString(33, contact.getSecondHomeTel());
                } else {
                    insert.bindNull(33);
                    update.bindNull(33);
                }

                if (contact.getSecondOfficeTel() != null) {
                    insert.bindString(34, contact.getSecondOfficeTel());
                    update.bindString(34, contact.getSecondOfficeTel());
                } else {
                    insert.bindNull(34);
                    update.bindNull(34);
                }

                if (contact.getSecondMobileTel() != null) {
                    insert.bindString(35, contact.getSecondMobileTel());
                    update.bindString(35, contact.getSecondMobileTel());
                } else {
                    insert.bindNull(35);
                    update.bindNull(35);
                }

                if (contact.getHomeAddress() != null) {
                    insert.bindString(36, contact.getHomeAddress());
                    update.bindString(36, contact.getHomeAddress());
                } else {
                    insert.bindNull(36);
                    update.bindNull(36);
                }

                if (contact.getOfficeAddress() != null) {
                    insert.bindString(37, contact.getOfficeAddress());
                    update.bindString(37, contact.getOfficeAddress());
                } else {
                    insert.bindNull(37);
                    update.bindNull(37);
                }

                if (contact.getOtherAddress() != null) {
                    insert.bindString(38, contact.getOtherAddress());
                    update.bindString(38, contact.getOtherAddress());
                } else {
                    insert.bindNull(38);
                    update.bindNull(38);
                }

                // Age is bound as a number with no null branch, like ContactType.
                insert.bindLong(39, contact.getAge());
                update.bindLong(39, contact.getAge());

                if (contact.getBirthday() != null) {
                    insert.bindString(40, contact.getBirthday());
                    update.bindString(40, contact.getBirthday());
                } else {
                    insert.bindNull(40);
                    update.bindNull(40);
                }

                if (contact.getInterest() != null) {
                    insert.bindString(41, contact.getInterest());
                    update.bindString(41, contact.getInterest());
                } else {
                    insert.bindNull(41);
                    update.bindNull(41);
                }

                if (contact.getCountry() != null) {
                    insert.bindString(42, contact.getCountry());
                    update.bindString(42, contact.getCountry());
                } else {
                    insert.bindNull(42);
                    update.bindNull(42);
                }

                if (contact.getZone() != null) {
                    insert.bindString(43, contact.getZone());
                    update.bindString(43, contact.getZone());
                } else {
                    insert.bindNull(43);
                    update.bindNull(43);
                }

                if (contact.getCity() != null) {
                    insert.bindString(44, contact.getCity());
                    update.bindString(44, contact.getCity());
                } else {
                    insert.bindNull(44);
                    update.bindNull(44);
                }

                if (contact.getHomePhone() != null) {
                    insert.bindString(45, contact.getHomePhone());
                    update.bindString(45, contact.getHomePhone());
                } else {
                    insert.bindNull(45);
                    update.bindNull(45);
                }

                // Insert first, then update. Whether the insert adds a row or is skipped for an
                // already stored Uri depends on the table's constraints. Either way, the UPDATE
                // then writes these same values to every row with this Uri. For example, if Uri
                // "x" is already stored and a unique constraint blocks the insert, the update
                // overwrites that row.
                insert.executeInsert();
                update.execute();
                // Clearing after each execution resets every parameter to NULL, so no value bound
                // for one contact can carry over into the next.
                insert.clearBindings();
                update.clearBindings();
            }

            // URIs in uriList get their TimeStamp refreshed after all contacts are written, inside
            // the same transaction.
            int countDate = uriList.size();
            for (int loop = 0; loop < countDate; loop++) {
                // currentTimeStamp is called again for every URI, so the entries may receive
                // different values if the clock moves during the loop.
                timeStampUpdate.bindString(1, EabGroupMapping
                        .currentTimeStamp());
                String contactUri = (String) uriList.get(loop);
                // A null URI binds NULL, and since Uri = NULL matches nothing, the statement then
                // changes no row.
                if (contactUri != null) {
                    timeStampUpdate.bindString(2, contactUri);
                } else {
                    timeStampUpdate.bindNull(2);
                }

                timeStampUpdate.execute();
                timeStampUpdate.clearBindings();
            }
            // This only marks the transaction as successful; the commit itself happens at
            // endTransaction in the finally block.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception in the batch path, from binding, casting or executing, leads to the
            // row-by-row retry below.
            LogApi.d("EAB_EabContactTable",
                    "Batch update failed, update one by one.");
            // The transaction was never marked successful, so ending it here rolls back every
            // write of the batch, including rows written before the failure. The retry therefore
            // starts from the database as it was before the call.
            db.endTransaction();
            // A fresh transaction wraps the row-by-row writes; the endTransaction in the finally
            // block closes it.
            db.beginTransaction();
            int size = contactList.size();
            for (int j = 0; j < size; j++) {
                EabContact contact = (EabContact) contactList.get(j);
                ContentValues initialValues = EabContact.getContentValues(contact);
                // Depends on init having set instance, even though this method is static. A
                // contact with a null or empty Uri makes isExistContact return false, so that
                // contact is inserted.
                if (instance.isExistContact(contact.getUri())) {
                    LogApi.i("EAB_EabContactTable",
                            "updateBatchContactInfo update");
                    // getContentValues supplies the full set of values, so the existing row is
                    // overwritten field by field through updateContact.
                    instance.updateContact(contact.getUri(), initialValues);
                } else {
                    LogApi.i("EAB_EabContactTable",
                            "updateBatchContactInfo insert");
                    // insertContact returns -1 on failure instead of throwing, so a contact that
                    // cannot be inserted is skipped and the others are still written.
                    EabContactTable.insertContact(initialValues);
                }
            }
            int countDate = uriList.size();
            for (int k = 0; k < countDate; k++) {
                String contactUri = (String) uriList.get(k);
                // Each URI gets a fresh timestamp through updateTimeStamp, which goes through
                // updateContact.
                instance.updateTimeStamp(contactUri);
            }
            // If anything in the fallback throws, this line is not reached, the finally block
            // rolls the fallback back, and the exception leaves the method.
            db.setTransactionSuccessful();
        } finally {
            // Runs on every path. The compiled statements are released, and endTransaction closes
            // whichever transaction is open at that point, either the batch one or the fallback
            // one.
            insert.close();
            update.close();
            timeStampUpdate.close();
            db.endTransaction();
        }

    }

    /**
     * Get custom contact count in database
     */
    protected final int getCusContactCount() {
        Cursor recordCursor = null;
        // The value "1" is bound to ContactType through the selection argument; only _id is
        // projected.
        String[] cusContactTypeValue = { "1" };
        String[] showFields = { "_id" };
        int count = 0;
        try {
            recordCursor = queryContacts(showFields, "ContactType=?",
                    cusContactTypeValue, null);
            // count stays 0 when the cursor is null, when the result is empty and when any
            // exception occurs.
            if (recordCursor != null) {
                recordCursor.moveToFirst();
                if (!recordCursor.isAfterLast()) {
                    count++;
                }
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabContactTable", "getCusContactCount get Exception"
                    + e.getMessage());
        } finally {
            if (recordCursor != null) {
                recordCursor.close();
            }
        }

        return count;
    }

    /**
     * Batch insert contact in database; if the batch fails, contacts are
     * inserted one by one.
     */
    protected static boolean batchInsertContactInfo(List contactList) {
        int size;
        // A null or empty list returns true at once, without opening the database.
        if ((contactList == null) || (contactList.isEmpty())) {
            return true;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        StringBuilder buffer = new StringBuilder(70);
        // A plain INSERT with no conflict clause. A constraint violation therefore throws here and
        // switches the method to the row-by-row fallback. The columns appear in the same order as
        // the batch update's INSERT.
        buffer.append("INSERT INTO EabContactTable")
                .append(" (ContactType, Name, NativeName, Account, ServiceNumber, Uri, WorkId, Gender, Title, Company, Department, ");
        buffer.append("MobilePhone, FixedPhone, OtherPhone, Fax, Extension, Email, Zipcode, Address, Signature, DisplayName, Description, PinYin, SortKey, IsStranger, Etag, TimeStamp, ")
                .append("PocNum, MsgNum, AutoTel, OfficeTel, HomeTel, SecondHomeTel, SecondOfficeTel, SecondMobileTel, HomeAddress, OfficeAddress, OtherAddress, Age, Birthday, Interest, ")
                .append("Country, Zone, City, HomePhone) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // Compiled once and reused for every contact. The statement is released in the finally
        // block.
        SQLiteStatement insert = db.compileStatement(buffer.toString());
        try {
            // All inserts share one transaction, so a failure in any contact undoes all inserts
            // that came before it.
            db.beginTransaction();
            size = contactList.size();
            for (int i = 0; i < size; i++) {
                EabContact contact = (EabContact) contactList.get(i);
                // Same binding scheme as the batch update. Numbers are bound directly, and each
                // text field binds NULL when it is null, because bindString rejects null values.
                insert.bindLong(1, contact.getContactType());
                if (contact.getName() != null) {
                    insert.bindString(2, contact.getName());
                } else {
                    insert.bindNull(2);
                }
                if (contact.getNativeName() != null) {
                    insert.bindString(3, contact.getNativeName());
                } else {
                    insert.bindNull(3);
                }
                if (contact.getAccount() != null) {
                    insert.bindString(4, contact.getAccount());
                } else {
                    insert.bindNull(4);
                }
                if (contact.getServiceNumber() != null) {
                    insert.bindString(5, contact.getServiceNumber());
                } else {
                    insert.bindNull(5);
                }
                if (contact.getUri() != null) {
                    insert.bindString(6, contact.getUri());
                } else {
                    insert.bindNull(6);
                }
                if (contact.getWorkId() != null) {
                    insert.bindString(7, contact.getWorkId());
                } else {
                    insert.bindNull(7);
                }
                if (contact.getGender() != null) {
                    insert.bindString(8, contact.getGender());
                } else {
                    insert.bindNull(8);
                }
                if (contact.getTitle() != null) {
                    insert.bindString(9, contact.getTitle());
                } else {
                    insert.bindNull(9);
                }
                if (contact.getCompany() != null) {
                    insert.bindString(10, contact.getCompany());
                } else {
                    insert.bindNull(10);
                }
                if (contact.getDepartment() != null) {
                    insert.bindString(11, contact.getDepartment());
                } else {
                    insert.bindNull(11);
                }
                if (contact.getMobilePhone() != null) {
                    insert.bindString(12, contact.getMobilePhone());
                } else {
                    insert.bindNull(12);
                }
                if (contact.getFixedPhone() != null) {
                    insert.bindString(13, contact.getFixedPhone());
                } else {
                    insert.bindNull(13);
                }
                if (contact.getOtherPhone() != null) {
                    insert.bindString(14, contact.getOtherPhone());
                } else {
                    insert.bindNull(14);
                }
                if (contact.getFax() != null) {
                    insert.bindString(15, contact.getFax());
                } else {
                    insert.bindNull(15);
                }
                if (contact.getExtension() != null) {
                    insert.bindString(16, contact.getExtension());
                } else {
                    insert.bindNull(16);
                }
                if (contact.getEmail() != null) {
                    insert.bindString(17, contact.getEmail());
                } else {
                    insert.bindNull(17);
                }
                if (contact.getZipcode() != null) {
                    insert.bindString(18, contact.getZipcode());
                } else {
                    insert.bindNull(18);
                }
                if (contact.getAddress() != null) {
                    insert.bindString(19, contact.getAddress());
                } else {
                    insert.bindNull(19);
                }
                if (contact.getSignature() != null) {
                    insert.bindString(20, contact.getSignature());
                } else {
                    insert.bindNull(20);
                }
                if (contact.getDisplayName() != null) {
                    insert.bindString(21, contact.getDisplayName());
                } else {
                    insert.bindNull(21);
                }
                if (contact.getDescription() != null) {
                    insert.bindString(22, contact.getDescription());
                } else {
                    insert.bindNull(22);
                }
                if (contact.getPinYin() != null) {
                    insert.bindString(23, contact.getPinYin());
                } else {
                    insert.bindNull(23);
                }
                if (contact.getSortkey() != null) {
                    insert.bindString(24, contact.getSortkey());
                } else {
                    insert.bindNull(24);
                }
                // Stored as 1 for true and 0 for false.
                if (contact.getIsStranger()) {
                    insert.bindLong(25, 1);
                } else {
                    insert.bindLong(25, 0);
                }
                if (contact.getEtag() != null) {
                    insert.bindString(26, contact.getEtag());
                } else {
                    insert.bindNull(26);
                }
                if (contact.getTimeStamp() != null) {
                    insert.bindString(27, contact.getTimeStamp());
                } else {
                    insert.bindNull(27);
                }
                if (contact.getPocNum() != null) {
                    insert.bindString(28, contact.getPocNum());
                } else {
                    insert.bindNull(28);
                }
                if (contact.getMsgNum() != null) {
                    insert.bindString(29, contact.getMsgNum());
                } else {
                    insert.bindNull(29);
                }
                if (contact.getAutoTel() != null) {
                    insert.bindString(30, contact.getAutoTel());
                } else {
                    insert.bindNull(30);
                }
                if (contact.getOfficeTel() != null) {
                    insert.bindString(31, contact.getOfficeTel());
                } else {
                    insert.bindNull(31);
                }
                if (contact.getHomeTel() != null) {
                    insert.bindString(32, contact.getHomeTel());
                } else {
                    insert.bindNull(32);
                }
                if (contact.getSecondHomeTel() != null) {
                    insert.bindString(33, contact.getSecondHomeTel());
                } else {
                    insert.bindNull(33);
                }
                if (contact.getSecondOfficeTel() != null) {
                    insert.bindString(34, contact.getSecondOfficeTel());
                } else {
                    insert.bindNull(34);
                }
                if (contact.getSecondMobileTel() != null) {
                    insert.bindString(35, contact.getSecondMobileTel());
                } else {
                    insert.bindNull(35);
                }
                if (contact.getHomeAddress() != null) {
                    insert.bindString(36, contact.getHomeAddress());
                } else {
                    insert.bindNull(36);
                }
                if (contact.getOfficeAddress() != null) {
                    insert.bindString(37, contact.getOfficeAddress());
                } else {
                    insert.bindNull(37);
                }
                if (contact.getOtherAddress() != null) {
                    insert.bindString(38, contact.getOtherAddress());
                } else {
                    insert.bindNull(38);
                }
                insert.bindLong(39, contact.getAge());
                if (contact.getBirthday() != null) {
                    insert.bindString(40, contact.getBirthday());
                } else {
                    insert.bindNull(40);
                }
                if (contact.getInterest() != null) {
                    insert.bindString(41, contact.getInterest());
                } else {
                    insert.bindNull(41);
                }
                if (contact.getCountry() != null) {
                    insert.bindString(42, contact.getCountry());
                } else {
                    insert.bindNull(42);
                }
                if (contact.getZone() != null) {
                    insert.bindString(43, contact.getZone());
                } else {
                    insert.bindNull(43);
                }
                if (contact.getCity() != null) {
                    insert.bindString(44, contact.getCity());
                } else {
                    insert.bindNull(44);
                }
                if (contact.getHomePhone() != null) {
                    insert.bindString(45, contact.getHomePhone());
                } else {
                    insert.bindNull(45);
                }
                // Clearing after each insert keeps one contact's values from leaking into the next
                // binding.
                insert.executeInsert();
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Ending the transaction without marking it successful rolls back the partial batch
            // before the retry. For example, with three contacts where the second breaks a
            // constraint, the first insert is undone here, and the fallback then inserts the first
            // and third while the second returns -1.
            db.endTransaction();
            db.beginTransaction();
            int size2 = contactList.size();
            // The list and its elements must still be valid here; a failure at this point is not
            // caught, so it leaves the method after the finally block rolls back the fallback
            // transaction.
            for (int j = 0; j < size2; j++) {
                EabContact contact = (EabContact) contactList.get(j);
                ContentValues values = EabContact.getContentValues(contact);
                insertContact(values);
            }
            db.setTransactionSuccessful();
        } finally {
            insert.close();
            db.endTransaction();
        }
        // Returns true on both the batch path and the fallback path, and contacts whose fallback
        // insert returned -1 are not reported.
        return true;
    }

    /**
     * Get all uri in database
     */
    protected final List getAllUris() {
        Cursor recordCursor = null;
        // A typed list handed back to callers as a raw List.
        List<String> uriList = new ArrayList<String>();
        try {
            // The query has no ORDER BY, so the order is whatever SQLite returns, and rows whose
            // Uri is NULL add null entries.
            recordCursor = rawQuery("SELECT Uri FROM EabContactTable", null);
            if (recordCursor != null) {
                recordCursor.moveToFirst();
                while (!recordCursor.isAfterLast()) {
                    String uri = recordCursor.getString(0);
                    uriList.add(uri);
                    recordCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // On an exception the URIs collected so far are still returned, so the list may be
            // partial.
            LogApi.e("EAB_EabContactTable", "getAllUrisFromDB get Exception"
                    + e.getMessage());
        } finally {
            if (recordCursor != null) {
                recordCursor.close();
            }
        }
        // Logs only the number of URIs, not their values.
        LogApi.i("EAB_EabContactTable", "getAllUrisFromDB uriList : " + uriList.size());
        return uriList;
    }

    /**
     * Get contact info by contact uri from database
     */
    protected final EabContact getContactInfo(String contactUri) {
        // The select order differs from the insert order: IsStranger is index 20, ContactType 38,
        // DisplayName 39, Description 40 and HomePhone 41. Etag, TimeStamp, PinYin and SortKey are
        // not selected, so they are not set on the returned contact. ZipCode matches the Zipcode
        // column because SQLite column names are case-insensitive.
        String sqlStr = "SELECT _id,Name,NativeName,Account,ServiceNumber,Uri,WorkId,Gender,Title,Company,Department,"
                + "MobilePhone,FixedPhone,OtherPhone,Fax,Extension,Email,ZipCode,Address,Signature,IsStranger,"
                + "PocNum,MsgNum,AutoTel,OfficeTel,HomeTel,SecondHomeTel,SecondOfficeTel,SecondMobileTel,"
                + "HomeAddress,OfficeAddress,OtherAddress,Age,Birthday,Interest,Country,Zone,City,"
                + "ContactType,DisplayName,Description,HomePhone"
                + " FROM EabContactTable WHERE Uri=?";
        Cursor recordCursor = null;
        String uri = "";
        EabContact contact = null;
        try {
            // The URI is bound to the Uri=? placeholder; only rows with that Uri are returned.
            recordCursor = rawQuery(sqlStr, new String[] { contactUri });
            if (recordCursor != null) {
                recordCursor.moveToFirst();
                // Only the first matching row is used; further rows with the same Uri are ignored.
                if (!recordCursor.isAfterLast()) {
                    // The object is created before the columns are read, so if a later read
                    // throws, the partly filled object is what the method returns.
                    contact = new EabContact();
                    String name = recordCursor.getString(1);
                    String nativeName = recordCursor.getString(2);
                    String account = recordCursor.getString(3);
                    String serviceNum = recordCursor.getString(4);
                    uri = recordCursor.getString(5);
                    String workId = recordCursor.getString(6);
                    String gender = recordCursor.getString(7);
                    String title = recordCursor.getString(8);
                    String company = recordCursor.getString(9);
                    String department = recordCursor.getString(10);
                    String mobilePhone = recordCursor.getString(11);
                    String fixedPhone = recordCursor.getString(12);
                    String otherPhone = recordCursor.getString(13);
                    String fax = recordCursor.getString(14);
                    String extension = recordCursor.getString(15);
                    String email = recordCursor.getString(16);
                    String zipCode = recordCursor.getString(17);
                    String address = recordCursor.getString(18);
                    String signature = recordCursor.getString(19);
                    int isStranger = recordCursor.getInt(20);
                    // HomePhone is read out of sequence from index 41, the last selected column.
                    String homePhone = recordCursor.getString(41);
                    String pocNum = recordCursor.getString(21);
                    String msgNum = recordCursor.getString(22);
                    String autoTel = recordCursor.getString(23);
                    String officeTel = recordCursor.getString(24);
                    String homeTel = recordCursor.getString(25);
                    String secondHomeTel = recordCursor.getString(26);
                    String secondOfficeTel = recordCursor.getString(27);
                    String secondMobileTel = recordCursor.getString(28);
                    String homeAddress = recordCursor.getString(29);
                    String officeAddress = recordCursor.getString(30);
                    String otherAddress = recordCursor.getString(31);
                    int age = recordCursor.getInt(32);
                    String birthday = recordCursor.getString(33);
                    String interest = recordCursor.getString(34);
                    String country = recordCursor.getString(35);
                    String zone = recordCursor.getString(36);
                    String city = recordCursor.getString(37);
                    int contactType = recordCursor.getInt(38);
                    String displayName = recordCursor.getString(39);
                    String description = recordCursor.getString(40);
                    contact.setName(name);
                    contact.setNativeName(nativeName);
                    contact.setAccount(account);
                    contact.setServiceNumber(serviceNum);
                    contact.setUri(uri);
                    contact.setWorkId(workId);
                    contact.setGender(gender);
                    contact.setTitle(title);
                    contact.setCompany(company);
                    contact.setDepartment(department);
                    contact.setMobilePhone(mobilePhone);
                    contact.setFixedPhone(fixedPhone);
                    contact.setOtherPhone(otherPhone);
                    contact.setFax(fax);
                    contact.setExtension(extension);
                    contact.setEmail(email);
                    contact.setZipcode(zipCode);
                    contact.setAddress(address);
                    contact.setSignature(signature);
                    contact.setHomePhone(homePhone);
                    contact.setPocNum(pocNum);
                    contact.setMsgNum(msgNum);
                    contact.setAutoTel(autoTel);
                    contact.setOfficeTel(officeTel);
                    contact.setHomeTel(homeTel);
                    contact.setSecondHomeTel(secondHomeTel);
                    contact.setSecondOfficeTel(secondOfficeTel);
                    contact.setSecondMobileTel(secondMobileTel);
                    contact.setHomeAddress(homeAddress);
                    contact.setOfficeAddress(officeAddress);
                    contact.setOtherAddress(otherAddress);
                    contact.setAge(age);
                    contact.setBirthday(birthday);
                    contact.setInterest(interest);
                    contact.setCountry(country);
                    contact.setZone(zone);
                    contact.setCity(city);
                    contact.setContactType(contactType);
                    contact.setDisplayName(displayName);
                    contact.setDescription(description);
                    // Only a stored 1 maps to true; 0, NULL or any other value gives false.
                    if (isStranger == 1) {
                        contact.setIsStranger(true);
                    } else {
                        contact.setIsStranger(false);
                    }
                } else {
                    // No matching row yields null, and so does a null cursor in the else branch
                    // below.
                    contact = null;
                }
            } else {
                contact = null;
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabContactTable", "getContactInfo get Exception"
                    + e.getMessage());

        } finally {
            if (recordCursor != null) {
                recordCursor.close();
            }
        }
        return contact;
    }

    /**
     * Get contact summary list from database
     */
    protected final List getContactSummaryList() {
        Cursor recordCursor = null;
        List<EabContactSummary> list = new ArrayList<EabContactSummary>();
        try {
            // Each summary uses columns 1 to 5 of this select. Rows come back ordered by PinYin,
            // and in ascending order SQLite sorts NULL PinYin values first.
            recordCursor = rawQuery("SELECT _id,Name,Uri,Account,SortKey,ContactType"
                    + " FROM EabContactTable ORDER BY PinYin", null);
            if (recordCursor != null) {
                recordCursor.moveToFirst();
                // One summary per row. An exception part way through leaves the summaries built so
                // far in the returned list.
                while (!recordCursor.isAfterLast()) {
                    EabContactSummary contactSummary = new EabContactSummary();
                    String name = recordCursor.getString(1);
                    String uri = recordCursor.getString(2);
                    String account = recordCursor.getString(3);
                    String sortKey = recordCursor.getString(4);
                    int contactType = recordCursor.getInt(5);
                    contactSummary.setContactType(contactType);
                    contactSummary.setName(name);
                    contactSummary.setUri(uri);
                    contactSummary.setAccount(account);
                    contactSummary.setSortKey(sortKey);
                    list.add(contactSummary);
                    recordCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabContactTable",
                    "getContactSummaryList get Exception" + e.getMessage());
        } finally {
            if (recordCursor != null) {
                recordCursor.close();
            }
        }

        return list;
    }

    /**
     * Get contact summary by uri from database
     */
    protected final EabContactSummary getContactSummary(String contactUri) {
        // Indexes 1 to 5 are Name, Uri, Account, SortKey and ContactType; _id at index 0 is never
        // read.
        String[] showFields = { "_id", "Name", "Uri", "Account", "SortKey",
                "ContactType" };
        String[] selectionArgs = { contactUri };
        EabContactSummary contactSummary = null;
        String name = null;
        String uri = null;
        String account = null;
        String sortKey = null;
        int contactType = 255;
        Cursor cursor = null;
        try {
            cursor = queryContacts(showFields, "Uri=?",
                    selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // The summary is created only when a row exists, so an unknown URI, a null cursor
                // or an exception returns null.
                if (!cursor.isAfterLast()) {
                    contactSummary = new EabContactSummary();
                    name = cursor.getString(1);
                    uri = cursor.getString(2);
                    account = cursor.getString(3);
                    sortKey = cursor.getString(4);
                    contactType = cursor.getInt(5);
                    contactSummary.setContactType(contactType);
                    contactSummary.setName(name);
                    contactSummary.setUri(uri);
                    contactSummary.setAccount(account);
                    contactSummary.setSortKey(sortKey);
                }
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabContactTable",
                    "getContactSummary get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactSummary;
    }

    /**
     * Get contact summary list by group name from database
     */
    protected final List getGroupContactSummaryList(String groupName) {
        // Exceptions from this group lookup are not caught here and leave the method.
        List<String> uriList = EabGroupMappingDao.getInstance()
                .getContactUriList(groupName);
        List<EabContactSummary> list = new ArrayList<EabContactSummary>();
        int count = 0;
        // Exactly one summary is added per URI, in the order of the group's URI list, even when
        // the contact table has no row for that URI. In that case name, account and sortKey stay
        // null and contactType stays 255.
        for (String uri : uriList) {
            String name = null;
            String account = null;
            String sortKey = null;
            int contactType = 255;
            // Uri is not projected here; the summary takes its URI from the loop variable instead.
            String[] showFields = { "_id", "Name", "Account", "SortKey",
                    "ContactType" };
            String[] selectionArgs = { uri };
            // Ordering applies only within the rows of a single URI; the returned list keeps the
            // order of uriList.
            String orderBy = "PinYin";
            Cursor cursor = null;
            try {
                cursor = queryContacts(showFields, "Uri=?", selectionArgs,
                        orderBy);
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        name = cursor.getString(1);
                        account = cursor.getString(2);
                        sortKey = cursor.getString(3);
                        contactType = cursor.getInt(4);
                    }
                } else {
                    LogApi.e("EAB_EabContactTable",
                            "getGroupContactSummaryList cursor == null");
                }
            } catch (Exception e) {
                LogApi.e("EAB_EabContactTable",
                        "getGroupContactSummaryList get Exception"
                                + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            EabContactSummary contactSummary = new EabContactSummary();
            contactSummary.setContactType(contactType);
            contactSummary.setName(name);
            contactSummary.setUri(uri);
            contactSummary.setAccount(account);
            contactSummary.setSortKey(sortKey);
            list.add(contactSummary);

            // Counts the contacts whose account is stored and non-empty; these are the ones that
            // need no extra fetch.
            if ((account != null) && (account.length() != 0)) {
                count++;
            }
        }

        // Some contacts have no account yet, fetch their info
        if (count < uriList.size()) {
            // For example, five URIs with three accounts give a count of 3, which is less than 5,
            // so the call is made. The returned list still holds the values read above.
            SciEabAdapter.getInstance().batchGetContactInfo(groupName, 2);
        }

        // Logged at error level on every call, even though it only marks the normal end of the
        // method.
        LogApi.e("EAB_EabContactTable", "getGroupContactSummaryList list!=null");

        return list;
    }

    /**
     * Update ContactTable Timestamp by uri in database
     */
    protected final int updateTimeStamp(String contactUri) {
        // Only the TimeStamp column is written, so every other column of the matching rows keeps
        // its value.
        ContentValues contentValues = new ContentValues();
        contentValues.put("TimeStamp", EabGroupMapping.currentTimeStamp());
        updateContact(contactUri, contentValues);
        // Returns 0 whether or not a row with this URI exists.
        return 0;
    }

    /**
     * Query operation
     */
    private static Cursor queryContacts(String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The selection is passed as-is. Callers put values in selectionArgs so they are bound
        // rather than spliced into the SQL.
        // Reads also open the database through getWritableDatabase, as every other method here
        // does.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // No grouping or having clause is passed; sortOrder may be null to leave the order to
        // SQLite.
        return db.query("EabContactTable", projection, selection, selectionArgs, null,
                null, sortOrder);
    }

    /**
     * Rawquery operation
     */
    private static Cursor rawQuery(String sql, String[] selectionArgs) {
        // The SQL is run as given. Callers pass null selectionArgs when the SQL has no
        // placeholders, and bound values otherwise.
        return dbHelper.getWritableDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Get contact Etag from database
     */
    protected final String getEtag(String contactUri) {
        String etag = null;
        // Index 0 is _id and index 1 is Etag, which is the only column read.
        String columns[] = {
                "_id",
                "Etag" };
        String[] selectionArgs = { contactUri };
        Cursor cursor = null;
        try {
            cursor = queryContacts(columns,
                    "Uri=?",
                    selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    // Returns null when no row matches, when the stored Etag is NULL, or when an
                    // exception occurs.
                    etag = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabContactTable", "getEtag get Exception"
                    + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return etag;
    }

    /**
     * Get contact TimeStamp from database
     */
    protected final String getTimeStamp(String contactUri) {
        // Despite its name, this variable holds the TimeStamp column value read below.
        String etag = null;
        String columns[] = {
                "_id",
                "TimeStamp" };
        String[] selectionArgs = { contactUri };
        Cursor cursor = null;
        try {
            cursor = queryContacts(columns,
                    "Uri=?",
                    selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    // Returns null when no row matches, when the stored value is NULL, or when an
                    // exception occurs.
                    etag = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabContactTable", "getTimeStamp get Exception"
                    + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return etag;
    }

    /**
     * Search contact from database
     */
    protected final List searchContact(String queryStr) {
        List<EabContactSummary> list = new ArrayList<EabContactSummary>();
        String name = null;
        String uri = null;
        String account = null;
        String sortKey = null;

        String[] showFields = { "_id", "Name", "Uri", "Account", "SortKey",
                "ContactType" };
        // Wrapping the text in % makes a substring match: "li" becomes "%li%" and matches a Name
        // such as "Alice". There is no ESCAPE clause, so % and _ typed in queryStr act as
        // wildcards, and a null queryStr turns into the pattern "%null%". SQLite's LIKE ignores
        // case for ASCII letters by default.
        String[] selectionArgs = { "%" + queryStr + "%", "%" + queryStr + "%" };
        String orderBy = "PinYin";
        // A row matches when either Name or Account contains the text; the same pattern is bound
        // to both placeholders.
        String clause = "Name LIKE ? OR Account LIKE ?";
        Cursor cursor = null;

        int contactType = 255;
        try {
            cursor = queryContacts(showFields, clause, selectionArgs, orderBy);
            if (cursor != null) {
                cursor.moveToFirst();
                // One summary per matching row, in PinYin order. An exception part way through
                // returns the summaries built so far.
                while (!cursor.isAfterLast()) {
                    EabContactSummary contactSummary = new EabContactSummary();
                    name = cursor.getString(1);
                    uri = cursor.getString(2);
                    account = cursor.getString(3);
                    sortKey = cursor.getString(4);
                    contactType = cursor.getInt(5);
                    contactSummary.setContactType(contactType);
                    contactSummary.setName(name);
                    contactSummary.setUri(uri);
                    contactSummary.setAccount(account);
                    contactSummary.setSortKey(sortKey);
                    list.add(contactSummary);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabContactTable", "searchContact get Exception"
                    + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Delete contact by uri
     */
    protected final int deleteContact(String contactUri) {
        String[] selectionArgs = { contactUri };
        // Deletes every row whose Uri matches. There is no try block here, so database exceptions
        // propagate to the caller.
        dbHelper.getWritableDatabase().delete("EabContactTable",
                "Uri=?", selectionArgs);
        // Returns 0 regardless of how many rows were deleted.
        return 0;
    }
}
