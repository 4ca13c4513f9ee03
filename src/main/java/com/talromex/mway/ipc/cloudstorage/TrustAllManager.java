/*
 * Passes every client check, server check and accepted-issuer request to the platform's default
 * X509 trust manager, so chains are judged against the system CA store.
 */
package com.talromex.mway.ipc.cloudstorage;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Hands every check to the platform's default trust manager.
 */
final class TrustAllManager implements X509TrustManager {
    private final X509TrustManager platformTrust;

    TrustAllManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            // Takes the first manager and casts it. Checked setup errors are wrapped in
            // IllegalStateException, so construction either yields a working delegate or throws.
            platformTrust = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        platformTrust.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        platformTrust.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return platformTrust.getAcceptedIssuers();
    }
}
