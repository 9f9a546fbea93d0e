/*
 * Base activity that runs runtime permission requests through EasyPermissions and reports each
 * ask, grant and denial to the subclass's StatsRegistrar. checkPermissions either calls back at
 * once when everything is held, or stores the callback, records the missing permissions in
 * askedPermissions and starts a request. Results come back through onRequestPermissionsResult into
 * EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied. Those handlers log
 * stats only for asked permissions and fire the stored callback. checkSource and askedPermissions
 * are overwritten by every check, so overlapping checks share them.
 */
package com.rennenor.hi25.ui.permission;

import android.Manifest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.R;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.storage.LocalPreferencesManager;
import com.rennenor.hi25.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class PermissionCheckerBaseActivity
        extends BaseActivity
        implements PermissionChecker, EasyPermissions.PermissionCallbacks {

    private static final String TAG = LogUtils.makeLogTag(PermissionCheckerBaseActivity.class);

    /**
     * Holds the pending callback between starting a request and receiving its result.
     */
    protected PermissionChecker.CheckCallback requestPermissionsCallback;

    private static final String[] TAKE_CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
    };

    private static final String[] UPLOAD_AVATAR_PERMISSIONS = {
            Manifest.permission.CAMERA,
    };

    private static final String[] CHOOSE_PHOTO_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private BusinessAnalyticsTracker.CheckPermissionSource checkSource;

    /**
     * Lists the permissions that were missing when the latest request started. It limits stats and
     * decides when the grant callback fires.
     */
    private List<String> askedPermissions = new ArrayList<>();

    /**
     * Clearing the callback after it fires stops a later grant result from firing it a second
     * time.
     */
    public void afterPermissionGranted() {
        if(requestPermissionsCallback != null) {
            requestPermissionsCallback.allPermissionsGranted();
            requestPermissionsCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied; without it, neither handler runs.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void checkAvatarUploadPermissions(@NonNull CheckCallback callback) {
        checkPermissions(UPLOAD_AVATAR_PERMISSIONS, R.string.camera_permissions_rationale,
                BusinessAnalyticsTracker.CheckPermissionSource.profile,
                callback);
    }

    @Override
    public BusinessAnalyticsTracker.CameraPermissionState getCameraPermissionState() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                return BusinessAnalyticsTracker.CameraPermissionState.DEFAULT;
            }
            else{
                return BusinessAnalyticsTracker.CameraPermissionState.granted;
            }
        }
        else if (LocalPreferencesManager.isCameraPermissionAsked(this)){
            return BusinessAnalyticsTracker.CameraPermissionState.denied;
        }
        else{
            return BusinessAnalyticsTracker.CameraPermissionState.unauthorised;
        }

    }

    private void checkPermissions(String[] perms, int rationaleId, BusinessAnalyticsTracker.CheckPermissionSource checkSource,
                                  @NonNull CheckCallback requestPermissionsCallback) {
        this.checkSource = checkSource;
        if (EasyPermissions.hasPermissions(this, perms)) {

            // Below M, permissions are held from install and no dialog appears. In that case,
            // grant stats for CAMERA and RECORD_AUDIO are sent once, guarded by a stored flag.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !LocalPreferencesManager.isPermissionGrantedWasSent(this)){
                getStatsRegistrar().permissionGranted(Manifest.permission.CAMERA, checkSource);
                getStatsRegistrar().permissionGranted(Manifest.permission.RECORD_AUDIO, checkSource);
                LocalPreferencesManager.setPermissionGrantedWasSent(this);
            }

            requestPermissionsCallback.allPermissionsGranted();
        } else {
            this.requestPermissionsCallback = requestPermissionsCallback;
            boolean canAskCamera = false;
            for(String p: perms) {
                canAskCamera = canAskCamera || !EasyPermissions.permissionPermanentlyDenied(this, p);
            }
            // The list is cleared so that permissions from an earlier check do not count toward
            // this one's callback or stats.
            askedPermissions.clear();
            for(String p: perms) {
                if(!EasyPermissions.hasPermissions(this, p)) {
                    // The first camera ask is persisted here; getCameraPermissionState later uses
                    // it to tell denied from unauthorised.
                    if(Manifest.permission.CAMERA.equals(p) && !LocalPreferencesManager.isCameraPermissionAsked(this))
                        LocalPreferencesManager.setCameraPermissionAsked(this);
                    permissionAsked(p, checkSource);
                }
            }
            EasyPermissions.requestPermissions(this, getString(rationaleId), 124, perms);
        }
    }

    public abstract StatsRegistrar getStatsRegistrar();

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        permissionsGranted(perms, checkSource);
        // The callback fires only when this batch covers every asked permission. For example, if
        // CAMERA was asked and CAMERA was granted, it fires. A partial grant is followed by
        // onPermissionsDenied, which calls somePermissionsDenied.
        if (perms.containsAll(askedPermissions)) {
            afterPermissionGranted();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.w(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        permissionsDenied(perms, checkSource);
        // The settings dialog appears only when a denial is permanent, because the system will no
        // longer show its own prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.permissions_denied_desc))
                    .setTitle(getString(R.string.permissions_denied_dialog_title))
                    .setPositiveButton(getString(R.string.permissions_denied_dialog_positive))
                    .setNegativeButton(getString(R.string.permissions_denied_dialog_negative), null /* click listener */)
                    .setRequestCode(125)
                    .build()
                    .show();

        }
    }

    /**
     * Records the permission as asked so that later grant or deny results are counted for it.
     */
    private void permissionAsked(String permission, BusinessAnalyticsTracker.CheckPermissionSource source) {
        askedPermissions.add(permission);
        getStatsRegistrar().permissionAsked(permission, source);
    }

    private void permissionsGranted(List<String> permissions, BusinessAnalyticsTracker.CheckPermissionSource source) {
        for(String p: permissions) {
            if(askedPermissions.contains(p)){
                getStatsRegistrar().permissionGranted(p, source);
            }
        }
    }

    /**
     * Stats are limited to asked permissions, and the callback is notified once per denial result.
     */
    private void permissionsDenied(List<String> permissions, BusinessAnalyticsTracker.CheckPermissionSource source) {

        for(String p: permissions) {
            if (askedPermissions.contains(p)){
                getStatsRegistrar().permissionDenied(p, source);
            }
        }

        if(requestPermissionsCallback != null) {
            requestPermissionsCallback.somePermissionsDenied();
        }
    }

}
