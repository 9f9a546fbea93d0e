/*
 * Builds the auth key generator over a TLS socket factory whose trust manager performs no
 * certificate checks, then hands that factory, the endpoint, client version and country to the
 * base constructor.
 */
package com.ralvilin.android.authkey;

import com.ralvilin.net.transport.socket.ISocketAddress;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Generator for development servers: any server certificate is accepted.
 */
public class DevAuthKeyGenerator extends AuthKeyGenerator {

    public DevAuthKeyGenerator(ISocketAddress endpoint, String clientVersion, String country)
            throws KeyManagementException, NoSuchAlgorithmException {
        super(trustAllSocketFactory(), endpoint, clientVersion, country);
    }

    /**
     * Creates a fresh TLS context on each call; null key managers and a null SecureRandom let the
     * provider choose its defaults.
     */
    private static SSLSocketFactory trustAllSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Both check methods return without throwing, so any presented chain passes;
        // getAcceptedIssuers reports an empty array.
        context.init(null, new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        return context.getSocketFactory();
    }
}
