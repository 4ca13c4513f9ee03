/*
 * Holds one contact's profile as a serializable value object and converts it into ContentValues
 * keyed by column name. The profile covers names, account, URI, phone numbers, addresses, work and
 * personal details, etag and time-stamp strings, a stranger flag and a group list.
 * getContentValues and getStrangerContentValues both copy string fields only when they are
 * non-null, through putIfNotNull, while the primitive ContactType, IsStranger and Age are always
 * written. The stranger variant leaves out ContactType, DisplayName and Description. Neither
 * builder copies the group list. Many setters are protected, so those fields can be set only from
 * this package or a subclass.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;

import com.huawei.rcs.log.LogApi;

import java.io.Serializable;
import java.util.List;

/*联系人对象*/
public class EabContact implements Serializable{
    /**
     * Primitive, so it defaults to 0, and getContentValues writes it even when it was never set.
     */
    private int contactType;
    private String name;
    private String nativeName;
    private String account;
    private String serviceNumber;
    private String uri;
    private String workId;
    private String gender;
    private String title;
    private String company;
    private String department;
    private String mobilePhone;
    private String fixedPhone;
    private String otherPhone;
    private String fax;
    private String extension;
    private String email;
    private String zipCode;
    private String address;
    private String signature;
    private String displayName;
    private String description;
    private String pinYin;
    private String sortKey;
    /**
     * Defaults to false, and both builders always write it.
     */
    private boolean isStranger;
    /**
     * Read and written only through protected accessors, and copied to the Etag column when
     * non-null.
     */
    private String etag;
    private String timeStamp;
    private String pocNum;
    private String msgNum;
    private String autoTel;
    private String officeTel;
    private String homeTel;
    private String secondHomeTel;
    private String secondOfficeTel;
    private String secondMobileTel;
    private String homeAddress;
    private String officeAddress;
    private String otherAddress;
    /**
     * Defaults to 0 and is always written to the Age column, so an unset age is stored as 0 rather
     * than left out.
     */
    private int age;
    private String birthday;
    private String interest;
    private String country;
    private String zone;
    private String city;
    private String homePhone;
    /**
     * A raw list with no element type. Neither ContentValues builder copies it, so it exists only
     * on the object.
     */
    private List groupList;
    
    /**
     * Returns null after logging when the contact is null, so callers must check the result before
     * using it. Otherwise each string field goes into the column named on its line, but only when
     * it is non-null. For example, a contact with only name set to Ann and age 30 yields
     * ContactType=0, Name=Ann, IsStranger=false, Age=30.
     */
    protected static ContentValues getContentValues(EabContact contact )
    {
        if(contact == null)
        {
            LogApi.d("EAB_EabContact", "getContentValues contact is null.");
            return null;
        }
        ContentValues iValues = new ContentValues();
        // Put directly, without putIfNotNull, because an int cannot be null.
        iValues.put("ContactType",contact.getContactType());
        putIfNotNull(iValues, "Name",contact.getName());
        putIfNotNull(iValues, "NativeName",contact.getNativeName());
        putIfNotNull(iValues, "Account", contact.getAccount());
        putIfNotNull(iValues, "ServiceNumber", contact.getServiceNumber());
        putIfNotNull(iValues, "Uri", contact.getUri());
        putIfNotNull(iValues, "WorkId",contact.getWorkId());
        putIfNotNull(iValues, "Gender",contact.getGender());
        putIfNotNull(iValues, "Title",contact.getTitle());
        putIfNotNull(iValues, "Company",contact.getCompany());
        putIfNotNull(iValues, "Department",contact.getDepartment());
        putIfNotNull(iValues, "MobilePhone",contact.getMobilePhone());
        putIfNotNull(iValues, "FixedPhone",contact.getFixedPhone());
        putIfNotNull(iValues, "OtherPhone",contact.getOtherPhone());
        putIfNotNull(iValues, "Fax",contact.getFax());
        putIfNotNull(iValues, "Extension",contact.getExtension());
        putIfNotNull(iValues, "Email",contact.getEmail());
        // Column names do not always match the field names: the field zipCode is written as
        // Zipcode, and sortKey, read through getSortkey, is written as SortKey.
        putIfNotNull(iValues, "Zipcode",contact.getZipcode());
        putIfNotNull(iValues, "Address",contact.getAddress());
        putIfNotNull(iValues, "Signature",contact.getSignature());
        putIfNotNull(iValues, "DisplayName",contact.getDisplayName());
        putIfNotNull(iValues, "Description",contact.getDescription());
        putIfNotNull(iValues, "PinYin",contact.getPinYin());
        putIfNotNull(iValues, "SortKey",contact.getSortkey());
        // The boolean goes in unconditionally, so a contact that is not a stranger still gets
        // IsStranger=false.
        iValues.put("IsStranger",contact.getIsStranger());
        putIfNotNull(iValues, "Etag", contact.getEtag());
        putIfNotNull(iValues, "TimeStamp", contact.getTimeStamp());
        putIfNotNull(iValues, "PocNum", contact.getPocNum());
        putIfNotNull(iValues, "MsgNum", contact.getMsgNum());
        putIfNotNull(iValues, "AutoTel", contact.getAutoTel());
        putIfNotNull(iValues, "OfficeTel", contact.getOfficeTel());
        putIfNotNull(iValues, "HomeTel", contact.getHomeTel());
        putIfNotNull(iValues, "SecondHomeTel", contact.getSecondHomeTel());
        putIfNotNull(iValues, "SecondOfficeTel", contact.getSecondOfficeTel());
        putIfNotNull(iValues, "SecondMobileTel", contact.getSecondMobileTel());
        putIfNotNull(iValues, "HomeAddress", contact.getHomeAddress());
        putIfNotNull(iValues, "OfficeAddress", contact.getOfficeAddress());
        putIfNotNull(iValues, "OtherAddress", contact.getOtherAddress());
        iValues.put("Age", contact.getAge());
        putIfNotNull(iValues, "Birthday", contact.getBirthday());
        putIfNotNull(iValues, "Interest", contact.getInterest());
        putIfNotNull(iValues, "Country", contact.getCountry());
        putIfNotNull(iValues, "Zone", contact.getZone());
        putIfNotNull(iValues, "City", contact.getCity());
        putIfNotNull(iValues, "HomePhone", contact.getHomePhone());
        // The caller receives a fresh ContentValues on each call; nothing here keeps a reference
        // to it.
        return iValues;
    }

    /**
     * Uses the same null handling and column names as getContentValues, but ContactType,
     * DisplayName and Description are never written here, even when they are set on the contact.
     */
    protected static ContentValues getStrangerContentValues(EabContact contact)
    {
        if(contact == null)
        {
            LogApi.d("EAB_EabContact", "getStrangerContentValues contact is null.");
            // Like getContentValues, this returns null rather than an empty ContentValues for a
            // null contact.
            return null;
        }
        ContentValues iValues = new ContentValues();
        putIfNotNull(iValues, "Name",contact.getName());
        putIfNotNull(iValues, "NativeName",contact.getNativeName());
        putIfNotNull(iValues, "Account", contact.getAccount());
        putIfNotNull(iValues, "ServiceNumber", contact.getServiceNumber());
        putIfNotNull(iValues, "Uri", contact.getUri());
        putIfNotNull(iValues, "WorkId",contact.getWorkId());
        putIfNotNull(iValues, "Gender", contact.getGender());
        putIfNotNull(iValues, "Title",contact.getTitle());
        putIfNotNull(iValues, "Company",contact.getCompany());
        putIfNotNull(iValues, "Department",contact.getDepartment());
        putIfNotNull(iValues, "MobilePhone",contact.getMobilePhone());
        putIfNotNull(iValues, "FixedPhone",contact.getFixedPhone());
        putIfNotNull(iValues, "OtherPhone",contact.getOtherPhone());
        putIfNotNull(iValues, "Fax",contact.getFax());
        putIfNotNull(iValues, "Extension",contact.getExtension());
        putIfNotNull(iValues, "Email",contact.getEmail());
        putIfNotNull(iValues, "Zipcode",contact.getZipcode());
        putIfNotNull(iValues, "Address",contact.getAddress());
        putIfNotNull(iValues, "Signature",contact.getSignature());
        putIfNotNull(iValues, "PinYin",contact.getPinYin());
        putIfNotNull(iValues, "SortKey",contact.getSortkey());
        // IsStranger is copied from the contact as it is; nothing here forces it to true.
        iValues.put("IsStranger",contact.getIsStranger());
        putIfNotNull(iValues, "Etag", contact.getEtag());
        putIfNotNull(iValues, "TimeStamp", contact.getTimeStamp());
        putIfNotNull(iValues, "PocNum", contact.getPocNum());
        putIfNotNull(iValues, "MsgNum", contact.getMsgNum());
        putIfNotNull(iValues, "AutoTel", contact.getAutoTel());
        putIfNotNull(iValues, "OfficeTel", contact.getOfficeTel());
        putIfNotNull(iValues, "HomeTel", contact.getHomeTel());
        putIfNotNull(iValues, "SecondHomeTel", contact.getSecondHomeTel());
        putIfNotNull(iValues, "SecondOfficeTel", contact.getSecondOfficeTel());
        putIfNotNull(iValues, "SecondMobileTel", contact.getSecondMobileTel());
        putIfNotNull(iValues, "HomeAddress", contact.getHomeAddress());
        putIfNotNull(iValues, "OfficeAddress", contact.getOfficeAddress());
        putIfNotNull(iValues, "OtherAddress", contact.getOtherAddress());
        // Age is written here too, so 0 goes in when it was never set.
        iValues.put("Age", contact.getAge());
        putIfNotNull(iValues, "Birthday", contact.getBirthday());
        putIfNotNull(iValues, "Interest", contact.getInterest());
        putIfNotNull(iValues, "Country", contact.getCountry());
        putIfNotNull(iValues, "Zone", contact.getZone());
        putIfNotNull(iValues, "City", contact.getCity());
        putIfNotNull(iValues, "HomePhone", contact.getHomePhone());
        return  iValues;
    }

    /**
     * Does nothing when the target, the column name or the value is null. An empty string is still
     * stored, because only null is checked.
     */
    private static void  putIfNotNull(ContentValues iValues,String columnName ,String columnValue)
    {
        if(iValues == null)
        {
            return;
        }
        if(columnName == null )
        {
            return;
        }
        if( columnValue == null)
        {
            return;
        }
        // ContentValues.put replaces any value already stored under the same column name.
        iValues.put(columnName, columnValue);
    }
    
    /**
     * 获取联系人账号
     * @return
     */
    public String getAccount() {
    	
        return account;
    }
    
    
    /**
     * 获取联系人的地址
     * @return
     */
    public String getAddress() {
        return address;
    }
    
    
    /**
     * 获取联系人年龄
     * @return
     */
    public int getAge() {
        // Returns 0 until setAge is called.
        return age;
    }
    
    
    public String getAutoTel() {
        return autoTel;
    }
    
    
    /**
     * 获取联系人生日
     * @return
     */
    public String getBirthday() {
        return birthday;
    }
    
    
    /**
     * 获取联系人的 city
     * @return
     */
    public String getCity() {
        return city;
    }
    
    
    /**
     * 获取联系人的 公司
     * @return
     */
    public String getCompany() {
        return company;
    }
    
   
    public int getContactType() {
        // Returns 0 until setContactType is called.
        return contactType;
    }
    
   
    /**
     * 获取国家
     * @return
     */
    public String getCountry() {
        return country;
    }
    
   
    /**
     * 获取部门
     * @return
     */
    public String getDepartment() {
        return department;
    }
    
   
    /**
     * 获取描述信息
     * @return
     */
    public String getDescription() {
        // Copied only by getContentValues; the stranger builder leaves Description out.
        return description;
    }
    
    
    /**
     * 获取显示名
     * @return
     */
    public String getDisplayName() {
        // Copied only by getContentValues; the stranger builder leaves DisplayName out.
        return displayName;
    }
    
   
   /**
    * 获取email
    * @return
    */
    public String getEmail() {
        return email;
    }
    
    
    /**
     * Protected, like getPinYin, getSortkey and getTimeStamp, so these four values can be read
     * only within the package or a subclass. The static builders in this class still copy them.
     */
    protected String getEtag() {
        return etag;
    }
    
    /**
     * 获取扩展电话
     * @return
     */
    public String getExtension() {
        return extension;
    }
    
    
    /**
     * 获取传真号
     * @return
     */
    public String getFax() {
        return fax;
    }
    
    
    /**
     * 获取固定电话
     * @return
     */
    public String getFixedPhone() {
        return fixedPhone;
    }
    
    
    /**
     * 获取性别
     * @return
     */
    public String getGender() {
        return gender;
    }
    
    
    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it affect this
     * contact.
     */
    public List getGroupList() {
        return groupList;
    }
    
    
    public String getHomeAddress() {
        return homeAddress;
    }
    
    
    public String getHomePhone() {
        return homePhone;
    }
    
    
    public String getHomeTel() {
        return homeTel;
    }
    
    
    public String getInterest() {
        return interest;
    }
    
    
    /**
     * Reports the flag set by the protected setIsStranger, and returns false until it is set.
     */
    public boolean getIsStranger() {
        return isStranger;
    }
    
   
    public String getMobilePhone() {
        return mobilePhone;
    }
    
    
    /**
     * 获取短信数
     * @return
     */
    public String getMsgNum() {
        return msgNum;
    }
    
    
    /**
     * 获取联系人的姓名
     * @return
     */
    public String getName() {
        return name;
    }
    
    
    /**
     * 获取native name
     * @return
     */
    public String getNativeName() {
        return nativeName;
    }
    
    
    public String getOfficeAddress() {
        return officeAddress;
    }
    
    
    public String getOfficeTel() {
        return officeTel;
    }
    
    
    public String getOtherAddress() {
        return otherAddress;
    }
    
    
    /**
     * 获取其它电话
     * @return
     */
    public String getOtherPhone() {
        return otherPhone;
    }
    
    
    protected String getPinYin() {
        return pinYin;
    }
    
    
    public String getPocNum() {
        return pocNum;
    }
    
    
    public String getSecondHomeTel() {
        return secondHomeTel;
    }
    
    
    public String getSecondMobileTel() {
        return secondMobileTel;
    }
    
    
    public String getSecondOfficeTel() {
        return secondOfficeTel;
    }
    
    
    public String getServiceNumber() {
        return serviceNumber;
    }
    
    
    /**
     * 获取联系人的签名信息
     * @return
     */
    public String getSignature() {
        return signature;
    }
    
    
    /**
     * Spelled getSortkey, although the field is sortKey and the column is SortKey.
     */
    protected String getSortkey() {
        return sortKey;
    }
    
    
    protected String getTimeStamp() {
        return timeStamp;
    }
    
    /**
     * 获取头衔
     * @return
     */
    public String getTitle() {
        return title;
    }
    
    
    /**
     * 获取联系人uri字符串
     * @return
     */
    public String getUri() {
        return uri;
    }
    
    
    /**
     * 获取工号
     * @return
     */
    public String getWorkId() {
        return workId;
    }
    
    
    /**
     * 获取邮政编码
     * @return
     */
    public String getZipcode() {
        // Returns the field zipCode; the matching setter is setZipcode and the column is Zipcode.
        return zipCode;
    }
    
    
    public String getZone() {
        return zone;
    }
    
    
    /**
     * 设置联系人账号
     * @param account
     */
    public void setAccount(String account) {
		 // Public setters accept null, which clears the field and makes both builders leave that
		 // column out.
		 this.account = account;
	}
	
    /**
     * 设置联系人的地址
     * @param address
     */
    public void setAddress(String address) {
		 this.address = address;
	}
   
    /**
     * Protected, like the setters for birthday, interest, city, country, zone, the auto, office,
     * home and second phone numbers, the home, office and other addresses, message and poc
     * numbers, pinyin, sort key, etag, time stamp, stranger flag, group list and URI. These fields
     * can be changed only from this package or a subclass.
     */
    protected void setAge(int age) {
		 this.age = age;
	}
	
    protected void setAutoTel(String autoTel) {
		 this.autoTel = autoTel;
	}
    
    protected void setBirthday(String birthday) {
		 this.birthday = birthday;
	}
	
    protected void setCity(String city) {
		 this.city = city;
	}
	
    /**
     * 设置联系人公司
     * @param company
     */
    public void setCompany(String company) {
		 this.company = company;
	}
	
    /**
     * 设置联系人类型
     * @param contactType
     */
    public void setContactType(int contactType) {
		 // Any int is accepted. No range is checked before the value reaches the ContactType
		 // column.
		 this.contactType = contactType;
	}
	
    protected void setCountry(String country) {
		 this.country = country;
	}
	
   /**
    * 设置部门
    * @param department
    */
    public void setDepartment(String department) {
		 this.department = department;
	}
	
	/**
	 * 设置描述信息
	 * @param description
	 */
    public void setDescription(String description) {
		 this.description = description;
	}
	
	/**
	 * 设置显示名
	 * @param displayName
	 */
    public void setDisplayName(String displayName) {
		 this.displayName = displayName;
	}
	
   /**
    * 设置联系人的email
    * @param email
    */
    public void setEmail(String email) {
		 this.email = email;
	}
	
   /**
    * 设置联系人etag字符串
    * @param etag
    */
    protected void setEtag(String etag) {
		 this.etag = etag;
	}
    /**
     * 设置扩展电话
     * @param extension
     */
    public void setExtension(String extension) {
		 this.extension = extension;
	}
	
    /**
     * 设置传真
     * @param fax
     */
    public void setFax(String fax) {
		 this.fax = fax;
	}
	
   /**
    * 设置固定电话
    * @param fixedPhone
    */
    public void setFixedPhone(String fixedPhone) {
		 this.fixedPhone = fixedPhone;
	}
	
   /**
    * 设置性别
    * @param gender
    */
    public void setGender(String gender) {
        // Gender is a free string, and nothing here limits which values it can take.
        this.gender = gender;
    }

	/**
	 * Keeps the caller's list reference as it is, so later changes to that list show through
	 * getGroupList.
	 */
	protected void setGroupList(List groupList) {
		 this.groupList = groupList;
	}
	
    protected void setHomeAddress(String homeAddress) {
		 this.homeAddress = homeAddress;
	}
    
    /**
     * 设置家庭电话
     * @param homePhone
     */
    public void setHomePhone(String homePhone) {
		 this.homePhone = homePhone;
	}
	
    protected void setHomeTel(String homeTel) {
		 this.homeTel = homeTel;
	}
	
	protected void setInterest(String interest) {
		 this.interest = interest;
	}
	
    /**
     * The only way to change the stranger flag, which both builders copy into IsStranger.
     */
    protected void setIsStranger(boolean isStranger) {
		 this.isStranger = isStranger;
	}
	
    /**
     * 设置移动电话
     * @param mobilePhone
     */
    public void setMobilePhone(String mobilePhone) {
		 this.mobilePhone = mobilePhone;
	}
	
    /**
     * Stored as text, not as a number, so it goes through putIfNotNull and is left out when null.
     */
    protected void setMsgNum(String msgNum) {
		 this.msgNum = msgNum;
	}
    /**
     * 设置name
     * @param name
     */
    public void setName(String name) {
		 this.name = name;
	}
	
	/**
	 * 设置nativename
	 * @param nativeName
	 */
    public void setNativeName(String nativeName) {
		 this.nativeName = nativeName;
	}	
    
    protected void setOfficeAddress(String officeAddress) {
		 this.officeAddress = officeAddress;
	}
	
    protected void setOfficeTel(String officeTel) {
		 this.officeTel = officeTel;
	}
	
    protected void setOtherAddress(String otherAddress) {
		 this.otherAddress = otherAddress;
	}
	
   /**
    * 设置其它电话
    * @param otherPhone
    */
    public void setOtherPhone(String otherPhone) {
		 this.otherPhone = otherPhone;
	}
	
    protected void setPinYin(String pinYin) {
		 this.pinYin = pinYin;
	}
	
    protected void setPocNum(String pocNum) {
		 this.pocNum = pocNum;
	}
	
    protected void setSecondHomeTel(String secondHomeTel) {
		 this.secondHomeTel = secondHomeTel;
	}
	
    protected void setSecondMobileTel(String secondMobileTel) {
		 this.secondMobileTel = secondMobileTel;
	}	
    
    protected void setSecondOfficeTel(String secondOfficeTel) {
		 this.secondOfficeTel = secondOfficeTel;
	}
	
    /**
     * 设置服务号码
     * @param serviceNumber
     */
    public void setServiceNumber(String serviceNumber) {
		 this.serviceNumber = serviceNumber;
	}	
     
    /**
     * 设置签名
     * @param signature
     */
    public void setSignature(String signature) {
		 this.signature = signature;
	}
	
    /**
     * Named setSortkey, while both builders write the value under the SortKey column.
     */
    protected void setSortkey(String sortKey) {
		 this.sortKey = sortKey;
	}
	
    protected void setTimeStamp(String timeStamp) {
		 this.timeStamp = timeStamp;
	}
	
    /**
     * 设置头衔
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }
    
    
    /**
     * getUri is public but setUri is protected, so outside the package or a subclass a contact's
     * URI can only be read.
     */
    protected void setUri(String uri) {
		 this.uri = uri;
	}
	
    /**
     * 设置工号
     * @param workId
     */
    public void setWorkId(String workId) {
		 this.workId = workId;
	}
	
    /**
     * 设置zipcode
     * @param zipCode
     */
    public void setZipcode(String zipCode) {
		 // Sets zipCode, which both builders write under Zipcode when it is non-null.
		 this.zipCode = zipCode;
	}
	
	
    /**
     * Zone, like city and country, reaches its column only when non-null and can be set only from
     * this package or a subclass.
     */
    protected void setZone(String zone) {
		 this.zone = zone;
	}

    
}
