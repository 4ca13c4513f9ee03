/*
 * Turns contact data into native SciXBuffer buffers and starts address book queries through
 * SciEab. buildContactBuf picks one of two field layouts from EabManager's capability flag and
 * returns the created buffer id, or -1 for a null contact. batchGetContactInfo reads a group's
 * contact uris and keeps those whose state is 0 and whose stored time stamp has expired. It moves
 * each of these to state 1, wraps each uri and etag in a Contact buffer, packs those into
 * BatchQueryEab buffers of at most 20, and sends one queryGroupEab call per batch. The adapter is
 * a singleton that init must create before getInstance returns it.
 */
package com.huawei.rcs.eab;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciEab;
import com.huawei.sci.SciEabCb;
import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.List;

public final class SciEabAdapter {

    /**
     * Null until init runs; getInstance is unsynchronized and returns whatever is set at that
     * moment.
     */
    private static SciEabAdapter instance = null;

    protected static SciEabAdapter getInstance() {

        return instance;
    }

    protected static synchronized void init() {

        // Only the first call creates the adapter; later calls keep the existing one.
        if (instance == null) {
            instance = new SciEabAdapter();
        }
    }

    protected final long buildContactBuf(EabContact contactInfo) {

        long contactBufId = -1;

        // The flag decides which fields go into the buffer. The capability layout carries etag,
        // account and many phone and address fields, while the other carries work and company
        // fields plus display name and description.
        if (EabManager.getInstance().isCapabilityEnabled()) {
            contactBufId = getPrvContactBufId(contactInfo);
        } else {
            contactBufId = getContactBufId(contactInfo);
        }

        return contactBufId;
    }

    private long getPrvContactBufId(EabContact contactInfo) {

        // Returns -1 without creating a buffer, the same value buildContactBuf starts from.
        if (contactInfo == null) {
            LogApi.i("EAB_SciAdapter", "getPrvContactBufId contactInfo is null");
            return -1;
        }

        // One Contact buffer per call. Each getter's value, null included, is added as is under
        // its own SciEabCb parameter key.
        long contactBufId = SciXBuffer.XBufCreate("Contact");
        // ETAG(V)
        String etag = contactInfo.getEtag();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_ETAGS, etag);

        // URI(M)
        String uri = contactInfo.getUri();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_URI, uri);

        // Account(M)
        String user = contactInfo.getAccount();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_ACCOUNT, user);

        // PocNumber(V)
        String pocNum = contactInfo.getPocNum();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_POC_NUM, pocNum);

        // MsgNumber(V)
        String msgNum = contactInfo.getMsgNum();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_MSG_NUM, msgNum);

        // Fax(V)
        String fax = contactInfo.getFax();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_FAX, fax);

        // HomeTelePhone(V)
        String homeTel = contactInfo.getHomeTel();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_HOMEPHONE, homeTel);

        // OfficeTelePhone(V)
        String officeTel = contactInfo.getOfficeTel();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_OFFICE_TEL, officeTel);

        // MobilePhone(V)
        String phone = contactInfo.getMobilePhone();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_MOBILEPHONE, phone);

        // AutoTelePhone(V)
        String autoTel = contactInfo.getAutoTel();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_ATUO_TEL, autoTel);

        // SecondHomeTelePhone(V)
        String secondHomeTel = contactInfo.getSecondHomeTel();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_SENCOND_HOME_TEL, secondHomeTel);

        // SecondOfficeTelePhone(V)
        String secondOfficeTel = contactInfo.getSecondOfficeTel();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_SENCOND_OFFICE_TEL, secondOfficeTel);

        // SecondMobileTelePhone(V)
        String secondMobileTel = contactInfo.getSecondMobileTel();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_SENCOND_MOBILE_TEL, secondMobileTel);

        // HomeAddress(V)
        String homeAddr = contactInfo.getHomeAddress();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_HOME_ADDRESS, homeAddr);

        // OfficeAddress(V)
        String officeAddr = contactInfo.getOfficeAddress();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_OFFICE_ADDRESS, officeAddr);

        // OtherAddresss(V)
        String otherAddr = contactInfo.getOtherAddress();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_OTHER_ADDRESS, otherAddr);

        // Email(V)
        String email = contactInfo.getEmail();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_EMAIL, email);

        // Name(V)
        String name = contactInfo.getName();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_NAME, name);

        // Gender(V)
        String gender = contactInfo.getGender();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_GENDER, gender);

        // Birthday(V)
        String birthday = contactInfo.getBirthday();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_BIRTHDAY, birthday);

        // Interest(V)
        String interest = contactInfo.getInterest();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_INTEREST, interest);

        // Title(V)
        String title = contactInfo.getTitle();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_TITLE, title);

        // Country(V)
        String country = contactInfo.getCountry();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_COUNTRY, country);

        // Zone(V)
        String zone = contactInfo.getZone();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_ZONE, zone);

        // City(V)
        String city = contactInfo.getCity();
        SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_CITY, city);

        // Age is sent as text and only when positive: 35 becomes "35", while 0 or a negative age
        // adds null under the AGE key, so the key is present either way.
        int age = contactInfo.getAge();
        if (age > 0) {
            String ageStr = String.valueOf(age);
            SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_AGE, ageStr);
        } else {
            SciXBuffer.XBufAddStr(contactBufId, SciEabCb.EN_EAB_NTY_PARA_AGE, null);
        }

        return contactBufId;
    }

    /**
     * Layout used when the capability flag is off: names, uri, work and company data, phones,
     * address and the two free-text fields, each added as is under its key.
     */
    private long getContactBufId(EabContact contactInfo) {

        // A null contact gives -1, and no buffer is created.
        if (contactInfo == null) {
            LogApi.i("EAB_SciAdapter", "getContactBufId contact is null");
            return -1;
        }

        long buffId = SciXBuffer.XBufCreate("Contact");
        // (M) Name
        String name = contactInfo.getName();
        SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_NAME, name);

        // (M) NativeName
            String nativeName = contactInfo.getNativeName();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_NATIVE_NAME, nativeName);

            // (M) uri
            String uri = contactInfo.getUri();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_URI, uri);

            // (M) workid
            String workId = contactInfo.getWorkId();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_WORK_ID, workId);

            // gender
            String gender = contactInfo.getGender();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_GENDER, gender);

            // Title
            String title = contactInfo.getTitle();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_TITLE, title);

            // Company
            String company = contactInfo.getCompany();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_COMPANY, company);

            // department
            String department = contactInfo.getDepartment();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_DEPARTMENT, department);

            // mobilephone
            String phone = contactInfo.getMobilePhone();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_MOBILEPHONE, phone);

            // fixedphone
            String fixedPhone = contactInfo.getFixedPhone();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_FIXEDPHONE, fixedPhone);

            // otherphone
            String otherphone = contactInfo.getOtherPhone();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_OHTERPHONE, otherphone);

            // fax
            String fax = contactInfo.getFax();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_FAX, fax);

            // extension
            String extension = contactInfo.getExtension();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_EXTENSION, extension);

            // email
            String email = contactInfo.getEmail();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_EMAIL, email);

            // zipcode
            String zipCode = contactInfo.getZipcode();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_ZIPCODE, zipCode);

            // Address
            String address = contactInfo.getAddress();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_ADDRESS, address);

            // nickname
            String nickname = contactInfo.getDisplayName();
            // The display name is what goes under the DISPLAY_NAME key; for contacts loaded by
            // EabStrangerDao.getContactInfo it is null.
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_DISPLAY_NAME, nickname);

            //description
            String description = contactInfo.getDescription();
            SciXBuffer.XBufAddStr(buffId, SciEabCb.EN_EAB_NTY_PARA_DESCRIPTION, description);

        return buffId;
    }

    /**
     * Returns 0 in every path, so the outcome of the queries is not reported here. Contacts
     * already out of state 0 are skipped, so calling this again while queries are pending does not
     * resend them.
     */
    protected final int batchGetContactInfo(String groupName, int serviceType) {

        List<String> uriList = new ArrayList<String>();
        uriList = EabGroupMappingDao.getInstance().getContactUriList(groupName);
        LogApi.i("EAB_SciAdapter", "batchGetContactInfo groupName : " + groupName);
        String timestamp = null;
        int expiredCount = 0;
        long bufId = 0;
        List<BatchQuery> batchQueryList = new ArrayList<BatchQuery>();
        List<String> expiredUris = new ArrayList();
        // collect the contacts that are idle and whose information has expired
        for (String uri : uriList) {
            // Only contacts in state 0 are checked. Their time stamp comes from EabContactTable,
            // and only those that isExpired reports as expired against the current time stamp are
            // collected.
            if (EabManager.getState(uri) == 0) {
                timestamp = EabContactTable.getInstance().getTimeStamp(uri);
                if (EabGroupMapping.isExpired(timestamp, EabGroupMapping.currentTimeStamp())) {
                    expiredCount++;
                    expiredUris.add(uri);
                }
            }
        }
        LogApi.i("EAB_SciAdapter", "batchGetContactInfo unquery_count : " + expiredCount);
        // With nothing expired, no buffer is created and no query is sent.
        if (expiredCount > 0) {
            // Fewer than 20 expired contacts go into a single BatchQueryEab buffer whose count is
            // expiredCount. Twenty or more take the splitting branch below, which with exactly 20
            // also yields one batch of 20.
            if (expiredCount < 20) {
                bufId = SciXBuffer.XBufCreate("BatchQueryEab");
                batchQueryList.add(new BatchQuery(this, bufId, expiredCount));
                for (String uri : expiredUris) {
                    String etag = EabContactTable.getInstance().getEtag(uri);
                    LogApi.i("EAB_SciAdapter", "batchGetContactInfo contact_uri : " + uri);
                    LogApi.i("EAB_SciAdapter", "batchGetContactInfo etag : " + etag);
                    long contactBufId = createContactBufId(uri, etag);

                    // State 1 is set before the query goes out, which keeps this contact out of
                    // the state 0 filter on later calls.
                    EabManager.setState(uri, 1);
                    // Each contact buffer id is added under key 0 of the batch buffer, and the
                    // count later given to queryGroupEab tells how many were added.
                    SciXBuffer.XBufAddLong(bufId, 0, contactBufId);
                }

            } else {
                // split the contacts into batches of at most 20
                int j = 0;
                for (String uri : expiredUris) {
                    // A new batch buffer starts at every multiple of 20, and its count is the
                    // smaller of 20 and the contacts left. With 45 expired, j 0 gives 20, j 20
                    // gives 20, and j 40 gives 45 - 40 = 5.
                    if (j % 20 == 0) {
                        bufId = SciXBuffer.XBufCreate("BatchQueryEab");

                        int singleCount = 0;
                        if (expiredCount - j < 20) {
                            singleCount = expiredCount - j;
                        } else {
                            singleCount = 20;
                        }
                        // The BatchQuery is recorded when its buffer is created, before any of its
                        // contacts are added, so its count has to be worked out in advance as
                        // above.
                        batchQueryList.add(new BatchQuery(this, bufId, singleCount));

                    }

                    String etag = EabContactTable.getInstance().getEtag(uri);
                    long contactBufId = createContactBufId(uri, etag);

                    EabManager.setState(uri, 1);
                    SciXBuffer.XBufAddLong(bufId, 0, contactBufId);

                    // j counts the contacts placed so far and drives both the batch boundary and
                    // the remaining count.
                    j++;
                }

            }

            // Queries are sent only after every batch is built, one queryGroupEab call per batch,
            // each carrying the groupName and serviceType passed in.
            for (BatchQuery batchQuery : batchQueryList) {
                EabManager.getTimeStamp();
                SciEab.queryGroupEab(0, batchQuery.getBufId(), batchQuery.getCount(),
                        groupName, serviceType);
            }
        }

        return 0;
    }

    /**
     * Group ids come straight from SciEab.getRandomGroupId.
     */
    protected static String newGroupId() {

        return SciEab.getRandomGroupId();
    }

    /**
     * Wraps one Contact buffer, holding the uri in slot 6 and the etag in slot 24, inside a
     * QueryEab buffer.
     */
    protected static long createQueryBufId(String uri, String etag) {

        // Unlike createContactBufId, this nests the Contact buffer under key 0 of a new QueryEab
        // buffer and returns the outer id.
        long queBufId = SciXBuffer.XBufCreate("QueryEab");
        long bufId = SciXBuffer.XBufCreate("Contact");
        // The uri is stored under the ACCOUNT key and the etag under ETAGS, the same two fields
        // createContactBufId writes.
        SciXBuffer.XBufAddStr(bufId, SciEabCb.EN_EAB_NTY_PARA_ACCOUNT, uri);
        SciXBuffer.XBufAddStr(bufId, SciEabCb.EN_EAB_NTY_PARA_ETAGS, etag);
        SciXBuffer.XBufAddLong(queBufId, 0, bufId);

        return queBufId;
    }

    private static long createContactBufId(String uri, String etag) {

        // Same two fields as createQueryBufId, but the buffer is returned unwrapped so that
        // batchGetContactInfo can add it to a BatchQueryEab buffer.
        long bufId = SciXBuffer.XBufCreate("Contact");

        SciXBuffer.XBufAddStr(bufId, SciEabCb.EN_EAB_NTY_PARA_ACCOUNT, uri);
        SciXBuffer.XBufAddStr(bufId, SciEabCb.EN_EAB_NTY_PARA_ETAGS, etag);

        return bufId;
    }
}
