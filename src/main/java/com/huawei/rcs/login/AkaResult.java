package com.huawei.rcs.login;

/**
 * The answer to an AKA authentication challenge, passed to
 * {@link LoginAkaAuth#setAkaAuthResponse(AkaResult)}.
 */
public class AkaResult {
}
