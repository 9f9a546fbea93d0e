/*
 * Keeps two one-way boolean flags in the app-private "local_storage" preferences file: whether the
 * permission grant was already sent, and whether the camera permission was asked. Both read false
 * until their setter runs, and no method here sets them back.
 */
package com.rennenor.hi25.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvilin.android.util.LogUtils;

/**
 * Class contains methods for work with SharedPreferences
 */
public class LocalPreferencesManager {

    private static final String TAG = LogUtils.makeLogTag(LocalPreferencesManager.class);

    public static void setPermissionGrantedWasSent(Context context) {
        SharedPreferences.Editor sharedPreferences
                = context.getSharedPreferences("local_storage", Context.MODE_PRIVATE).edit();
        sharedPreferences.putBoolean("permission_granted_was_sent", true);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following isPermissionGrantedWasSent in the same process already sees true.
        sharedPreferences.apply();
    }

    public static boolean isPermissionGrantedWasSent(Context context) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences("local_storage", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("permission_granted_was_sent", false);
    }

    public static void setCameraPermissionAsked(Context context) {
        SharedPreferences.Editor sharedPreferences
                = context.getSharedPreferences("local_storage", Context.MODE_PRIVATE).edit();
        sharedPreferences.putBoolean("permission_camera_asked", true);
        // Same asynchronous write as above; if the process dies before the background write
        // finishes, the flag can be lost.
        sharedPreferences.apply();
    }

    public static boolean isCameraPermissionAsked(Context context) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences("local_storage", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("permission_camera_asked", false);
    }

}
