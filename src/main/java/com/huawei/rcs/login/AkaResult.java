package com.huawei.rcs.login;

/**
 * The answer to an AKA authentication challenge, passed to
 * {@link LoginAkaAuth#setAkaAuthResponse(AkaResult)}.
 */
public class AkaResult {
    /** LoginAkaAuth.AKA_ALGORITHM_SUCCESS, AKA_ALGORITHM_SYNC_FAILURE or AKA_ALGORITHM_FAILURE. */
    public int result;

    /** The response (RES), sent on success. */
    public byte[] res;

    /** The resynchronisation token (AUTS), sent on a sync failure. */
    public byte[] auts;
}
