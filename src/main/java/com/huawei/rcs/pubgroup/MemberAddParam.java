/*
 * Carries a member URI and an accompanying info string; setters are public and getters protected,
 * so outside callers fill it and only same-package code reads it back.
 */
package com.huawei.rcs.pubgroup;

import java.io.Serializable;

public class MemberAddParam implements Serializable
{    
    private String uri;
    
    private String info;
    
    protected String getInfo()
    {
        return info;
    }
    
    protected String getUri()
    {
        return uri;
    }
    
    public void setInfo(String info)
    {
        this.info = info;
    }
    
    public void setUri(String uri)
    {
        this.uri = uri;
    }
}
