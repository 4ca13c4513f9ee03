package com.huawei.rcs.contact;

/**
 * The authority of the collaboration address book (CAB) provider. The CAB store is not part of
 * this SDK and no such provider is declared, so nothing reads through it; ContactApi.init keeps
 * the authority here when a manifest declares one.
 */
public final class CABContactProvider {
    static String authority;

    private CABContactProvider() {
    }

    public static void setAuth(String auth) {
        authority = auth;
    }
}
