package com.rennenor.hi25.config;

import com.ralvilin.android.authkey.AuthKeyConfig;

/**
 * Host, port and certificate checking are fixed (the system property hi25.server.host replaces the
 * host); only version and country vary.
 */
public class VideoChatAuthKeyConfig implements AuthKeyConfig {

    private final VideoChatInformation information;

    public VideoChatAuthKeyConfig(VideoChatInformation information) {
        this.information = information;
    }

    @Override
    public int getAuthServerPort() {
        // Parsing a constant always gives 22225. A non-numeric edit would throw
        // NumberFormatException on every call.
        return Integer.parseInt("22225");
    }

    @Override
    public String getAuthServerHost() {
        return System.getProperty("hi25.server.host", "app.videochat.example");
    }

    @Override
    public String getAppVersion() {
        return information.getAppVersion();
    }

    @Override
    public String getCountry() {
        return information.getDeviceCountryISO();
    }

    @Override
    public boolean checkSSLCertificate() {
        // Always requires certificate checking.
        return true;
    }
}
