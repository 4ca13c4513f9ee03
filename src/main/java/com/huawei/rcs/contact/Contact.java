/*
 * Plain data holder for one contact: each setter stores its argument as given, with no checks or
 * copies, and only some fields have getters. The phones list and the email map are kept by
 * reference, so the caller and the contact share them.
 */
package com.huawei.rcs.contact;

import java.util.HashMap;
import java.util.List;

/**
 * One phone-book contact with its details and numbers, as ContactApi.getContact hands it out.
 */
public class Contact {
    private long id;
    private String displayName;
    private String firstName;
    private String middleName;
    private String lastName;
    /**
     * The sort key is kept as given; this class does no parsing of it.
     */
    private String sortkey;
    private long photoId;
    /**
     * Stays 0, the not-a-favorite value, until setStarred runs.
     */
    private int starred;
    private String organise;
    private String organiseTitle;
    private String street;
    private String city;
    private String state;
    private String country;
    private String remarks;
    /**
     * Raw map type: neither keys nor values are typed, so code that reads it must cast each entry.
     */
    private HashMap emails;
    /**
     * getPhones returns this same list, so adding or removing entries through it changes the
     * contact; it is null until setPhones runs.
     */
    private List<Phone> phones;

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSortkey() {
        return sortkey;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    /**
     * 1 when the contact is a favorite, 0 otherwise.
     */
    public void setStarred(int starred) {
        this.starred = starred;
    }

    public void setOrganise(String organise) {
        this.organise = organise;
    }

    public void setOrganise_title(String organiseTitle) {
        this.organiseTitle = organiseTitle;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Email addresses keyed by their type (the data2 of the contacts provider).
     */
    public void setEmails(HashMap emails) {
        this.emails = emails;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    /**
     * Keeps the caller's list itself; passing null makes getPhones return null.
     */
    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }
}
