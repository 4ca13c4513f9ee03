/*
 * Apache HttpClient SSL socket factory whose plain and layered sockets come from its own TLS
 * SSLContext. That context uses a TrustAllManager as its only trust manager, with default key
 * managers and the default random source.
 */
package com.talromex.mway.ipc.utils;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustAllSslSocketFactory extends SSLSocketFactory {
    /**
     * Field initializers run after super(ks) returns and before the constructor body, so
     * sslContext and tm already exist when init is called. The constructor declares getInstance's
     * NoSuchAlgorithmException.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    TrustManager tm = new TrustAllManager(this);

    public TrustAllSslSocketFactory(KeyStore ks) throws KeyManagementException,
            KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        super(ks);
        sslContext.init(null, new TrustManager[] {
            tm
        }, null);
    }

    /**
     * Only the two createSocket overrides draw sockets from sslContext; every other method keeps
     * the superclass behaviour.
     */
    @Override
    public Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        return this.sslContext.getSocketFactory()
                .createSocket(socket, host, port, autoClose);
    }
}
