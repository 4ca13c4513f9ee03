/*
 * Represents one contact group from the local group table and turns edits on it into SciEab
 * requests. Each edit method first checks the local mapping and contact tables for membership,
 * contact type and whether the URI contains the current user name. When a check fails, it returns
 * 1 without contacting the engine. getContentValues turns the group's fields into a row for
 * storage, and the protected setters let only package code fill a group.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciEab;
import com.huawei.sci.SciEabCb;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;
import java.util.List;

public class EabGroup
  implements Serializable
{
  public static final String TAG = "EAB_EabGroup";
  private String etag;
  private String groupName;
  private String groupUri;
  private int memberCount;

  /**
   * Maps the group to four columns, with memberCount boxed as an Integer. A null group gives null.
   */
  protected static ContentValues getContentValues(EabGroup group)
  {
    if (group == null)
    {
      LogApi.d("EAB_EabGroup", "getContentValues group is null.");
      return null;
    }
    ContentValues values = new ContentValues();
    values.put("GroupUri", group.getGroupUri());
    values.put("GroupName", group.getGroupName());
    values.put("MemberCount", Integer.valueOf(group.getMemberCount()));
    values.put("Etag", group.getEtag());
    return values;
  }

  /**
   * Rejects a null URI, a missing current user and a URI containing the current user name, which
   * blocks adding oneself. It also rejects a contact already in this group. A URI not yet in the
   * contact table is sent as a new member; otherwise the URI is added as an existing member with
   * type 0, enterprise. Returns 0 once the request is sent, not the engine's control id.
   */
  public int addContact(String contactUri)
  {
    LogApi.i("EAB_EabGroup", "addContact contactUri is " + contactUri + ", groupName is " + this.groupName);
    String curUserName = LoginApi.getCurUserName();
    if ((contactUri == null) || (curUserName == null) || (contactUri.contains(curUserName)))
      return 1;
    if (EabGroupMappingDao.getInstance().isContactInGroup(this.groupName, contactUri))
    {
      LogApi.e("EAB_EabGroup", "addContact contact is already in this group");
      return 1;
    }
    EabManager.getTimeStamp();
    if (!EabContactTable.getInstance().isExistContact(contactUri))
      SciEab.contactGroupAddNewMember(0, this.groupUri, contactUri);
    else
      SciEab.contactGroupAddMember(0, this.groupUri, contactUri, 0);
    return 0;
  }

  /**
   * contact must not be null, since its type is read first. An empty URI means a brand-new custom
   * contact: if no custom contact exists yet, addCustomGroup runs first, then the contact's fields
   * go to the engine as a buffer with the caller's cookie. A non-empty URI links an existing
   * custom contact to this group and is accepted only if the URI lacks the current user name, the
   * contact is not already here and the table holds it as custom.
   */
  public int addCustomContact(EabContact contact, int cookie)
  {
    int contactType = contact.getContactType();
    String contactUri = contact.getUri();
    LogApi.i("EAB_EabGroup", "addCustomContact contactType is " + contactType + ", contactUri is " + contactUri + ", groupName is " + this.groupName + ", cookie is " + cookie);
    if (contactType != EabApi.CONTACT_TYPE_CUSTOM)
    {
      LogApi.e("EAB_EabGroup", "addCustomContact contactType is not CONTACT_TYPE_CUSTOM");
      return 1;
    }
    if ((contactUri == null) || (contactUri.length() == 0))
    {
      if (EabContactTable.getInstance().getCusContactCount() == 0)
        SciEab.addCustomGroup(0, 0);
      SciEabAdapter adapter = SciEabAdapter.getInstance();
      return SciEab.contactGroupAddCustomMember(cookie, this.groupUri, adapter.buildContactBuf(contact));
    }
    String curUserName = LoginApi.getCurUserName();
    if ((contactUri == null) || (curUserName == null) || (contactUri.contains(curUserName)))
    {
      LogApi.e("EAB_EabGroup", "addCustomContact user_name is " + curUserName);
      return 1;
    }
    if (EabGroupMappingDao.getInstance().isContactInGroup(this.groupName, contactUri))
    {
      LogApi.e("EAB_EabGroup", "addCustomContact contact is already in this group");
      return 1;
    }
    EabContactSummary summary = EabContactTable.getInstance().getContactSummary(contactUri);
    if ((summary == null) || (summary.getContactType() != EabApi.CONTACT_TYPE_CUSTOM))
    {
      LogApi.e("EAB_EabGroup", "addCustomContact contactUri does not exist in other group");
      return 1;
    }
    return SciEab.contactGroupAddMember(cookie, this.groupUri, contactUri, 1);
  }

  /**
   * Rejects a null or empty URI, a contact not in this group and a contact missing from the table.
   * The engine call's result is returned.
   */
  public int deleteContact(String contactUri)
  {
    LogApi.i("EAB_EabGroup", "deleteContact contactUri is " + contactUri + ", groupName is " + this.groupName);
    if ((contactUri == null) || (contactUri.length() == 0))
      return 1;
    if (!EabGroupMappingDao.getInstance().isContactInGroup(this.groupName, contactUri))
    {
      LogApi.e("EAB_EabGroup", "deleteContact contact does not exist in the group");
      return 1;
    }
    List groupNameList = EabGroupMappingDao.getInstance().getGroupNameList(contactUri);
    EabContactSummary summary = EabContactTable.getInstance().getContactSummary(contactUri);
    if (summary == null)
    {
      LogApi.e("EAB_EabGroup", "deleteContact contact is null");
      return 1;
    }
    // A contact in no other group is removed together with its relation.
    switch (summary.getContactType())
    {
    // Case 0 is CONTACT_TYPE_ENTERPRISE and case 1 is CONTACT_TYPE_CUSTOM, and each passes its
    // type on. Example: groups ["A"] has size 1 and gives DelMemberAndRelation; ["A","B"] gives
    // DelMember for this group only.
    case 0:
      if (groupNameList.size() == 1)
        return SciEab.contactGroupDelMemberAndRelation(0, contactUri, this.groupUri, 0, 0);
      return SciEab.contactGroupDelMember(0, this.groupUri, contactUri, 0);
    case 1:
      if (groupNameList.size() == 1)
        return SciEab.contactGroupDelMemberAndRelation(0, contactUri, this.groupUri, 1, 0);
      return SciEab.contactGroupDelMember(0, this.groupUri, contactUri, 1);
    default:
      return 1;
    }
  }

  protected String getEtag()
  {
    return this.etag;
  }

  public String getGroupName()
  {
    return this.groupName;
  }

  public String getGroupUri()
  {
    return this.groupUri;
  }

  public int getMemberCount()
  {
    return this.memberCount;
  }

  /**
   * A name that already exists is rejected, including this group's own current name. Returns 0
   * once the request is sent; the groupName field is not changed here.
   */
  public int modifyGroupName(String newGroupName)
  {
    LogApi.i("EAB_EabGroup", "modifyGroupName newGroupName is " + newGroupName + ", oldGroupName is " + this.groupName);
    if ((newGroupName == null) || (newGroupName.length() == 0))
    {
      LogApi.e("EAB_EabGroup", "modifyGroupName newGroupName is null");
      return 1;
    }
    if (EabGroupTable.getInstance().isGroupExist(newGroupName))
    {
      LogApi.e("EAB_EabGroup", "modifyGroupName newGroupName is already exist");
      return 1;
    }
    EabManager.getTimeStamp();
    SciEab.modContactGroup(0, this.groupUri, newGroupName);
    return 0;
  }

  /**
   * Rejects empty arguments and moving into the same group. The contact must be in this group and
   * not already in the target. Example: contact in ["A","B"], this group A: moving to C sets
   * inFromGroup 1 and inToGroup 0 and sends the move. Moving to B sets inToGroup 1 and gives 1.
   */
  public int moveContactToGroup(String contactUri, String toGroupName)
  {
    int inToGroup = 0;
    int inFromGroup = 0;
    LogApi.i("EAB_EabGroup", "moveContactToGroup contactUri is " + contactUri + ", fromGroupName is " + this.groupName + ", toGroupName is " + toGroupName);
    if ((contactUri == null) || (contactUri.length() == 0) || (this.groupName == null) || (this.groupName.length() == 0) || (toGroupName == null) || (toGroupName.length() == 0) || (this.groupName.equals(toGroupName)))
      return 1;
    List<String> groupNameList = EabGroupMappingDao.getInstance().getGroupNameList(contactUri);
    if (groupNameList.size() == 0)
    {
      LogApi.e("EAB_EabGroup", "moveContactToGroup " + contactUri + " does not belong to any group");
      return 1;
    }
    for (String name : groupNameList)
    {
      if (name.equals(this.groupName))
      {
        inFromGroup = 1;
        continue;
      }
      if (name.equals(toGroupName))
        inToGroup = 1;
    }
    EabManager.getTimeStamp();
    String toGroupUri = EabGroupTable.getInstance().getGroupUri(toGroupName);
    if ((inFromGroup == 0) || (inToGroup != 0))
      return 1;
    return SciEab.contactGroupMoveMember(0, contactUri, this.groupUri, this.groupName, toGroupUri, toGroupName);
  }

  protected void setEtag(String etag)
  {
    this.etag = etag;
  }

  protected void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }

  protected void setGroupUri(String groupUri)
  {
    this.groupUri = groupUri;
  }

  protected void setMemberCount(int memberCount)
  {
    this.memberCount = memberCount;
  }

  /**
   * The contact must be custom, must not contain the current user name, and must already be in
   * this group and in the table as custom. The buffer holds the contact's fields plus this group's
   * name, and the engine's result is returned.
   */
  public int updateCustomContact(EabContact contact)
  {
    int contactType = contact.getContactType();
    String contactUri = contact.getUri();
    LogApi.i("EAB_EabGroup", "updateCustomContact contactType is " + contactType + ", contactUri is " + contactUri + ", groupName is " + this.groupName);
    if (contactType != EabApi.CONTACT_TYPE_CUSTOM)
    {
      LogApi.e("EAB_EabGroup", "updateCustomContact contactType is not CONTACT_TYPE_CUSTOM");
      return 1;
    }
    String curUserName = LoginApi.getCurUserName();
    if ((contactUri == null) || (curUserName == null) || (contactUri.contains(curUserName)))
    {
      LogApi.e("EAB_EabGroup", "updateCustomContact user_name is " + curUserName);
      return 1;
    }
    if (!EabGroupMappingDao.getInstance().isContactInGroup(this.groupName, contactUri))
    {
      LogApi.e("EAB_EabGroup", "updateCustomContact contact is not in this group");
      return 1;
    }
    EabContactSummary summary = EabContactTable.getInstance().getContactSummary(contactUri);
    if ((summary == null) || (summary.getContactType() != EabApi.CONTACT_TYPE_CUSTOM))
    {
      LogApi.e("EAB_EabGroup", "updateCustomContact contact does not exist in Contact Table");
      return 1;
    }
    long buffer = SciEabAdapter.getInstance().buildContactBuf(contact);
    SciXBuffer.XBufAddStr(buffer, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, this.groupName);
    return SciEab.customModifyMember(0, buffer);
  }
}
