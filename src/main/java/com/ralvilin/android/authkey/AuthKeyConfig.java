package com.ralvilin.android.authkey;

/**
 * Where and how the auth key is requested.
 */
public interface AuthKeyConfig {

    String getAuthServerHost();

    int getAuthServerPort();

    String getAppVersion();

    String getCountry();

    /**
     * False only for development servers: their certificate is then not checked.
     */
    boolean checkSSLCertificate();
}
