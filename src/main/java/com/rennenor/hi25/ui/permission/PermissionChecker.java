/*
 * Contract for running the permission check before an avatar upload and for reporting the camera
 * permission state to analytics.
 */
package com.rennenor.hi25.ui.permission;

import com.rennenor.hi25.stats.BusinessAnalyticsTracker;

public interface PermissionChecker {

    void checkAvatarUploadPermissions(CheckCallback callback);

    BusinessAnalyticsTracker.CameraPermissionState getCameraPermissionState();

    /**
     * Exactly one of these callbacks is expected per check, depending on the outcome.
     */
    public interface CheckCallback {
        void allPermissionsGranted();
        void somePermissionsDenied();
    }

}
