package com.huawei.rcs.pubgroup;

import java.io.Serializable;

/**
 * One member of a group. Setters are protected, so outside this package and its subclasses the
 * object can only be read.
 */
public class MemberInfo implements Serializable
{
    /**
     * 是否群主
     */
    private boolean isOwner;

    /**
     * 群成员名字
     */
    private String myDisplayName;

    /**
     * 群成员状态
     */
    private int status;

    /**
     * 群成员的URI
     */
    private String uri;

    /**
     * 群成员是否为群主
     * 
     * @return 是否为群主
     */
    public boolean getIsOwner()
    {
        // False until set, since the field is a primitive.
        return isOwner;
    }

    /**
     * 获取群成员的名字
     * 
     * @return 群成员名字
     */
    public String getMyDisplayName()
    {
        return myDisplayName;
    }

    /**
     * 获取群成员状态
     * 
     * @return 群成员状态
     */
    public int getStatus()
    {
        // Plain int, 0 until set. No range is checked here.
        return status;
    }

    /**
     * 获取群成员的URI
     * 
     * @return 群成员URI
     */
    public String getUri()
    {
        return uri;
    }

    /**
     * 设置群主
     *
     * @param isOwner 是否为群主
     */
    protected void setIsOwner(boolean isOwner)
    {
        this.isOwner = isOwner;
    }

    /**
     * 设置成员名字
     *
     * @param myDisplayName 成员名
     */
    protected void setMyDisplayName(String myDisplayName)
    {
        this.myDisplayName = myDisplayName;
    }

    /**
     * 设置成员状态
     *
     * @param status 成员状态
     */
    protected void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * 设置成员URI
     *
     * @param uri 成员URI
     */
    protected void setUri(String uri)
    {
        this.uri = uri;
    }
}
