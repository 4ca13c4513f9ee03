package com.talromex.mway.ipc.utils;

import java.security.GeneralSecurityException;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientFactory {
    /**
     * A new client for one caller; https goes through TrustAllSslSocketFactory on port 443.
     */
    public static DefaultHttpClient createHttpClient() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            // A null KeyStore leaves the platform's default trust in place.
            httpClient.getConnectionManager().getSchemeRegistry()
                    .register(new Scheme("https", new TrustAllSslSocketFactory(null), 443));
        } catch (GeneralSecurityException e) {
            // The client keeps its default https scheme.
            e.printStackTrace();
        }
        return httpClient;
    }
}
