/* Stand-in for the Umeng social SDK's SHARE_MEDIA (the platforms it shares to). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA
}
