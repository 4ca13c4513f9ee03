package com.huawei.rcs.eab;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciEab;
import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds native SciXBuffer payloads for EAB queries and sends them through SciEab. Buffer ids are
 * handles returned by SciXBuffer.
 */
public final class SciEabAdapter {

    private static SciEabAdapter instance = null;

    protected static SciEabAdapter getInstance() {

        return instance;
    }

    protected static synchronized void init() {

        if (instance == null) {
            instance = new SciEabAdapter();
        }
    }

    /**
     * The field layout depends on isPrvEnabled. The two builders write different sets of fields
     * under the same buffer type "Contact".
     */
    protected final long buildContactBuf(EabContact contactInfo) {

        long contactBufId = -1;

        if (EabManager.getInstance().isCapabilityEnabled()) {
            contactBufId = getPrvContactBufId(contactInfo);
        } else {
            contactBufId = getContactBufId(contactInfo);
        }

        return contactBufId;
    }

    /**
     * Returns -1 only for a null contact; otherwise the id of the filled buffer.
     */
    private long getPrvContactBufId(EabContact contactInfo) {

        long retId = -1;

        if (contactInfo == null) {
            LogApi.i("EAB_SciAdapter", "getPrvContactBufId contactInfo is null");
            return retId;
        }

        // Every field is added even when its getter returns null. Whether the native side keeps
        // null entries is decided by SciXBuffer.
        long contactBufId = SciXBuffer.XBufCreate("Contact");
        // ETAG(V)
        String etag = contactInfo.getEtag();
        SciXBuffer.XBufAddStr(contactBufId, 24, etag);

        // URI(M)
        String uri = contactInfo.getUri();
        SciXBuffer.XBufAddStr(contactBufId, 38, uri);

        // Account(M)
        String user = contactInfo.getAccount();
        SciXBuffer.XBufAddStr(contactBufId, 6, user);

        // PocNumber(V)
        String pocNum = contactInfo.getPocNum();
        SciXBuffer.XBufAddStr(contactBufId, 50, pocNum);

        // MsgNumber(V)
        String msgNum = contactInfo.getMsgNum();
        SciXBuffer.XBufAddStr(contactBufId, 51, msgNum);

        // Fax(V)
        String fax = contactInfo.getFax();
        SciXBuffer.XBufAddStr(contactBufId, 17, fax);

        // HomeTelePhone(V)
        String homeTel = contactInfo.getHomeTel();
        SciXBuffer.XBufAddStr(contactBufId, 15, homeTel);

        // OfficeTelePhone(V)
        String officeTel = contactInfo.getOfficeTel();
        SciXBuffer.XBufAddStr(contactBufId, 53, officeTel);

        // MobilePhone(V)
        String phone = contactInfo.getMobilePhone();
        SciXBuffer.XBufAddStr(contactBufId, 13, phone);

        // AutoTelePhone(V)
        String autoTel = contactInfo.getAutoTel();
        SciXBuffer.XBufAddStr(contactBufId, 52, autoTel);

        // SecondHomeTelePhone(V)
        String secondHomeTel = contactInfo.getSecondHomeTel();
        SciXBuffer.XBufAddStr(contactBufId, 54, secondHomeTel);

        // SecondOfficeTelePhone(V)
        String secondOfficeTel = contactInfo.getSecondOfficeTel();
        SciXBuffer.XBufAddStr(contactBufId, 55, secondOfficeTel);

        // SecondMobileTelePhone(V)
        String secondMobileTel = contactInfo.getSecondMobileTel();
        SciXBuffer.XBufAddStr(contactBufId, 56, secondMobileTel);

        // HomeAddress(V)
        String homeAddr = contactInfo.getHomeAddress();
        SciXBuffer.XBufAddStr(contactBufId, 57, homeAddr);

        // OfficeAddress(V)
        String officeAddr = contactInfo.getOfficeAddress();
        SciXBuffer.XBufAddStr(contactBufId, 58, officeAddr);

        // OtherAddresss(V)
        String otherAddr = contactInfo.getOtherAddress();
        SciXBuffer.XBufAddStr(contactBufId, 59, otherAddr);

        // Email(V)
        String email = contactInfo.getEmail();
        SciXBuffer.XBufAddStr(contactBufId, 19, email);

        // Name(V)
        String name = contactInfo.getName();
        SciXBuffer.XBufAddStr(contactBufId, 3, name);

        // Gender(V)
        String gender = contactInfo.getGender();
        SciXBuffer.XBufAddStr(contactBufId, 9, gender);

        // Birthday(V)
        String birthday = contactInfo.getBirthday();
        SciXBuffer.XBufAddStr(contactBufId, 61, birthday);

        // Interest(V)
        String interest = contactInfo.getInterest();
        SciXBuffer.XBufAddStr(contactBufId, 62, interest);

        // Title(V)
        String title = contactInfo.getTitle();
        SciXBuffer.XBufAddStr(contactBufId, 10, title);

        // Country(V)
        String country = contactInfo.getCountry();
        SciXBuffer.XBufAddStr(contactBufId, 63, country);

        // Zone(V)
        String zone = contactInfo.getZone();
        SciXBuffer.XBufAddStr(contactBufId, 64, zone);

        // City(V)
        String city = contactInfo.getCity();
        SciXBuffer.XBufAddStr(contactBufId, 65, city);

        // Only a positive age is sent, as a decimal string, for example 35 becomes "35". Zero or
        // negative is sent as null rather than "0".
        int age = contactInfo.getAge();
        if (age > 0) {
            String ageStr = String.valueOf(age);
            SciXBuffer.XBufAddStr(contactBufId, 60, ageStr);
        } else {
            SciXBuffer.XBufAddStr(contactBufId, 60, null);
        }

        retId = contactBufId;

        return retId;
    }

    /**
     * Returns -1 only for a null contact; otherwise the id of the filled buffer.
     */
    private long getContactBufId(EabContact contactInfo) {

        long retId = -1;

        if (contactInfo == null) {
            LogApi.i("EAB_SciAdapter", "getContactBufId contact is null");
            return retId;
        }

        long buffId = SciXBuffer.XBufCreate("Contact");
        // (M) Name
        String name = contactInfo.getName();
        SciXBuffer.XBufAddStr(buffId, 3, name);

        retId = buffId;
        // (M) NativeName
            String nativeName = contactInfo.getNativeName();
            SciXBuffer.XBufAddStr(buffId, 4, nativeName);

            // (M) uri
            String uri = contactInfo.getUri();
            SciXBuffer.XBufAddStr(buffId, 38, uri);

            // (M) workid
            String workId = contactInfo.getWorkId();
            SciXBuffer.XBufAddStr(buffId, 8, workId);

            // gender
            String gender = contactInfo.getGender();
            SciXBuffer.XBufAddStr(buffId, 9, gender);

            // Title
            String title = contactInfo.getTitle();
            SciXBuffer.XBufAddStr(buffId, 10, title);

            // Company
            String company = contactInfo.getCompany();
            SciXBuffer.XBufAddStr(buffId, 11, company);

            // department
            String department = contactInfo.getDepartment();
            SciXBuffer.XBufAddStr(buffId, 12, department);

            // mobilephone
            String phone = contactInfo.getMobilePhone();
            SciXBuffer.XBufAddStr(buffId, 13, phone);

            // fixedphone
            String fixedPhone = contactInfo.getFixedPhone();
            SciXBuffer.XBufAddStr(buffId, 14, fixedPhone);

            // otherphone
            String otherphone = contactInfo.getOtherPhone();
            SciXBuffer.XBufAddStr(buffId, 18, otherphone);

            // fax
            String fax = contactInfo.getFax();
            SciXBuffer.XBufAddStr(buffId, 17, fax);

            // extension
            String extension = contactInfo.getExtension();
            SciXBuffer.XBufAddStr(buffId, 16, extension);

            // email
            String email = contactInfo.getEmail();
            SciXBuffer.XBufAddStr(buffId, 19, email);

            // zipcode
            String zipCode = contactInfo.getZipcode();
            SciXBuffer.XBufAddStr(buffId, 20, zipCode);

            // Address
            String address = contactInfo.getAddress();
            SciXBuffer.XBufAddStr(buffId, 22, address);

            // nickname
            String nickname = contactInfo.getDisplayName();
            SciXBuffer.XBufAddStr(buffId, 44, nickname);

            //description
            String description = contactInfo.getDescription();
            SciXBuffer.XBufAddStr(buffId, 42, description);

            retId = buffId;

        return retId;
    }

    /**
     * Queries only contacts in the group that have no operation in progress and whose stored
     * timestamp has expired. Each one is marked busy with operation 1 before sending, so a
     * repeated call skips it. Always returns 0.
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
            if (EabManager.getState(uri) == 0) {
                // The timestamp and etag come from the contact table, not the stranger table.
                timestamp = EabContactTable.getInstance().getTimeStamp(uri);
                if (EabGroupMapping.isExpired(timestamp, EabGroupMapping.currentTimeStamp())) {
                    expiredCount++;
                    expiredUris.add(uri);
                }
            }
        }
        LogApi.i("EAB_SciAdapter", "batchGetContactInfo unquery_count : " + expiredCount);
        if (expiredCount > 0) {
            // Fewer than 20 pending contacts fit in one batch. Exactly 20 takes the other branch
            // and still yields one batch of 20.
            if (expiredCount < 20) {
                bufId = SciXBuffer.XBufCreate("BatchQueryEab");
                batchQueryList.add(new BatchQuery(this, bufId, expiredCount));
                for (String uri : expiredUris) {
                    String etag = EabContactTable.getInstance().getEtag(uri);
                    LogApi.i("EAB_SciAdapter", "batchGetContactInfo contact_uri : " + uri);
                    LogApi.i("EAB_SciAdapter", "batchGetContactInfo etag : " + etag);
                    // Here slot 6 carries the contact Uri, whereas getPrvContactBufId puts the
                    // account in that slot.
                    long contactBufId = createContactBufId(uri, etag);

                    EabManager.setState(uri, 1);
                    SciXBuffer.XBufAddLong(bufId, 0, contactBufId);
                }

            } else {
                // split the contacts into batches of at most 20
                int j = 0;
                for (String uri : expiredUris) {
                    // A new batch buffer starts at every 20th contact, and its count is the
                    // remainder when fewer than 20 are left. For example, 45 contacts give batches
                    // of 20, 20 and 5, because at j = 40, 45 - 40 = 5.
                    if (j % 20 == 0) {
                        bufId = SciXBuffer.XBufCreate("BatchQueryEab");

                        int singleCount = 0;
                        if (expiredCount - j < 20) {
                            singleCount = expiredCount - j;
                        } else {
                            singleCount = 20;
                        }
                        // The count stored with each buffer must equal the number of contacts then
                        // added to it, since that count is passed to queryGroupEab.
                        batchQueryList.add(new BatchQuery(this, bufId, singleCount));

                    }

                    String etag = EabContactTable.getInstance().getEtag(uri);
                    long contactBufId = createContactBufId(uri, etag);

                    EabManager.setState(uri, 1);
                    SciXBuffer.XBufAddLong(bufId, 0, contactBufId);

                    j++;
                }

            }

            for (BatchQuery batchQuery : batchQueryList) {
                // The query counter is raised once per batch sent, not once per contact.
                EabManager.getTimeStamp();
                SciEab.queryGroupEab(0, batchQuery.getBufId(), batchQuery.getCount(),
                        groupName, serviceType);
            }
        }

        return 0;
    }

    protected static String newGroupId() {

        return SciEab.getRandomGroupId();
    }

    /**
     * Wraps one Contact buffer, holding the uri in slot 6 and the etag in slot 24, inside a
     * QueryEab buffer.
     */
    protected static long createQueryBufId(String uri, String etag) {

        long queBufId = SciXBuffer.XBufCreate("QueryEab");
        long bufId = SciXBuffer.XBufCreate("Contact");
        SciXBuffer.XBufAddStr(bufId, 6, uri);
        SciXBuffer.XBufAddStr(bufId, 24, etag);
        SciXBuffer.XBufAddLong(queBufId, 0, bufId);

        return queBufId;
    }

    /**
     * A Contact buffer holding only the Uri and etag, which is used as one entry of a batch query.
     */
    private static long createContactBufId(String uri, String etag) {

        long bufId = SciXBuffer.XBufCreate("Contact");

        SciXBuffer.XBufAddStr(bufId, 6, uri);
        SciXBuffer.XBufAddStr(bufId, 24, etag);

        return bufId;
    }
}
