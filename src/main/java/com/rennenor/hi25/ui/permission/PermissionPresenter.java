/*
 * Drives a permission screen for one Permission value, whose manifestPermissions list is shown as
 * up to two buttons. init stores that value, fixes the analytics source and refreshes the screen,
 * and every later Resume event refreshes it again. A button click either requests the permission
 * through the view or opens the app settings dialog. The result of a request either reports a
 * denial to the view's support presenter or refreshes. A refresh reports grantedPermission once
 * every shown permission is held. statsRegistrar is injected separately, so it must be set before
 * any click or result arrives.
 */
package com.rennenor.hi25.ui.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.R;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.ui.LifecycleListener;

import javax.inject.Inject;

import pub.devrel.easypermissions.AppSettingsDialog;

import org.slf4j.helpers.MessageFormatter;

import static com.ralvilin.android.util.LogUtils.LOGI;

public class PermissionPresenter implements PermissionContract.Presenter {

  /**
   * Tag shared by every logInfo call.
   */
  private final static String TAG = LogUtils.makeLogTag(PermissionPresenter.class);

  private final PermissionContract.View view;

  /**
   * Set only in init and sent with every statsRegistrar event.
   */
  private BusinessAnalyticsTracker.CheckPermissionSource checkPermissionSource;

  /**
   * Null until init; refreshPermissionState, onPermissionClick and cancelPermission all
   * dereference it.
   */
  private Permission checkedPermission;

  @Inject
  protected StatsRegistrar statsRegistrar;

  /**
   * statsRegistrar is not set here; PermissionPresenter_MembersInjector fills it after
   * construction.
   */
  PermissionPresenter(PermissionContract.View view) {
    this.view = view;
  }

  @Override
  public void onLifecycleEvent(Fragment fragment, LifecycleListener.Event event) {
    // Only Resume triggers work, so changes made in the system prompt or in app settings show up
    // when the fragment comes back.
    switch (event) {
      case Resume:
        refreshPermissionState();
    }
  }

  @Override
  public void init(Permission checkedPermission) {
    logInfo("Init with checked permission: {}", checkedPermission);
    this.checkedPermission = checkedPermission;

    // The source is addStory whichever Permission was passed.
    checkPermissionSource = BusinessAnalyticsTracker.CheckPermissionSource.addStory;

    refreshPermissionState();
  }

  @Override
  public void cancelPermission() {
    logInfo("Cancel permission");
    view.getPermissionSupportPresenter().deniedPermission(checkedPermission);
  }

  @Override
  public void onPermissionClick(int position) {
    // position is the button index used in refreshPermissionState, so it must be below
    // manifestPermissions.length or this throws ArrayIndexOutOfBoundsException.
    final String permission = checkedPermission.manifestPermissions[position];

    logInfo("Click on permission: " + permission);

    if (checkManifestPermission(permission)) {
      logInfo("Permission {} yet granted", permission);

      // A refresh lets an already granted permission complete the flow through grantedPermission
      // if the rest are held too.
      refreshPermissionState();
    } else {
      // With no rationale pending, the system prompt is requested; otherwise the user is sent to
      // the settings dialog instead.
      if (!ActivityCompat.shouldShowRequestPermissionRationale(view.getActivity(), permission)) {
        logInfo("Request permission {} ...", permission);

        statsRegistrar.permissionAsked(permission, checkPermissionSource);
        view.requestPermissions(permission);
      } else {
        logInfo("Show settings dialog for grant {} ...", permission);

        statsRegistrar.permissionGoToSettingsOpened(permission, checkPermissionSource);
        // getRationaleResource throws IllegalArgumentException for anything other than camera,
        // microphone or storage.
        new AppSettingsDialog.Builder(view.getActivity())
            .setTitle(R.string.dialog_permission_title)
            .setRationale(getRationaleResource(permission))
            .setPositiveButton(R.string.dialog_permission_go)
            .setNegativeButton(R.string.dialog_permission_cancel)
            .setRequestCode(123)
            .build()
            .show();
      }
    }
  }

  @Override
  public void requestPermissionResult(String[] permissions, int[] grantResults) {
    // Empty arrays mean the request was interrupted; nothing is recorded and the screen is left as
    // it is.
    if (grantResults.length == 0 || permissions.length == 0) {
      logInfo("Permission request interrupted");
      return;
    }
    // Only index 0 is checked, since onPermissionClick requests one permission at a time.
    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      statsRegistrar.permissionDenied(permissions[0], checkPermissionSource);
      view.getPermissionSupportPresenter().deniedPermission(checkedPermission);
    } else {
      statsRegistrar.permissionGranted(permissions[0], checkPermissionSource);
      refreshPermissionState();
    }
  }

  private void refreshPermissionState() {
    // Any Permission other than these two leaves the header and message unchanged.
    switch (checkedPermission) {
      case GALLERY_FRAGMENT:
        view.setHeaderText(R.string.permission_gallery_title);
        view.setMessageText(R.string.permission_gallery_message);
        break;
      case CAMERA_FRAGMENT:
        view.setHeaderText(R.string.permission_camera_title);
        view.setMessageText(R.string.permission_camera_message);
        break;
    }

    // Starts true, so an empty manifestPermissions array reports granted at once. With camera
    // granted and microphone not, it ends false and the buttons show camera_granted and
    // microphone_ask.
    boolean allGranted = true;
    // the view always has two permission buttons
    for (int index = 0; index < 2; index++) {
      // Entries beyond index 1 are neither shown nor checked, so they never affect allGranted.
      if (index < checkedPermission.manifestPermissions.length) {
        final String manifestPermission = checkedPermission.manifestPermissions[index];
        final boolean permissionChecked = checkManifestPermission(manifestPermission);
        allGranted &= permissionChecked;

        view.setVisibleButtonText(index, true);
        view.setButtonText(
            index,
            getButtonResource(manifestPermission, permissionChecked),
            permissionChecked);
      } else {
        view.setVisibleButtonText(index, false);
      }
    }

    if (allGranted) {
      logInfo("Permission {} granted", checkedPermission);

      // This runs on every refresh while all are granted, including each Resume, so the receiver
      // may get it more than once.
      view.getPermissionSupportPresenter().grantedPermission(checkedPermission);
    }
  }

  @StringRes
  private int getRationaleResource(String permission) {
    switch (permission) {
      case Manifest.permission.CAMERA:
        return R.string.permission_camera_rationale;
      case Manifest.permission.RECORD_AUDIO:
        return R.string.permission_microphone_rationale;
      case Manifest.permission.READ_EXTERNAL_STORAGE:
        return R.string.permission_gallery_rationale;
    }

    throw new IllegalArgumentException(permission);
  }

  @StringRes
  private int getButtonResource(String permission, boolean checked) {
    switch (permission) {
      case Manifest.permission.CAMERA:
        return checked ? R.string.permission_camera_granted : R.string.permission_camera_ask;
      case Manifest.permission.RECORD_AUDIO:
        return checked ? R.string.permission_microphone_granted : R.string.permission_microphone_ask;
      case Manifest.permission.READ_EXTERNAL_STORAGE:
        // Storage maps to the ask text whether or not it is granted; the granted state still
        // reaches the view through setButtonText's third argument.
        return R.string.permission_gallery_ask;
    }

    throw new IllegalArgumentException(permission);
  }

  private boolean checkManifestPermission(String permission) {
    // Checked against the view's current activity, so it needs a non-null activity.
    return ActivityCompat.checkSelfPermission(view.getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
  }


  private void logInfo(String message, Object... arguments) {
    // Uses SLF4J {} placeholders. A trailing Throwable that no placeholder consumes is passed to
    // LOGI as the throwable.
    org.slf4j.helpers.FormattingTuple formatted = MessageFormatter.arrayFormat(message, arguments);
    LOGI(TAG, formatted.getMessage(), formatted.getThrowable());
  }

}
