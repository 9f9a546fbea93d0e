/*
 * Collects device and app facts for other code. The app version name and an upper-case country
 * code are worked out once in the constructor, while the device model, SDK level and IPv6 check
 * are read fresh on every call. Both constructor lookups catch their failures and fall back, so
 * neither one stops construction.
 */
package com.rennenor.hi25.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VideoChatInformation {

    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final String appVersion;
    private final String countryISO;

    @Inject
    public VideoChatInformation(Context context, ConnectivityManager connectivityManager) {
        this.context = context;
        this.connectivityManager = connectivityManager;
        this.appVersion = detectVersion(context);
        // Upper-cased with Locale.ROOT so the result doesn't depend on the device language: "us"
        // becomes "US", and an empty fallback stays empty.
        this.countryISO = detectCountryIsoCode(context).toUpperCase(Locale.ROOT);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceCountryISO() {
        return countryISO;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceOsVersion() {
        // SDK_INT as text, e.g. 29 becomes "29".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Checks if network is supporting IPv6.
     * @return False if only ipv4. True if only ipv6. Null if can't be checked or both.
     */
    public Boolean isIPv6Network() {
        // Any exception during the scan, such as a SocketException from listing interfaces, also
        // yields null.
        try {
            boolean ipv4detected = false;
            boolean ipv6detected = false;
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface e = interfaces.nextElement();
                Enumeration<InetAddress> addrs = e.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress()) {
                        // Any non-loopback address whose text holds a colon counts as IPv6,
                        // link-local fe80:: ones included, so a device with an IPv4 address plus a
                        // link-local IPv6 address returns null.
                        boolean isv6 = addr.getHostAddress().indexOf(':')>=0;
                        if (isv6) {
                            ipv6detected = true;
                        } else {
                            ipv4detected = true;
                        }
                    }
                }
            }
            if (ipv4detected && ipv6detected) {
                return null;
            }
            if (ipv6detected) {
                return true;
            }
            if (ipv4detected) {
                return false;
            }
            return null;
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Looks up the installed package's info with flags 0; any exception gives "undetected", and a
     * null versionName is returned as null.
     */
    private static String detectVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception ex) {
            return "undetected";
        }
    }

    /**
     * Prefers the network country from TelephonyManager. If that is null or empty, or anything
     * throws (a null service included), it falls back to the default locale's country, which may
     * itself be empty.
     */
    private static String detectCountryIsoCode(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String curCountryIso = telephonyManager.getNetworkCountryIso();

            if (!TextUtils.isEmpty(curCountryIso)) {
                return curCountryIso;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Locale.getDefault().getCountry();
    }
}
