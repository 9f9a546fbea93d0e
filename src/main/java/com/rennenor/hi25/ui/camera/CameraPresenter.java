/*
 * Drives the camera screen. When the view is created it builds a CameraController from the texture
 * view, the saved lens choice and the story photo and video files. It maps lifecycle and
 * hidden-state events to resuming, pausing and releasing that controller. Controller callbacks
 * become view updates posted to the UI thread, analytics records and error events on the app bus,
 * and captured files go to the activity's CameraSupportPresenter. The controller exists only from
 * the CreateView event until DestroyView, and flashState is first set during init, so the
 * user-action methods rely on arriving within that window.
 */
package com.rennenor.hi25.ui.camera;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.android.util.UiUtils;
import com.rennenor.hi25.camera.CameraController;
import com.rennenor.hi25.camera.OpenCameraException;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.error.OperationErrorEvent;
import com.rennenor.hi25.resources.StoryResourcesCache;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.ui.LifecycleListener;
import com.rennenor.hi25.ui.main.orientation.DeviceOrientationManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public class CameraPresenter implements CameraContract.Presenter {

    static final String TAG = LogUtils.makeLogTag(CameraPresenter.class);
    /**
     * Preferences key holding the last lens facing the controller reported, so the next open
     * starts on that lens.
     */
    private static final String LENS_FACING = "LENS_FACING";

    @Inject
    protected AppBus appBus;

    @Inject
    protected VideoChatConfig config;

    @Inject
    protected DeviceOrientationManager orientationManager;

    @Inject
    protected StatsRegistrar statsRegistrar;

    @Inject
    protected StoryResourcesCache storyResourcesCache;

    final CameraContract.View view;
    private CameraController cameraController;
    CameraContract.View.FlashState flashState;
    /**
     * Wall-clock time in milliseconds when the controller reported the start of recording;
     * onVideoRecorded subtracts it to get the duration.
     */
    long startVideoRecord;

    CameraPresenter(CameraContract.View view) {
        this.view = view;
    }

    @Override
    public void onLifecycleEvent(Fragment cameraFragment, LifecycleListener.Event event) {
        // CreateView must come before the others, because it creates the controller that Resume,
        // Pause and HiddenChanged use. DestroyView releases the controller and nulls it.
        // HiddenChanged reuses pause and resume, so a hidden fragment keeps the camera paused.
        switch (event) {
            case CreateView:
                init();
                break;
            case Resume:
                onResume();
                break;
            case HiddenChanged:
                if(view.isHidden()) {
                    onPause();
                } else {
                    onResume();
                }
                break;
            case Pause:
                onPause();
                break;
            case DestroyView:
                onRelease();
                break;
        }
    }

    @Override
    public long getStoryDuration() {
        // The config stores seconds; for example, 15 becomes 15000 ms.
        return TimeUnit.SECONDS.toMillis(config.getStoryConfig().getVideoMaxDurationInSeconds());
    }

    @Override
    public void openGallery() {
        logInfo("Open gallery");
        view.getCameraSupportPresenter().openGalleryFromCamera();
    }

    @Override
    public void switchCamera() {
        cameraController.switchCamera();
    }

    @Override
    public void switchFlash() {
        // OFF moves to AUTO only when the controller reports auto-flash support, and otherwise the
        // tap changes nothing. AUTO goes back to OFF, and any other value is left as it is.
        switch (flashState) {
            case OFF:
                if (cameraController.isAutoFlashSupport()) {
                    setFlashState(CameraContract.View.FlashState.AUTO);
                }
                break;
            case AUTO:
                setFlashState(CameraContract.View.FlashState.OFF);
        }
    }

    @Override public void tapePhoto() {
        cameraController.takePhoto();
    }

    @Override
    public void startRecordVideo() {
        cameraController.startRecordVideo();
    }

    @Override
    public void stopRecordVideo() {
        cameraController.stopRecordVideo();
    }

    @Override
    public void closeCamera() {
        logInfo("Close camera");
        statsRegistrar.cameraClosed(BusinessAnalyticsTracker.OpenCameraFeature.story,
                BusinessAnalyticsTracker.CameraType.internal);
        view.getCameraSupportPresenter().closeCamera();
    }

    /**
     * Order matters here: the controller must exist before initFlashButton, because setFlashState
     * calls enableAutoFlash on it.
     */
    private void init() {
        initGalleryButton();
        initCameraController();
        initFlashButton();
        statsRegistrar.cameraOpened(BusinessAnalyticsTracker.OpenCameraFeature.story,
                BusinessAnalyticsTracker.CameraType.internal);
    }

    private void initGalleryButton() {
        // Without read permission, the media store is not queried and the button shows the
        // no-image icon.
        int galleryPermission = ActivityCompat.checkSelfPermission(view.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if(galleryPermission == PackageManager.PERMISSION_GRANTED) {
            Uri lastTakenImage = getLastTakenGalleryContent();
            if(lastTakenImage!=null) {
                view.setGalleryButtonWithImage(lastTakenImage);
            } else {
                view.setGalleryButtonWithoutImage();
            }
        } else {
            view.setGalleryButtonWithoutImage();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initCameraController() {
        FragmentActivity activity = view.getActivity();
        // Falls back to the front camera when no lens choice has been saved yet.
        int lensFacing = getPreferences().getInt(LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        cameraController = new CameraController(
                (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE),
                () -> orientationManager.getCurrentScreenOrientationDegree(),
                view.getTextureView(), 1, lensFacing,
                storyResourcesCache.getPhotoFileForNewStory(),
                storyResourcesCache.getVideoFileForNewStory(), new CameraController.Callback() {

                    @Override
                    public void onInitCamera(Integer lensFacing, boolean isAutoFlashSupport) {
                        // When the opened camera lacks auto flash, AUTO is dropped to OFF.
                        // setFlashState then updates the icon and the controller together.
                        if (!isAutoFlashSupport && flashState == CameraContract.View.FlashState.AUTO) {
                            setFlashState(CameraContract.View.FlashState.OFF);
                        }
                        if (lensFacing != null) {
                            // A null lensFacing leaves the saved preference unchanged.
                            getPreferences().edit().putInt(LENS_FACING, lensFacing).apply();
                        }
                    }

                    @Override
                    public void onFocusStarted() {
                        // View calls go through runOnUiThread so they run on the UI thread,
                        // whichever thread delivers the callback.
                        UiUtils.runOnUiThread(view::onCameraFocusStarted);
                    }

                    @Override
                    public void onFocusFinished() {
                        UiUtils.runOnUiThread(view::onCameraFocusFinished);
                    }

                    @Override
                    public void onStartCapturing() {
                        // A 50 ms vibration signals that capture has started.
                        UiUtils.runOnUiThread(() -> vibrate(50));
                    }

                    @Override
                    public void onPhotoTaken(File tmpFile, boolean frontCamera) {
                        // Photos report a null duration and "jpg" as their format; the video path
                        // below passes its measured seconds and "mp4".
                        statsRegistrar.takeContentFromCamera(
                                BusinessAnalyticsTracker.OpenCameraFeature.story,
                                BusinessAnalyticsTracker.ContentType.photo,
                                BusinessAnalyticsTracker.CameraType.internal,
                                frontCamera,
                                null,
                                "jpg",
                                getCurrentOrientation());
                        UiUtils.runOnUiThread(() -> view.getCameraSupportPresenter().capturedImage(Uri.fromFile(tmpFile)));
                    }

                    @Override
                    public void onStartVideoRecord() {
                        startVideoRecord = System.currentTimeMillis();
                        UiUtils.runOnUiThread(view::onStartVideoRecord);
                    }

                    @Override
                    public void onVideoRecorded(File tmpFile, boolean frontCamera) {
                        // Whole seconds, truncated: 4999 ms since startVideoRecord reports 4.
                        long durationSeconds = (System.currentTimeMillis() - startVideoRecord) / 1000;
                        statsRegistrar.takeContentFromCamera(
                                BusinessAnalyticsTracker.OpenCameraFeature.story,
                                BusinessAnalyticsTracker.ContentType.video,
                                BusinessAnalyticsTracker.CameraType.internal,
                                frontCamera,
                                durationSeconds,
                                "mp4",
                                getCurrentOrientation());
                        UiUtils.runOnUiThread(() -> view.getCameraSupportPresenter().capturedVideo(Uri.fromFile(tmpFile)));
                    }

                    @Override
                    public void onCameraAccessException() {
                        LogUtils.LOGE(TAG, "Camera access error");
                        // Each error callback logs and posts a plain OperationErrorEvent on the
                        // bus; none of them releases the controller.
                        appBus.postOverBackground(new OperationErrorEvent());
                    }

                    @Override
                    public void onCameraOpenException(OpenCameraException.Reason reason) {
                        LogUtils.LOGE(TAG, "Camera open error: " + reason);
                        appBus.postOverBackground(new OperationErrorEvent());
                    }

                    @Override
                    public void onException(Throwable e) {
                        LogUtils.LOGE(TAG, "Camera controller error", e);
                        appBus.postOverBackground(new OperationErrorEvent());
                    }
                });
    }

    private void initFlashButton() {
        setFlashState(CameraContract.View.FlashState.OFF);
    }

    @SuppressWarnings("WeakerAccess")
    final void setFlashState(CameraContract.View.FlashState flashState) {
        this.flashState = flashState;
        view.setFlashButtonState(this.flashState);
        cameraController.enableAutoFlash(this.flashState == CameraContract.View.FlashState.AUTO);
    }

    /**
     * Queries the external files table for images and videos, newest DATE_ADDED first. It returns
     * a file URI built from the first row's DATA path, or null when the cursor is null or empty.
     * try-with-resources closes the cursor either way.
     */
    private Uri getLastTakenGalleryContent() {
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE};
        Uri contentUri = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = view.getActivity().getContentResolver().query(contentUri,
                projection,
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " OR "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                return Uri.fromFile(new File(imagePath));
            }
            return null;
        }
    }

    private void onResume() {
        cameraController.resumeCamera();
    }

    private void onPause() {
        cameraController.pauseCamera();
    }

    private void onRelease() {
        // The next init builds a new controller, because onRelease nulls this one.
        cameraController.release();
        cameraController = null;
    }

    @SuppressWarnings("deprecation")
    final void vibrate(long milliseconds) {
        Vibrator v = (Vibrator) view.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Android O and later take a VibrationEffect at default amplitude, and older versions use
        // the deprecated vibrate(long).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(milliseconds);
        }
    }

    final BusinessAnalyticsTracker.GalleryItemOrientation getCurrentOrientation() {
        // Any device orientation type other than portrait is recorded as landscape.
        return orientationManager.getCurrentDeviceOrientationType() == BusinessAnalyticsTracker.DeviceOrientationType.portrait
                ? BusinessAnalyticsTracker.GalleryItemOrientation.portrait
                : BusinessAnalyticsTracker.GalleryItemOrientation.landscape;
    }

    final SharedPreferences getPreferences() {
        // Activity preferences are private to the hosting activity's class, so the saved lens
        // belongs to that activity.
        return view.getActivity().getPreferences(Context.MODE_PRIVATE);
    }

    private void logInfo(String message, Object... args) {
        // Formats with slf4j {} placeholders and passes along any trailing Throwable the formatter
        // extracts from args.
        FormattingTuple info = MessageFormatter.arrayFormat(message, args);
        LogUtils.LOGI(TAG, info.getMessage(), info.getThrowable());
    }
}
