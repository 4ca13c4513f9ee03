/*
 * Validates TLS certificate chains against the CAs in the bundled CA.bks key store instead of the
 * platform's store. The constructor loads that store from the app's assets, builds a
 * TrustManagerFactory over it and keeps the first X509TrustManager the factory yields. The three
 * interface methods then pass straight to that delegate. Any failure while building the delegate
 * escapes the constructor unchanged.
 */
package com.talromex.mway.ipc.cloudstorage;

import com.talromex.mway.ipc.MainApplication;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CaTrustManager implements X509TrustManager {
    X509TrustManager delegate;
    final ObjectStorageClient client;

    CaTrustManager(final ObjectStorageClient client) {
        this.client = client;
        try {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            String pwd = "<KEYSTORE_PASSWORD>";

            // MainApplication's context must already be set before construction. The stream is
            // closed in finally even when load fails on a wrong password or a bad format.
            InputStream is = MainApplication.getAppContext().getAssets().open("CA.bks");
            try {
                ks.load(is, pwd.toCharArray());
            } finally {
                is.close();
            }

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);

            TrustManager trustManagers[] = tmf.getTrustManagers();
            for (int i = 0; i < trustManagers.length; i++) {
                if (trustManagers[i] instanceof X509TrustManager) {
                    this.delegate = (X509TrustManager) trustManagers[i];
                    return;
                }
            }
            // Reached only when the factory yields no X509TrustManager.
            throw new Exception("Couldn't initialize");
        } catch (Exception e) {
            // sneakyThrow always throws, so this throw only satisfies the compiler, and the
            // original exception, checked or not, reaches the caller.
            throw CaTrustManager.<RuntimeException>sneakyThrow(e);
        }
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType)
            throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType)
            throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }

    /**
     * Rethrows the given exception unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
