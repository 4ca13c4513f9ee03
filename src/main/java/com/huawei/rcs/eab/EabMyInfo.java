/*
 * Extends EabContact without adding fields or logic. Every override here forwards its value
 * unchanged to the EabContact setter, so these fields are kept exactly as they are for any
 * contact. Setters not overridden here are inherited as they are. To change how one of these
 * fields is stored, change EabContact, which affects this class and every contact.
 */
package com.huawei.rcs.eab;

public class EabMyInfo extends EabContact {
    /**
     * Leaves every field at the default that EabContact gives it.
     */
    public EabMyInfo() {
    }
    
    /**
     * Age is the only int field among these setters; any range rule lives in EabContact.
     */
    @Override
    public void setAge(int age) {
        super.setAge(age);
    }

    @Override
    public void setAutoTel(String autoTel) {
        super.setAutoTel(autoTel);
    }

    @Override
    public void setBirthday(String birthday) {
        super.setBirthday(birthday);
    }

    @Override
    public void setCity(String city) {
        super.setCity(city);
    }

    @Override
    public void setCountry(String country) {
        super.setCountry(country);
    }

    @Override
    public void setEmail(String email) {
        super.setEmail(email);
    }

    @Override
    public void setFax(String fax) {
        super.setFax(fax);
    }

    @Override
    public void setGender(String gender) {
        super.setGender(gender);
    }

    @Override
    public void setHomeAddress(String homeAddress) {
        super.setHomeAddress(homeAddress);
    }

    @Override
    public void setHomeTel(String homeTel) {
        super.setHomeTel(homeTel);
    }

    @Override
    public void setInterest(String interest) {
        super.setInterest(interest);
    }

    @Override
    public void setMobilePhone(String mobilePhone) {
        super.setMobilePhone(mobilePhone);
    }

    @Override
    public void setMsgNum(String msgNum) {
        super.setMsgNum(msgNum);
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    @Override
    public void setOfficeAddress(String officeAddress) {
        super.setOfficeAddress(officeAddress);
    }

    @Override
    public void setOfficeTel(String officeTel) {
        super.setOfficeTel(officeTel);
    }

    @Override
    public void setOtherAddress(String otherAddress) {
        super.setOtherAddress(otherAddress);
    }

    @Override
    public void setPocNum(String pocNum) {
        super.setPocNum(pocNum);
    }

    @Override
    public void setSecondHomeTel(String secondHomeTel) {
        super.setSecondHomeTel(secondHomeTel);
    }

    @Override
    public void setSecondMobileTel(String secondMobileTel) {
        super.setSecondMobileTel(secondMobileTel);
    }

    @Override
    public void setSecondOfficeTel(String secondOfficeTel) {
        super.setSecondOfficeTel(secondOfficeTel);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * If this object is stored in EabContactTable, its Uri falls under the unique index PK_Uri
     * there, so it cannot equal the Uri of another row in that table.
     */
    @Override
    public void setUri(String uri) {
        super.setUri(uri);
    }

    @Override
    public void setZone(String zone) {
        super.setZone(zone);
    }

}
