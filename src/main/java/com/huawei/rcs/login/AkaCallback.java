package com.huawei.rcs.login;

/**
 * Set with {@link LoginAkaAuth#setAkaCallback(AkaCallback)} by a client that answers AKA
 * authentication challenges.
 */
public interface AkaCallback {
}
