/*
 * X509 trust manager that forwards every client, server and issuer call unchanged to the system
 * default X509TrustManager. A chain the platform rejects therefore throws CertificateException
 * here too, and the accepted issuers are the platform's.
 */
package com.talromex.mway.ipc.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    private final X509TrustManager defaultTrustManager;

    TrustAllManager(TrustAllSslSocketFactory factory) {
        this.defaultTrustManager = findDefaultTrustManager();
    }

    /**
     * Initializing the factory with a null KeyStore loads the system's default trusted CAs. The
     * first X509TrustManager it returns is used.
     */
    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory tmf =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager manager : tmf.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Security errors and the case of no X509TrustManager both surface as an unchecked
            // IllegalStateException from the constructor, so building this class, or
            // TrustAllSslSocketFactory, can throw it.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate chain[],
            String authType) throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain,
            String authType) throws CertificateException {
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }
}
