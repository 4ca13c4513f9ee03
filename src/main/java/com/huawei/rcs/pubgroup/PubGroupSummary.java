/*
 * Holds five text fields describing a group: bulletin, description, id, name and number. Public
 * getters let callers read them, while protected setters mean only code in this package fills the
 * values.
 */
package com.huawei.rcs.pubgroup;

import java.io.Serializable;

public class PubGroupSummary implements Serializable
{
    
    private String bulletin;
    
    private String description;
    
    private String groupId;
    
    private String name;
    
    private String number;
    
    public String getBulletin()
    {
        return bulletin;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public String getGroupId()
    {
        return groupId;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getNumber()
    {
        return number;
    }
    
    protected void setBulletin(String bulletin)
    {
        this.bulletin = bulletin;
    }
    
    protected void setDescription(String description)
    {
        this.description = description;
    }
    
    protected void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }
    
    protected void setName(String name)
    {
        this.name = name;
    }
    
    protected void setNumber(String number)
    {
        this.number = number;
    }
}
