/*
 * Builds an Apache HttpClient SSL socket factory whose trust store is a BKS keystore read from the
 * app's assets.
 */
package com.talromex.mway.ipc.utils;

import com.talromex.mway.ipc.MainApplication;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class AssetSslSocketFactory extends SSLSocketFactory {

    public AssetSslSocketFactory(KeyStore ks) throws KeyManagementException,
            KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        super(ks);
    }

    /**
     * Loads the CA.bks asset into a keystore of the platform default type and passes it to the
     * superclass as the trust store. Any failure, such as a missing asset or a wrong password,
     * prints the stack trace and returns null, so callers must check the result.
     */
    public static SSLSocketFactory create() {
        InputStream is = null;
        try {
            is = MainApplication
                .getAppContext()
                    .getAssets()
                    .open("CA.bks");
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            try {
                ks.load(is, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
            } finally {
                // Closing in finally releases the asset stream even when load throws.
                is.close();
            }
            return new AssetSslSocketFactory(ks);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
