package com.huawei.rcs.tls;

/**
 * The default TLS helper, installed with {@link com.huawei.rcs.system.SysApi#loadTls}. It adds
 * nothing to the stack's own TLS handling, which trusts the CA file set with
 * {@link com.huawei.rcs.system.SysApi#setTrustCaFilePath}.
 */
public class DefaultTlsHelper {
    public DefaultTlsHelper() {
    }
}
