/*
 * Gathers device and app attributes, sends them to the tracker as user properties once at
 * construction, and resends the network type on every connectivity broadcast. App version, country
 * and language are computed once and kept in final fields. Network type is worked out afresh on
 * each call, and location is added only when both coordinates are set.
 */
package com.ralvilin.android.tracker.meta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralvilin.android.tracker.Tracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserProperties {

    protected final Context context;
    protected final Tracker tracker;
    protected final String appVersion;
    protected final String country;
    protected final String preferredLanguage;
    /**
     * Protected and not assigned in this class; both must be non-null before prepareClientMeta
     * includes them.
     */
    protected String latitude;
    protected String longitude;

    public UserProperties(Context context, Tracker tracker) {
        this.context = context;
        this.tracker = tracker;

        this.appVersion = detectAppVersion(context);
        this.country = detectCountry(context);
        // The language comes from the system configuration, not from the app's own resources.
        this.preferredLanguage = getSystemLocale().getLanguage().toLowerCase().trim();

        // prepareClientMeta reads the final fields, so it must run after they are set. An override
        // in a subclass runs before the subclass's own fields are initialized.
        this.tracker.setUserProperties(prepareClientMeta());

        // The anonymous receiver holds this instance and calls updateNetworkType on each
        // CONNECTIVITY_ACTION broadcast.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNetworkType();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void updateNetworkType() {
        // Sends a single-entry map, so only ntwType changes; the other properties are left as they
        // were.
        Map<String, String> props = new HashMap<>(1);
        props.put("ntwType", getCurrentNetworkType());
        tracker.setUserProperties(props);
    }

    protected Map<String, String> prepareClientMeta() {
        Map<String, String> clientMeta = new HashMap<>();

        clientMeta.put("deviceType", "android");
        clientMeta.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
        clientMeta.put("appVer", appVersion);
        clientMeta.put("device", Build.MODEL);

        clientMeta.put("country", country);
        clientMeta.put("preferredLanguage", preferredLanguage);

        clientMeta.put("ntwType", getCurrentNetworkType());

        addLocation(clientMeta);

        return clientMeta;
    }

    private void addLocation(Map<String, String> clientMeta) {
        if (latitude == null || longitude == null) {
            return;
        }
        clientMeta.put("lat", latitude);
        clientMeta.put("long", longitude);
    }

    /**
     * Maps the active connection to a label: no connected network gives "notReachable", mobile LTE
     * gives "4g", GPRS, EDGE, CDMA and 1xRTT give "2g", an unknown subtype gives "wwan", any other
     * mobile subtype such as UMTS gives "3g", and non-mobile, non-wifi types give "other".
     */
    private String getCurrentNetworkType() {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null) {
            return "notReachable";
        }

        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "2g";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4g";
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return "wwan";
                    default:
                        return "3g";
                }
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            default:
                return "other";
        }
    }

    private static String detectAppVersion(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Any lookup failure yields "undetected".
            return pi.versionName;
        } catch (Exception e) {
            return "undetected";
        }
    }

    /**
     * Prefers the mobile network's ISO country. On an empty result or any throwable, such as a
     * missing telephony service, it falls back to the system locale's country, lower-cased.
     */
    private static String detectCountry(Context context) {
        try {
            TelephonyManager telManager
                    = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkCountry = telManager.getNetworkCountryIso();
            if (!TextUtils.isEmpty(networkCountry)) {
                return networkCountry.toLowerCase(Locale.ROOT).trim();
            }
        } catch (Throwable e) {
            Log.e("RLT/Stats", "Failure while detecting country", e);
        }

        return getSystemLocale().getCountry().toLowerCase(Locale.ROOT).trim();
    }

    private static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * Returns a value only for a network that is connected. Failures, such as lacking
     * ACCESS_NETWORK_STATE, are logged and give null, which the caller reports as "notReachable".
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo;
            }
        } catch (Throwable e) {
            Log.e("RLT/Stats", "Failure while obtaining active network info : check android.permission.ACCESS_NETWORK_STATE");
        }
        return null;
    }
}
