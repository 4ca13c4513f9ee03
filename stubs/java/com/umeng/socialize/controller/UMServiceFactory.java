/* Stand-in for the Umeng social SDK's UMServiceFactory. */
package com.umeng.socialize.controller;

public class UMServiceFactory {
    /**
     * A share service under descriptor.
     */
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
