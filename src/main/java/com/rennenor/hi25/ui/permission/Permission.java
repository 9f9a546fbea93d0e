/*
 * Groups the Android runtime permissions that each permission screen needs, and checks whether all
 * of them are currently granted.
 */
package com.rennenor.hi25.ui.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public enum Permission {

    GALLERY_FRAGMENT(Manifest.permission.READ_EXTERNAL_STORAGE),
    CAMERA_FRAGMENT(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
    ;

    public final String[] manifestPermissions;

    Permission(String... manifestPermissions) {
        this.manifestPermissions = manifestPermissions;
    }

    /**
     * Stops at the first permission not granted and returns false. It returns true only when every
     * listed permission is granted.
     */
    public boolean isHavePermission(Context context){
        for(String permission : manifestPermissions){
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
