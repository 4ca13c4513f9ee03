/*
 * Stores and reads contacts in the SQLite table EabStrangerTable, matching rows in every lookup
 * and update by the Uri column. init must run once before getInstance returns anything but null.
 * The helper it takes is kept in a static field, so the static insert and query paths and the
 * instance methods all share it, and setDatabaseHelper swaps it for every caller. insertRecord
 * creates a row with IsStranger set and a fresh time stamp, and updateTimeStamp and updateContact
 * rewrite rows matched by Uri. The getters run a Uri=? query, read only the first matching row
 * into a String or a contact object, close the cursor in finally, and return null when no row
 * matches or an exception is thrown.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

public final class EabStrangerDao {

    /**
     * Singleton slot that stays null until init runs, so getInstance called earlier returns null.
     */
    private static EabStrangerDao instance = null;

    /**
     * Static, not per instance: the constructor and setDatabaseHelper both write it, and the
     * static insert and query read it. It must be set before any database call, or
     * getWritableDatabase is invoked on null and throws a NullPointerException.
     */
    private static EabDatabaseHelper databaseHelper = null;

    private EabStrangerDao(EabDatabaseHelper dbHelper) {

        databaseHelper = dbHelper;
    }

    /**
     * @brief create the instance of EabStrangerDao
     */
    protected static synchronized void init(EabDatabaseHelper dbHelper) {

        // Later calls are ignored, so a second init with another helper does not replace the
        // first; setDatabaseHelper is the way to change it.
        if (instance == null) {
            instance = new EabStrangerDao(dbHelper);
        }
    }

    protected static EabStrangerDao getInstance() {

        return instance;
    }

    /**
     * @param dbHelper
     * @brief replace the database helper
     */
    protected final void setDatabaseHelper(EabDatabaseHelper dbHelper) {

        // Replaces the shared static helper, so every later read and write, static or not, goes to
        // the new database.
        databaseHelper = dbHelper;
    }

    /**
     * insert()
     * 
     * @param cv
     * @brief insert a record of stranger table
     * @return long
     */
    protected static long insert(ContentValues cv) {

        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return db.insert("EabStrangerTable", null, cv);
    }

    /**
     * Query for the given table, projecting to the columns specified, selecting by the given Selection.
     * 
     * @return Cursor
     */
    private static Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy) {

        // Opens the writable database and runs a plain SELECT on EabStrangerTable with no grouping
        // or having; the caller owns the returned cursor and must close it.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db
                .query("EabStrangerTable", columns, selection, selectionArgs, null, null, null);
        return cursor;
    }

    /**
     * @param contactUri
     * @return
     * @brief insert a stranger contact info record to stranger table with contactUri
     */
    protected final long insertRecord(String contactUri) {

        long ret = -1L;

        // TextUtils.isEmpty covers both null and the empty string, so neither reaches the database
        // and -1 is returned, the same value as a failed insert.
        if (TextUtils.isEmpty(contactUri)) {
            LogApi.e("EAB_EabStrangerTable", "insertRecord contactUri is empty");
            return ret;
        }

        // The record is given only the uri, the stranger flag and the current time stamp;
        // getContentValues turns the object into the columns written, so the other fields are
        // whatever a new EabContact holds.
        EabContact contact = new EabContact();
        contact.setUri(contactUri);
        contact.setIsStranger(true);
        contact.setTimeStamp(EabGroupMapping.currentTimeStamp());
        ret = insert(EabContact.getContentValues(contact));
        return ret;
    }

    /**
     * updateTimeStamp()
     * 
     * @param contactUri
     * @brief update TimeStamp of a contact
     */
    protected final int updateTimeStamp(String contactUri) {

        ContentValues cv = new ContentValues();
        // Only the TimeStamp column is put, so updateContact rewrites that one column and leaves
        // the other fields of the row untouched.
        cv.put("TimeStamp", EabGroupMapping.currentTimeStamp());
        return updateContact(contactUri, cv);
    }

    /**
     * updateContact()
     * 
     * @param contactUri
     * @param cv
     * @return int
     */
    protected final int updateContact(String contactUri, ContentValues cv) {

        // Every row whose Uri equals contactUri is updated, and the return value is the number of
        // rows changed, 0 when no stranger has that uri.
        String whereClause = "Uri=?";
        String[] whereArgs = {contactUri};

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return db.update("EabStrangerTable", cv, whereClause, whereArgs);
    }

    /**
     * getTimeStamp()
     * 
     * @param contactUri
     * @return String
     */
    protected final String getTimeStamp(String contactUri) {

        String timeStamp = null;
        // _id comes first, so the wanted value sits at index 1, which the read below relies on.
        String[] columns =
                new String[] {"_id", "TimeStamp"};
        String selection = "Uri=?";
        String[] selectionArgs = new String[] {contactUri};

        Cursor cursor = null;
        try {
            cursor = query(columns, selection, selectionArgs, null);

            if (cursor != null) {
                // On an empty result moveToFirst leaves the cursor after the last row, so
                // isAfterLast catches the no-match case and the null default is returned; with
                // duplicate Uri rows only the first row returned is read.
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    timeStamp = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            // Any failure during the query or the read is logged and swallowed, so callers see
            // null just as for a missing row.
            LogApi.e("EAB_EabStrangerTable", "getTimeStamp get Exception" + e.getMessage());
        } finally {
            // Closing in finally releases the cursor whether the read succeeded, found nothing or
            // threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return timeStamp;
    }

    /**
     * getEtag()
     * 
     * @param contactUri
     * @return String
     */
    protected final String getEtag(String contactUri) {

        String etag = null;
        // Same layout as getTimeStamp: Etag is read from index 1, after _id.
        String[] columns = new String[] {"_id", "Etag"};
        String selection = "Uri=?";
        String[] selectionArgs = new String[] {contactUri};

        Cursor cursor = null;
        try {
            cursor = query(columns, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    etag = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabStrangerTable", "getEtag get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return etag;
    }

    /**
     * exists()
     * 
     * @param contactUri
     * @return boolean
     */
    protected final boolean exists(String contactUri) {

        // Built on the full contact lookup, so a query error also yields false here.
        EabContact contactInfo = getContactInfo(contactUri);

        // The equals check repeats the Uri=? match against the stored value; a null lookup result,
        // from no row or from an exception, gives false.
        return contactInfo != null && contactInfo.getUri().equals(contactUri);
    }

    /**
     * getContactSummary()
     * 
     * @param contactUri
     * @return EabContactSummary
     */
    protected final EabContactSummary getContactSummary(String contactUri) {

        EabContactSummary contact = null;

        Cursor cursor = null;
        // Indexes in the read below follow this order: Name 1, Uri 2, Account 3, SortKey 4.
        String[] columns =
                {"_id", "Name", "Uri", "Account", "SortKey"};
        String selection = "Uri=?";
        String[] selectionArgs = {contactUri};
        try {

            cursor = query(columns, selection, selectionArgs, null);

            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    contact = new EabContactSummary();
                    String name = cursor.getString(1);
                    String uri = cursor.getString(2);
                    String account = cursor.getString(3);
                    String sortKey = cursor.getString(4);
                    // The type is set to the enterprise constant for every row read from this
                    // table, not taken from a column.
                    contact.setContactType(EabApi.CONTACT_TYPE_ENTERPRISE);
                    contact.setName(name);
                    contact.setUri(uri);
                    contact.setAccount(account);
                    contact.setSortKey(sortKey);
                }
            }
        } catch (Exception e) {
            LogApi.e("EAB_EabStrangerTable", "getContactSummary get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * @param contactUri
     * @return
     * @brief get a stranger contact by contactUri
     */
    protected final EabContact getContactInfo(String contactUri) {

        EabContact contact = null;

        Cursor cursor = null;

        try {

            // Column positions in this SELECT are the indexes read below, counting from _id at 0.
            // For example, Uri is sixth, so it is read with index 5, and HomePhone, listed last,
            // is index 38. Adding or moving a column means shifting every later index.
            String sql =
                    "SELECT _id,Name,NativeName,Account,ServiceNumber,Uri,WorkId,Gender,Title,Company,"
                            + "Department,MobilePhone,FixedPhone,OtherPhone,Fax,Extension,Email,ZipCode,"
                            + "Address,Signature,IsStranger,PocNum,MsgNum,AutoTel,OfficeTel,HomeTel,"
                            + "SecondHomeTel,SecondOfficeTel,SecondMobileTel,HomeAddress,OfficeAddress,"
                            + "OtherAddress,Age,Birthday,Interest,Country,Zone,City,HomePhone FROM "
                            + "EabStrangerTable WHERE Uri=?";

            cursor = databaseHelper.getWritableDatabase().rawQuery(sql, new String[] {contactUri});

            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    contact = new EabContact();
                    String name = cursor.getString(1);
                    String nativeName = cursor.getString(2);
                    String account = cursor.getString(3);
                    String serviceNumber = cursor.getString(4);
                    String uri = cursor.getString(5);
                    String workId = cursor.getString(6);
                    String gender = cursor.getString(7);
                    String title = cursor.getString(8);

                    String company = cursor.getString(9);
                    String department = cursor.getString(10);
                    String mobilephone = cursor.getString(11);
                    String fixedPhone = cursor.getString(12);
                    String otherPhone = cursor.getString(13);
                    String fax = cursor.getString(14);

                    String extension = cursor.getString(15);
                    String email = cursor.getString(16);
                    String zipcode = cursor.getString(17);
                    String address = cursor.getString(18);
                    String signature = cursor.getString(19);
                    // IsStranger is read as an int and mapped below: only 1 gives true, and any
                    // other value gives false.
                    int isStranger = cursor.getInt(20);
                    String homePhone = cursor.getString(38);

                    String pocNum = cursor.getString(21);
                    String msgNum = cursor.getString(22);
                    String autoTel = cursor.getString(23);
                    String officeTel = cursor.getString(24);
                    String homeTel = cursor.getString(25);
                    String secondHomeTel = cursor.getString(26);
                    String secondOfficeTel = cursor.getString(27);
                    String secondMobileTel = cursor.getString(28);
                    String homeAddress = cursor.getString(29);
                    String officeAddress = cursor.getString(30);
                    String otherAddress = cursor.getString(31);
                    // Age is read with getInt, so the contact gets a number rather than text.
                    int age = cursor.getInt(32);
                    String birthday = cursor.getString(33);
                    String interest = cursor.getString(34);
                    String country = cursor.getString(35);
                    String zone = cursor.getString(36);
                    String city = cursor.getString(37);

                    contact.setName(name);
                    contact.setNativeName(nativeName);
                    contact.setAccount(account);
                    contact.setServiceNumber(serviceNumber);
                    contact.setUri(uri);
                    contact.setWorkId(workId);
                    contact.setGender(gender);
                    contact.setTitle(title);
                    contact.setCompany(company);
                    contact.setDepartment(department);
                    contact.setMobilePhone(mobilephone);
                    contact.setFixedPhone(fixedPhone);
                    contact.setOtherPhone(otherPhone);
                    contact.setFax(fax);

                    contact.setExtension(extension);
                    contact.setEmail(email);
                    contact.setZipcode(zipcode);
                    contact.setAddress(address);
                    contact.setSignature(signature);
                    contact.setAddress(address);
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
                    // As in getContactSummary, the type is the enterprise constant rather than a
                    // stored value.
                    contact.setContactType(EabApi.CONTACT_TYPE_ENTERPRISE);

                    // DisplayName and Description are not in the SELECT, so they are set to null
                    // explicitly instead of keeping whatever the new object held.
                    contact.setDisplayName(null);
                    contact.setDescription(null);
                    if (isStranger == 1) {
                        contact.setIsStranger(true);
                    } else {
                        contact.setIsStranger(false);
                    }
                }
            }

        } catch (Exception e) {
            // Exceptions from the query or from any column read are logged and turn into a null
            // result.
            LogApi.e("EAB_EabStrangerTable", "getContactInfo get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;

    }

}
