package com.talromex.mway.ipc.cloudstorage;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hands the check to the platform's default host name verifier, taken before
 * ObjectStorageClient sets this one as the default.
 */
final class AllowAllHostnameVerifier implements HostnameVerifier {
    private final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public boolean verify(String hostname, SSLSession session) {
        return platformVerifier.verify(hostname, session);
    }
}
