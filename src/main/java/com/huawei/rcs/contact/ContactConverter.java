/*
 * Maps the contact module's internal records onto the objects handed out by the contact API, and
 * also holds one contact's name, address, work and photo fields. Each static to-method takes one
 * source object and returns a new target filled field by field. Each returns null for a null
 * source, except toRecommend, which has no null check. toPhone and toPhoneFromNumber reuse
 * toCapability and toPresence for their nested parts. findPhone feeds a ContactsManager lookup
 * into toPhone. The instance part keeps phones and emails in collections made by the constructor,
 * and exposes the other fields through getters and setters.
 */
package com.huawei.rcs.contact;

import android.text.TextUtils;

import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactConverter
{
        private HashMap emails = null;
        /**
         * The name, address, work and note fields start null and change only through their own
         * setters; no field here is derived from another.
         */
        private String displayName;
        private int starred;
        private List phones = null;
        private String givenName;
        private String country;
        private String familyName;
        private String sortKey;
        private String middleName;
        private String photoId;
        private String note;
        private String street;
        private String city;
        private String region;
        /**
         * Stays 0 until setContactId is called.
         */
        private long contactId;
        private String company;
        private String jobTitle;

        protected static Capability toCapability(CapabilityInfo capabilityInfo)
        {
                Capability capability;

                // A null source gives a null Capability, so toPhone and toPhoneFromNumber can pass
                // a missing capability straight through.
                if (capabilityInfo == null) {
                        capability = null;
                } else {
                        capability = new Capability();

                        // Each flag is copied one to one, plus the last check time and the
                        // bar-cycle flag; setVsSuptVs receives the isSuptVs value.
                        capability.setIsSuptAc(capabilityInfo.isSuptAc());
                        capability.setIsSuptCs(capabilityInfo.isSuptCs());
                        capability.setIsSuptDp(capabilityInfo.isSuptDp());
                        capability.setIsSuptFt(capabilityInfo.isSuptFt());
                        capability.setIsSuptIm(capabilityInfo.isSuptIm());
                        capability.setIsSuptIs(capabilityInfo.isSuptIs());
                        capability.setIsSuptLs(capabilityInfo.isSuptLs());
                        capability.setIsSuptMt(capabilityInfo.isSuptMt());
                        capability.setIsSuptNab(capabilityInfo.isSuptNab());
                        capability.setIsSuptPs(capabilityInfo.isSuptPs());
                        capability.setIsSuptSms(capabilityInfo.isSuptSms());
                        capability.setIsSuptSp(capabilityInfo.isSuptSp());
                        capability.setIsSuptVc(capabilityInfo.isSuptVc());
                        capability.setVsSuptVs(capabilityInfo.isSuptVs());
                        capability.setIsSuptFtViaHttp(capabilityInfo.isSuptFtViaHttp());
                        capability.setLastCheckTime(capabilityInfo.getLastCheckTime());
                        capability.setIsSuptBarCycle(capabilityInfo.isSuptBarCycle());
                }
                return capability;
        }

        protected static ContactSummary toContactSummary(ContactItem contactItem)
        {
                ContactSummary summary;

                // A null item gives a null summary.
                if (contactItem == null) {
                        summary = null;
                } else {
                        summary = new ContactSummary();

                        summary.setContactId(contactItem.getContactId());
                        summary.setPhotoId(contactItem.getPhotoId());
                        String text;

                        // TextUtils.isEmpty is true for both null and "", so a missing display
                        // name becomes "" rather than null; the sort key below is handled the same
                        // way.
                        if (TextUtils.isEmpty(contactItem.getDisplayName())) {
                                text = "";
                        } else {
                                text = contactItem.getDisplayName();
                        }
                        summary.setDisplayName(text);
                        if (TextUtils.isEmpty(contactItem.getSortKey())) {
                                text = "";
                        } else {
                                text = contactItem.getSortKey();
                        }
                        summary.setSortkey(text);
                        summary.setRcsUser(contactItem.isRcsUser());
                        // The note is copied as is, so unlike the name and sort key it may be
                        // null.
                        summary.setNote(contactItem.getNote());
                        // Status values up to STAT_OFFLINE pass through unchanged; any larger
                        // value is replaced by STAT_UNKNOW.
                        if (contactItem.getStatus() <= ContactApi.STAT_OFFLINE) {
                                summary.setStatus(contactItem.getStatus());
                        } else {
                                summary.setStatus(ContactApi.STAT_UNKNOW);
                        }
                        summary.setSearchMatchInfo(contactItem.getSearchMatchInfo());
                }
                return summary;
        }

        protected static Phone toPhone(PhoneRecord phoneRecord)
        {
                Phone phone;

                if (phoneRecord == null) {
                        phone = null;
                } else {
                        // The Phone is built around the record's number, and the same number is
                        // also handed to toPresence for the nested presence.
                        phone = new Phone(phoneRecord.getNumber());

                        phone.setDisplayname(phoneRecord.getDisplayName());

                        CapabilityInfo capabilityInfo = phoneRecord.getCapability();
                        PresenceDetail presenceDetail = phoneRecord.getPresence();

                        phone.setContactId(phoneRecord.getContactId());
                        phone.setCapability(toCapability(capabilityInfo));
                        phone.setPres(toPresence(presenceDetail, phoneRecord.getNumber()));
                        phone.setId(phoneRecord.getId());

                        int rcsType;

                        // Without capability info the phone is marked USER_TYPE_NOT_RCS, and
                        // status, real status and service status all fall back to 255. With it,
                        // rcs type, real status and service status come directly from
                        // capabilityInfo.
                        if (capabilityInfo == null) {
                                rcsType = ContactApi.USER_TYPE_NOT_RCS;
                        } else {
                                rcsType = capabilityInfo.getRcsType();
                        }
                        phone.setRCSType(rcsType);

                        int status;

                        if (capabilityInfo == null) {
                                status = 255;
                        } else {
                                // The visible status is not read from capabilityInfo. CapqUtil
                                // computes it from both the capability and the presence record, so
                                // it can differ from the real status set below.
                                status = CapqUtil.getInstance().getStatus(capabilityInfo, presenceDetail);
                        }
                        phone.setStatus(status);

                        int realStatus;

                        if (capabilityInfo == null) {
                                realStatus = 255;
                        } else {
                                realStatus = capabilityInfo.getRealStatus();
                        }
                        phone.setRealStatus(realStatus);

                        int serviceStatus;

                        if (capabilityInfo == null) {
                                serviceStatus = 255;
                        } else {
                                serviceStatus = capabilityInfo.getServiceStatus();
                        }
                        phone.setServiceStatus(serviceStatus);
                        phone.setPhotoid(phoneRecord.getPhotoId());
                        phone.setSortkey(phoneRecord.getSortKey());
                        phone.setType(phoneRecord.getType());
                        phone.setSearchMatchInfo(phoneRecord.getSearchMatchInfo());
                }
                return phone;
        }

        protected static Phone toPhoneFromNumber(ContactInfo contactInfo, Contact contact)
        {
                Phone phone;

                // Only contactInfo is checked for null. contact is read below for name, photo and
                // sort key, so it must be non-null whenever contactInfo is.
                if (contactInfo == null) {
                        phone = null;
                } else {
                        phone = new Phone(contactInfo.getNumber());

                        // contactInfo carries no capability or presence. Both are looked up in the
                        // CapabilityApi maps under the number as normalized by getOnlyUri. A
                        // number with no capability entry gets a null CapabilityInfo, and
                        // therefore the 255 defaults below.
                        String onlyUri = SysApi.PhoneUtils.getOnlyUri(contactInfo.getNumber());
                        CapabilityInfo capabilityInfo = (CapabilityInfo)CapabilityApi.getInstance(null).getCapabilities().get(onlyUri);
                        PresenceDetail presenceDetail = PresenceInfo.toPresenceDetail((PresenceInfo)CapabilityApi.getInstance(null).getPres().get(onlyUri));

                        phone.setCapability(toCapability(capabilityInfo));
                        phone.setPres(toPresence(presenceDetail, contactInfo.getNumber()));

                        int rcsType;

                        if (capabilityInfo == null) {
                                rcsType = ContactApi.USER_TYPE_NOT_RCS;
                        } else {
                                rcsType = capabilityInfo.getRcsType();
                        }
                        phone.setRCSType(rcsType);

                        int status;

                        if (capabilityInfo == null) {
                                status = 255;
                        } else {
                                status = CapqUtil.getInstance().getStatus(capabilityInfo, presenceDetail);
                        }
                        phone.setStatus(status);

                        int serviceStatus;

                        if (capabilityInfo == null) {
                                serviceStatus = 255;
                        } else {
                                serviceStatus = capabilityInfo.getServiceStatus();
                        }
                        phone.setServiceStatus(serviceStatus);

                        int realStatus;

                        if (capabilityInfo == null) {
                                realStatus = 255;
                        } else {
                                realStatus = capabilityInfo.getRealStatus();
                        }
                        phone.setRealStatus(realStatus);
                        // Display name, photo and sort key come from contact, while ids, type and
                        // number come from contactInfo. Unlike toPhone, no search match info is
                        // set.
                        phone.setDisplayname(contact.getDisplayName());
                        phone.setContactId(contactInfo.getContactId());
                        phone.setId(contactInfo.getId());
                        phone.setPhotoid(contact.getPhotoId());
                        phone.setSortkey(contact.getSortkey());
                        phone.setType(contactInfo.getType());
                }
                return phone;
        }

        protected static Presence toPresence(PresenceDetail presenceDetail, String number)
        {
                Presence presence;

                // A null detail gives a null Presence.
                if (presenceDetail == null) {
                        presence = null;
                } else {
                        presence = new Presence();

                        // Five presence values are copied under integer keys 2, 1, 7, 0 and 3,
                        // each from the getter with the same number. The friend relation goes
                        // through its own setter.
                        presence.setPresToHashMap(2, presenceDetail.getPresValueForKey2());
                        presence.setPresToHashMap(1, presenceDetail.getPresValueForKey1());
                        presence.setPresToHashMap(7, presenceDetail.getPresValueForKey7());
                        presence.setPresToHashMap(0, presenceDetail.getPresValueForKey0());
                        presence.setPresToHashMap(3, presenceDetail.getPresValueForKey3());
                        presence.setFriendRelation(presenceDetail.getFriendRelation());
                        // Key 5 of the photo map receives the phone number passed in, not a value
                        // from presenceDetail.
                        presence.setPresPhotoToHashMap(5, number);
                }
                return presence;
        }

        protected static Recommend toRecommend(RcsContact contact)
        {
                // contact must be non-null, since it is read without a check. Capability and
                // presence are passed on as the RcsContact's own objects, not through toCapability
                // or toPresence.
                Recommend recommend = new Recommend(contact.getId(), contact.getNumber(), contact.getDisplayName(), contact.isRead());

                recommend.setCapability(contact.getCapability());
                recommend.setPresence(contact.getPresence());
                return recommend;
        }

        protected static Phone findPhone(String number)
        {
                // Looks the number up with the flag set to true and converts the result. If the
                // lookup yields null, toPhone returns null too.
                return toPhone(ContactsManager.getInstance().getPhoneInfoByNumber(number, true));
        }

        public final long getContactId()
        {
                return this.contactId;
        }

        /**
         * Stored as given; no range is checked.
         */
        public final void setStarred(int starred)
        {
                this.starred = starred;
        }

        public final void setContactId(long contactId)
        {
                this.contactId = contactId;
        }

        public final void setStreet(String street)
        {
                this.street = street;
        }

        public final String getStreet()
        {
                return this.street;
        }

        public final void setCity(String city)
        {
                this.city = city;
        }

        public final String getCity()
        {
                return this.city;
        }

        public final void setRegion(String region)
        {
                this.region = region;
        }

        public final String getRegion()
        {
                return this.region;
        }

        public final void setCountry(String country)
        {
                this.country = country;
        }

        public final String getCountry()
        {
                return this.country;
        }

        public final void setDisplayName(String displayName)
        {
                this.displayName = displayName;
        }

        public final String getDisplayName()
        {
                return this.displayName;
        }

        public final void setGivenName(String givenName)
        {
                this.givenName = givenName;
        }

        public final String getGivenName()
        {
                return this.givenName;
        }

        public final void setFamilyName(String familyName)
        {
                this.familyName = familyName;
        }

        public final String getFamilyName()
        {
                return this.familyName;
        }

        public final void setMiddleName(String middleName)
        {
                this.middleName = middleName;
        }

        public final String getMiddleName()
        {
                return this.middleName;
        }

        public final void setPhotoId(String photoId)
        {
                this.photoId = photoId;
        }

        /**
         * Returns the field itself, so entries the caller puts into the map are kept by this
         * object.
         */
        public final HashMap getEmails()
        {
                return this.emails;
        }

        public final void setSortKey(String sortKey)
        {
                this.sortKey = sortKey;
        }

        /**
         * Returns the field itself, so phones the caller adds to the list are kept by this object.
         */
        public final List getPhones()
        {
                return this.phones;
        }

        public final void setCompany(String company)
        {
                this.company = company;
        }

        public final String getPhotoId()
        {
                return this.photoId;
        }

        public final void setNote(String note)
        {
                this.note = note;
        }

        public final String getSortKey()
        {
                return this.sortKey;
        }

        public final void setJobTitle(String jobTitle)
        {
                this.jobTitle = jobTitle;
        }

        public final int getStarred()
        {
                return this.starred;
        }

        public final String getCompany()
        {
                return this.company;
        }

        public final String getNote()
        {
                return this.note;
        }

        public final String getJobTitle()
        {
                return this.jobTitle;
        }

        /**
         * The list and map are created here and have no setters, so getPhones and
         * getEmails never return null.
         */
        public ContactConverter()
        {
                this.phones = new ArrayList();
                this.emails = new HashMap();
        }
}
