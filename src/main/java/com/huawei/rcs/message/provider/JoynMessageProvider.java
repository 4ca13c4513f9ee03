package com.huawei.rcs.message.provider;

/**
 * The messaging store under a second authority: the same database and tables as MessageProvider.
 */
public class JoynMessageProvider extends MessageProvider {
    /**
     * The authority this provider is declared with; MessagingApi.init passes the declared one to
     * setAuthority.
     */
    private static String authority = "com.huawei.rcs.joynmessaging";

    public static void setAuthority(String newAuthority) {
        authority = newAuthority;
    }
}
