/*
 * Holds one member URI together with the failure text for it; getters are public but setters are
 * protected, so only same-package code fills the values.
 */
package com.huawei.rcs.pubgroup;

import java.io.Serializable;

public class MemberAddFailResult implements Serializable
{
    private String uri;
    
    private String failInfo;
    
    public String getFailInfo()
    {
        return failInfo;
    }
    
    public String getUri()
    {
        return uri;
    }
    
    protected void setFailInfo(String failInfo)
    {
        this.failInfo = failInfo;
    }
    
    protected void setUri(String uri)
    {
        this.uri = uri;
    }
}
