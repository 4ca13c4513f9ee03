/*
 * Represents one public group and turns member and settings operations into SciGroup calls. Most
 * operations check their arguments and the groupId field, then resolve the group's server URL
 * through the PubGroupTable singleton by groupId. Any failed check returns 1 without contacting
 * the server, while a passing call returns SciGroup's result unchanged. PubGroupTable.initialize
 * must therefore have run before these methods are used. join is the exception: it reads both URI
 * and URL out of a groupId in "uri&url" form instead of querying the table. The protected setters
 * let PubGroupTable fill instances from stored rows.
 */
package com.huawei.rcs.pubgroup;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciGroup;

import java.io.Serializable;
import java.util.List;

public class PubGroup implements Serializable
{   
    /**
     * 操作成功
     */
    public final static int ZOK = 0;
    
    /**
     * 公告内容
     */
    private String bulletin;
    
    /**
     * 创建者
     */
    private String creator;
    
    /**
     * 创建时间
     */
    private String createTime;
    
    /**
     * 群组的描述
     */
    private String description;
    
    /**
     * 群组的URI
     */
    private String groupId;
    
    /**
     * 群组的可访问URL
     */
    private String groupUrl;
    
    /**
     * 群成员列表
     */
    private List memberList;
    
    /**
     * 群组的名字
     */
    private String name;
    
    /**
     * 群组的显示号码
     */
    private String number;
    
    /**
     * 加入群组的权限，取值0到2
     */
    private int permitType;
    
    /**
     * eTag
     */
    private String eTag;
    
    /**
     * 添加新成员
     * @param name 显示名
     * @param uri uri
     * @param info 备注
     * @return 0表示成功，1表示失败
     */
    public int addMember(String name, String uri, String info)
    {
        // The checks run in a fixed order: uri, then groupId, then the stored URL lookup. Only uri
        // is required; name and info may be null and are passed through as they are.
        LogApi.i("SA_PUBGROUP", "addMember : name:" + name + " uri:" + uri + " info:" + info);
        if (uri == null)
        {
            LogApi.e("SA_PUBGROUP", "addMember uri is null.");
            return 1;
        }
        
        if (groupId == null)
        {
            LogApi.e("SA_PUBGROUP", "addMember groupId is null.");
            return 1;
        }
        
        // The URL comes from the stored row whose GroupUri equals groupId, not from the groupUrl
        // field, so a group that was never saved locally cannot be changed even if the object
        // itself is filled in.
        String url = PubGroupTable.getInstance().getGroupUrl(groupId);
        if (null == url)
        {
            LogApi.e("SA_PUBGROUP", "addMember groupUrl is null.");
            return 1;
        }
        
        LogApi.i("SA_PUBGROUP", "addMember groupUrl:" + url);
        // The 0 returned here means only that the request was handed to SciGroup with this call's
        // arguments; whatever SciGroup returns goes back to the caller unchanged.
        return SciGroup.addMember(url, groupId, uri, name, info, 0);
        
    }
    
    /**
     * 删除指定成员
     * @param uri 成员uri
     * @return 0表示成功，1表示失败
     */
    public int deleteMember(String uri)
    {
        // Follows the same pattern as addMember: it needs a non-null member uri, a groupId and a
        // stored URL for that groupId before it calls the server.
        LogApi.i("SA_PUBGROUP", "deleteMember : uri:" + uri);
        if (uri == null)
        {
            LogApi.e("SA_PUBGROUP", "deleteMember uri is null.");
            return 1;
        }
        
        if (groupId == null)
        {
            LogApi.e("SA_PUBGROUP", "deleteMember groupId is null.");
            return 1;
        }
        
        String url = PubGroupTable.getInstance().getGroupUrl(groupId);
        if (null == url)
        {
            LogApi.e("SA_PUBGROUP", "deleteMember groupUrl is null.");
            return 1;
        }
        
        LogApi.i("SA_PUBGROUP", "deleteMember groupUrl:" + url);
        
        return SciGroup.deleteMember(url, groupId, uri, 0);
    }
    
    /**
     * 退出群组
     * @return 0表示成功，1表示失败
     */
    public int exit()
    {
        // There is no member argument, so only the groupId and the stored URL lookup can fail
        // before the SciGroup call.
        LogApi.i("SA_PUBGROUP", "exit");
        
        if (groupId == null)
        {
            LogApi.e("SA_PUBGROUP", "exit groupId is null.");
            return 1;
        }
        
        String url = PubGroupTable.getInstance().getGroupUrl(groupId);
        if (null == url)
        {
            LogApi.e("SA_PUBGROUP", "exit groupUrl is null.");
            return 1;
        }
        
        LogApi.i("SA_PUBGROUP", "exit groupUrl:" + url);
        
        return SciGroup.exit(url, groupId, 0);
    }
    
    /**
     * 获取公告内容
     * @return 公告内容
     */
    public String getBulletin()
    {
        return bulletin;
    }
    
    /**
     * 获取创建时间
     * @return 创建时间
     */
    public String getCreateTime()
    {
        return createTime;
    }
    
    /**
     * 获取创建者
     * @return 创建者
     */
    public String getCreator()
    {
        return creator;
    }
    
    /**
     * 获取群组的描述
     * @return 群组描述
     */
    public String getDescription()
    {
        return description;
    }
    
    /**
     * 获取群组的URI
     * @return 群组的URI
     */
    public String getGroupId()
    {
        return groupId;
    }
    
    /**
     * 获取群组的可访问URL
     * @return 群组的URL
     */
    protected String getGroupUrl()
    {
        // The URL is filled when groups are loaded through PubGroupTable.getAllGroups. The member
        // and settings operations in this class do not read it; they query the table instead.
        return groupUrl;
    }
    
    /**
     * 获取群成员列表
     * @return 获取群成员列表
     */
    public List getMemberList()
    {
        return memberList;
    }
    
    /**
     * 获取群组的名字
     * @return 群组的名字
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * 获取群组的显示号码
     * @return 群组的显示号码
     */
    public String getNumber()
    {
        return number;
    }
    
    /**
     * 获取加入群组的权限，取值0到2
     * @return 加入权限
     */
    public int getPermitType()
    {
        return permitType;
    }
    
    /**
     * The eTag is stored in the Etag column. getAllGroups loads it, but getGroup does not select
     * that column, so objects it returns keep eTag null.
     */
    protected String geteTag()
    {
        return eTag;
    }
    
    /**
     * 加入群组
     * @param info 备注
     * @return 0表示成功，1表示失败
     */
    public int join(String info)
    {
        // A null info is only logged; the call still goes ahead and passes null on to
        // SciGroup.join.
        LogApi.i("SA_PUBGROUP", "join : info:" + info);
        if (info == null)
        {
            LogApi.e("SA_PUBGROUP", "join : info in null.");
        }
        
        if (groupId == null)
        {
            LogApi.e("SA_PUBGROUP", "join groupId is null.");
            return 1;
        }
        
        // join needs a groupId of the form "uri&url" and does not consult PubGroupTable. A plain
        // group URI without '&' is rejected with 1.
        if (!groupId.contains("&"))
        {
            LogApi.e("SA_PUBGROUP", "join groupId is invalid:" + groupId);
            return 1;
        }
        
        LogApi.i("SA_PUBGROUP", "join groupId:" + groupId);
        
        // groupId 的格式为 群组URI&群组URL
        int posi = groupId.indexOf("&");
        // The split happens at the first '&'. For example "abc&xyz" gives posi 3, realGroupUri
        // "abc" and groupUrl "xyz", while "a&b&c" gives realGroupUri "a" and groupUrl "b&c".
        String groupUrl = groupId.substring(posi + 1);
        String realGroupUri = groupId.substring(0, posi);
        
        LogApi.i("SA_PUBGROUP", "join groupUrl:" + groupUrl + " realGroupUri:" + realGroupUri);
        
        if (null == groupUrl || null == realGroupUri)
        {
            LogApi.e("SA_PUBGROUP", "join groupUrl or realGroupUri is null.");
            return 1;
        }
        
        LogApi.i("SA_PUBGROUP", "join groupUrl:" + groupUrl);
        
        return SciGroup.join(groupUrl, realGroupUri, info, 0);
    }    
    
    /**
     * 修改群组公告内容
     * @param bulletin 公告内容
     * @return 0表示成功，1表示失败
     */
    public int modifyBulletin(String bulletin)
    {
        // A null bulletin is rejected, but an empty string is sent as it is. modifyInfo, by
        // contrast, turns empty strings into a single space.
        LogApi.i("SA_PUBGROUP", "modifyBulletin : bulletin:" + bulletin);
        
        if (bulletin == null)
        {
            LogApi.e("SA_PUBGROUP", "modifyBulletin bulletin is null.");
            return 1;
        }
        
        if (groupId == null)
        {
            LogApi.e("SA_PUBGROUP", "modifyBulletin groupId is null.");
            return 1;
        }
        
        String url = PubGroupTable.getInstance().getGroupUrl(groupId);
        if (null == url)
        {
            LogApi.e("SA_PUBGROUP", "modifyBulletin groupUrl is null.");
            return 1;
        }
        
        LogApi.i("SA_PUBGROUP", "modifyBulletin groupUrl:" + url);
        return SciGroup.modifyGrpBulletin(url, groupId, bulletin, 0);
    }
    
    /**
     * 修改群组描述信息
     * @param description 群组描述信息
     * @return 0表示成功，1表示失败
     */
    public int modifyDescription(String description)
    {
        // Same checks as modifyBulletin: a null description returns 1, and an empty string is
        // passed through unchanged.
        LogApi.i("SA_PUBGROUP", "modifyDescription : description:" + description);
        
        if (description == null)
        {
            LogApi.e("SA_PUBGROUP", "modifyDescription description is null.");
            return 1;
        }
        
        if (groupId == null)
        {
            LogApi.e("SA_PUBGROUP", "modifyDescription groupId is null.");
            return 1;
        }
        
        String url = PubGroupTable.getInstance().getGroupUrl(groupId);
        if (null == url)
        {
            LogApi.e("SA_PUBGROUP", "modifyDescription groupUrl is null.");
            return 1;
        }
        
        LogApi.i("SA_PUBGROUP", "modifyDescription groupUrl:" + url);
        return SciGroup.modifyGrpDescription(url, groupId, description, 0);
    }  
    
    /**
     * 同时修改群组的name，description，bulletin和permitType
     * @param name 群名
     * @param bulletin 公告
     * @param description 群描述
     * @param permitType 群权限类型
     * @return 0表示成功，1表示失败
     */
    public int modifyInfo(String name, String bulletin,String description, int permitType)
    {
        LogApi.i("SA_PUBGROUP", "modifyInfo : name:" + name + " bulletin:" + bulletin +" description:" + description + "permitType:" + permitType);
        
        // Only 0, 1 and 2 are accepted, and this range check runs before the groupId check. For
        // example, permitType 3 returns 1 even when groupId is set.
        if (permitType < 0 || permitType > 2)
        {
            LogApi.e("SA_PUBGROUP", "modifyInfo: permitType:" + permitType + " is invalid.");
            return 1;
        }
        
        if (groupId == null)
        {
            LogApi.e("SA_PUBGROUP", "modifyInfo groupId is null.");
            return 1;
        }
        
        // Each empty text value is replaced by a single space before sending. A null value is not
        // replaced and reaches SciGroup as null.
        if ("".equals(name))
        {
            name = " ";
        }
        
        if ("".equals(description))
        {
            description = " ";
        }
        
        if ("".equals(bulletin))
        {
            bulletin= " ";
        }
        
        String url = PubGroupTable.getInstance().getGroupUrl(groupId);
        if (null == url)
        {
            LogApi.e("SA_PUBGROUP", "modifyInfo groupUrl is null.");
            return 1;
        }
        
        LogApi.i("SA_PUBGROUP", "modifyGrpInfo groupUrl:" + url);
        // This call differs from the single-field modify methods: it gets the URL and the four
        // values but no groupId argument.
        return SciGroup.modifyGrpInfo(url, name,description,bulletin ,permitType, 0);
    }
    
    /**
     * 修改群组名字
     * @param name 群组名字
     * @return 0表示成功，1表示失败
     */
    public int modifyName(String name)
    {
        // Only a null name is rejected; an empty name is sent unchanged.
        LogApi.i("SA_PUBGROUP", "modifyName:name:" + name);
        
        if (name == null)
        {
            LogApi.e("SA_PUBGROUP", "modifyName name is null.");
            return 1;
        }
        
        if (groupId == null)
        {
            LogApi.e("SA_PUBGROUP", "modifyName groupId is null.");
            return 1;
        }
        
        String url = PubGroupTable.getInstance().getGroupUrl(groupId);
        if (null == url)
        {
            LogApi.e("SA_PUBGROUP", "modifyName groupUrl is null.");
            return 1;
        }
        
        LogApi.i("SA_PUBGROUP", "modifyName groupUrl:" + url);
        return SciGroup.modifyGrpName(url, groupId, name,0);
    } 
    
    /**
     * 修改群组加入权限
     * @param permitType 群权限类型
     * @return 0表示成功，1表示失败
     */
    public int modifyPermit(int permitType)
    {
        LogApi.i("SA_PUBGROUP", "modifyPermit : permitType:" + permitType);
        
        // Applies the same 0 to 2 range as modifyInfo, checked before groupId.
        if (permitType < 0 || permitType > 2)
        {
            LogApi.e("SA_PUBGROUP", "modifyPermit: permitType:" + permitType + " is invalid.");
            return 1;
        }
        
        if (groupId == null)
        {
            LogApi.e("SA_PUBGROUP", "modifyPermit groupId is null.");
            return 1;
        }
        
        String url = PubGroupTable.getInstance().getGroupUrl(groupId);
        if (null == url)
        {
            LogApi.e("SA_PUBGROUP", "modifyPermit groupUrl is null.");
            return 1;
        }
        
        LogApi.i("SA_PUBGROUP", "modifyPermit groupUrl:" + url);
        return SciGroup.modifyGrpPermit(url, groupId, permitType, 0);
    }    
    
    /**
     * 设置公告内容
     * @param bulletin 公告内容
     */
    protected void setBulletin(String bulletin)
    {
        this.bulletin = bulletin;
    }
    
    /**
     * 设置创建时间
     * @param createTime 创建时间
     */
    protected void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }
    
    /**
     * 设置创建者
     * @param creator 创建者
     */
    protected void setCreator(String creator)
    {
        this.creator = creator;
    }
    
    /**
     * 设置群组的描述
     * @param description 群组描述
     */
    protected void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * 设置群组的URI
     * @param groupId 群组的URI
     */
    protected void setGroupId(String groupId)
    {
        // The same field serves as the GroupUri key for the table lookups in most operations,
        // while join expects it in "uri&url" form.
        this.groupId = groupId;
    }
    
    /**
     * 设置群组的可访问URL
     * @param groupUrl 群组的URL
     */
    protected void setGroupUrl(String groupUrl)
    {
        this.groupUrl = groupUrl;
    }
    
    /**
     * 设置群成员列表
     * @param memberList 群成员列表
     */
    protected void setMemberList(List memberList)
    {
        // The list is stored as given. PubGroupTable.getGroup fills it from PubGroupMappingDao,
        // and saveGroup iterates it as MemberInfo elements, so other element types would fail
        // there.
        this.memberList = memberList;
    }
    
    /**
     * 设置群组的名字
     * @param name 群组的名字
     */
    protected void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * 设置群组的显示号码
     * @param number 群组的显示号码
     */
    protected void setNumber(String number)
    {
        this.number = number;
    }
    
    /**
     * 设置加入群组的权限，取值0到2
     */
    protected void setPermitType(int permitType)
    {
        // Unlike modifyPermit and modifyInfo, this setter does not enforce the 0 to 2 range, so
        // stored rows are accepted as they are.
        this.permitType = permitType;
    }
    
    protected void seteTag(String eTag) 
    {
        this.eTag = eTag;
    }
    
    /**
     * 转移群管理员权限
     * @param uri 新管理员uri
     * @return 0表示成功，1表示失败
     */
    public int transferOwner(String uri)
    {
        // The new owner's uri is required. The remaining checks and the URL lookup match
        // deleteMember.
        LogApi.i("SA_PUBGROUP", "transferOwner : uri:" + uri);
        
        if (uri == null)
        {
            LogApi.e("SA_PUBGROUP", "transferOwner uri is null.");
            return 1;
        }
        
        if (groupId == null)
        {
            LogApi.e("SA_PUBGROUP", "transferOwner groupId is null.");
            return 1;
        }
        
        String url = PubGroupTable.getInstance().getGroupUrl(groupId);
        if (null == url)
        {
            LogApi.e("SA_PUBGROUP", "transferOwner groupUrl is null.");
            return 1;
        }
        
        LogApi.i("SA_PUBGROUP", "transferOwner groupUrl:" + url);
        
        return SciGroup.transferOwner(url, groupId, uri, 0);
    }
}
