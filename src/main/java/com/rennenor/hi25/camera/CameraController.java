/*
 * Drives one Camera2 device through preview, still photos and video recording, and reports
 * outcomes and errors through Callback instead of throwing them to the caller. resumeCamera starts
 * the handler thread and opens the camera once the TextureView has a surface. stateCallback's
 * onOpened then builds a preview session that holds both the preview surface and a JPEG
 * ImageReader. takePhoto runs a small state machine in the state field, which process() advances
 * from capture results: focus lock, an optional auto-exposure precapture, then a still capture
 * whose JPEG the ImageReader listener writes out. Recording swaps in a session that feeds a
 * MediaRecorder, and stopping it returns to preview. openCloseLock pairs each open with its device
 * callback, so closing waits for an open in progress.
 */
package com.rennenor.hi25.camera;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.ralvilin.android.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Camera2 preview on a TextureView, JPEG photos and MP4 videos with sound. Camera work runs on an own
 * thread, so the callbacks may come on it.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraController {
    private static final String TAG = LogUtils.makeLogTag(CameraController.class);

    /** Largest preview size asked of the camera. */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    /**
     * Steps of the photo sequence kept in state and advanced by process(); takePhoto and
     * enableAutoFlash start new work only in STATE_PREVIEW.
     */
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_WAITING_PRECAPTURE = 2;
    private static final int STATE_WAITING_NON_PRECAPTURE = 3;
    private static final int STATE_PICTURE_TAKEN = 4;

    /** Screen rotation in degrees (0, 90, 180, 270). */
    public interface OrientationSupplier {
        int getOrientation();
    }

    public interface Callback {
        void onInitCamera(Integer lensFacing, boolean isAutoFlashSupport);

        void onFocusStarted();

        void onFocusFinished();

        void onStartCapturing();

        void onPhotoTaken(File file, boolean frontCamera);

        void onStartVideoRecord();

        void onVideoRecorded(File file, boolean frontCamera);

        void onCameraAccessException();

        void onCameraOpenException(OpenCameraException.Reason reason);

        void onException(Throwable e);
    }

    /**
     * Work run once a capture session is configured; createSession catches what it throws and
     * hands it to the callback.
     */
    private interface SessionReady {
        void configured(CameraCaptureSession session) throws CameraAccessException;
    }

    private final CameraManager cameraManager;
    private final OrientationSupplier orientationSupplier;
    private final TextureView textureView;
    private final int videoQuality;
    private final File photoFile;
    private final File videoFile;
    private final Callback callback;
    /**
     * One permit: openCamera takes it before opening and each stateCallback branch gives it back,
     * so closeCamera's acquire blocks until a pending open has resolved.
     */
    private final Semaphore openCloseLock = new Semaphore(1);

    /**
     * Volatile fields here are written on the caller's thread and read in callbacks on the
     * background thread.
     */
    private volatile int lensFacing;
    private volatile boolean autoFlash;
    private volatile boolean autoFlashSupported;
    /**
     * Set in openCamera from the camera's characteristics; with fixed focus takePhoto skips the
     * autofocus trigger.
     */
    private boolean fixedFocus;
    private boolean frontCamera;
    /**
     * Degrees reported by the sensor, 0 when the camera reports none; used for the preview aspect
     * ratio and outputOrientation.
     */
    private int sensorOrientation;
    /**
     * Read by largest() for the wanted aspect ratio and by the recorder, so openCamera sets it
     * before choosing sizes.
     */
    private CamcorderProfile profile;
    private Size previewSize;

    /**
     * Created by resumeCamera and cleared by pauseCamera; its handler carries the device, session,
     * capture and ImageReader callbacks.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private volatile CameraDevice cameraDevice;
    private volatile CameraCaptureSession captureSession;
    /**
     * Rebuilt with every session (TEMPLATE_RECORD while recording); one-shot trigger keys set on
     * it are put back to IDLE after each capture, so the repeating request does not trigger again.
     */
    private CaptureRequest.Builder previewRequestBuilder;
    /**
     * Wraps the TextureView's texture; newPreviewSurface releases the previous one before making a
     * new one.
     */
    private Surface previewSurface;
    private ImageReader imageReader;
    private MediaRecorder mediaRecorder;
    /**
     * True only from the recorder's start inside the session callback until stopRecordVideo or
     * closeCamera clears it.
     */
    private volatile boolean recording;
    private volatile int state = STATE_PREVIEW;

    /**
     * @param videoQuality a CamcorderProfile quality, e.g. 1 (QUALITY_HIGH)
     * @param lensFacing   the CameraCharacteristics.LENS_FACING_* wanted first
     */
    public CameraController(CameraManager cameraManager, OrientationSupplier orientationSupplier,
                            TextureView textureView, int videoQuality, int lensFacing,
                            File photoFile, File videoFile, Callback callback) {
        this.cameraManager = cameraManager;
        this.orientationSupplier = orientationSupplier;
        this.textureView = textureView;
        this.videoQuality = videoQuality;
        this.lensFacing = lensFacing;
        this.photoFile = photoFile;
        this.videoFile = videoFile;
        this.callback = callback;
    }

    /**
     * Opens the camera when the texture appears after resumeCamera has run; returning true from
     * onSurfaceTextureDestroyed lets the TextureView release the texture itself.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    /**
     * Every branch releases the permit openCamera took, so closeCamera and the next openCamera can
     * go on.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            openCloseLock.release();
            cameraDevice = camera;
            startPreview();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            openCloseLock.release();
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            openCloseLock.release();
            camera.close();
            cameraDevice = null;
            // Device error codes are turned into reasons by reasonOf.
            callback.onCameraOpenException(reasonOf(error));
        }
    };

    /**
     * Partial and full results both go to process(), so the photo sequence moves on at the first
     * result that carries the AF or AE state it waits for.
     */
    private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            process(partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            process(result);
        }
    };

    /**
     * Runs on the background handler; the JPEG is whole in plane 0, and onPhotoTaken is called
     * only after the write succeeded.
     */
    private final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // The stream truncates photoFile, so each photo replaces the last; closing the Image
            // frees one of the reader's two slots.
            try (Image image = reader.acquireNextImage(); FileOutputStream out = new FileOutputStream(photoFile)) {
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                out.write(bytes);
            } catch (IOException | RuntimeException e) {
                callback.onException(e);
                return;
            }
            callback.onPhotoTaken(photoFile, frontCamera);
        }
    };

    public boolean isAutoFlashSupport() {
        return autoFlashSupported;
    }

    /** Takes effect at once on the preview, or when the camera opens. */
    public void enableAutoFlash(boolean enable) {
        autoFlash = enable;
        // Local copy, so the null check and the use see the same session even if another thread
        // clears the field.
        CameraCaptureSession session = captureSession;
        if (session != null && !recording && state == STATE_PREVIEW) {
            try {
                setFlash(previewRequestBuilder);
                session.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            } catch (CameraAccessException e) {
                callback.onCameraAccessException();
            } catch (RuntimeException e) {
                callback.onException(e);
            }
        }
    }

    /**
     * The thread starts first because openCamera hands its handler to the camera; without a ready
     * surface the listener opens the camera later.
     */
    public void resumeCamera() {
        startBackgroundThread();
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        if (textureView.isAvailable()) {
            openCamera();
        }
    }

    /**
     * Closes first: closeCamera may wait on a permit released by a state callback delivered on the
     * background thread, so that thread must still run.
     */
    public void pauseCamera() {
        closeCamera();
        stopBackgroundThread();
    }

    /**
     * Removing the listener keeps a later surface from reopening the camera.
     */
    public void release() {
        pauseCamera();
        textureView.setSurfaceTextureListener(null);
    }

    /** Opens the camera on the other side, if there is one; ignored while recording. */
    public void switchCamera() {
        if (recording) {
            return;
        }
        // Any facing other than FRONT, LENS_FACING_EXTERNAL included, becomes FRONT; if no camera
        // has the new facing, chooseCamera falls back to the first one.
        lensFacing = lensFacing == CameraCharacteristics.LENS_FACING_FRONT
                ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT;
        closeCamera();
        openCamera();
    }

    /** Focuses, meters the flash if needed, then writes the photo to the photo file. */
    public void takePhoto() {
        CameraCaptureSession session = captureSession;
        if (session == null || recording || state != STATE_PREVIEW) {
            return;
        }
        callback.onFocusStarted();
        try {
            if (fixedFocus) {
                // Fixed focus has no AF to lock: process(null) reads missing AF and AE states as
                // ready and captures at once.
                state = STATE_WAITING_LOCK;
                process(null);
                return;
            }
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            // Set before the capture, so the result of this trigger request finds
            // STATE_WAITING_LOCK in process().
            state = STATE_WAITING_LOCK;
            session.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            // Back to IDLE so later requests built from this builder do not restart the focus
            // scan.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        } catch (CameraAccessException e) {
            // A failed trigger leaves no capture to finish the sequence, so preview state comes
            // back here.
            state = STATE_PREVIEW;
            callback.onCameraAccessException();
        }
    }

    /**
     * Closes the preview session (so no photo can run), prepares a recorder from profile, and
     * starts it inside a session whose targets are the preview and recorder surfaces.
     */
    public void startRecordVideo() {
        CameraDevice device = cameraDevice;
        if (device == null || recording) {
            return;
        }
        try {
            closeSession();
            // A recorder left from an earlier recording (stopRecordVideo only resets it) is
            // released before a new one is built.
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            mediaRecorder = new MediaRecorder();
            // MediaRecorder takes its settings in this order: sources, then profile (format,
            // encoders, size), then output file and rotation, then prepare before its surface is
            // read.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setProfile(profile);
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.setOrientationHint(outputOrientation());
            mediaRecorder.prepare();
            Surface recorderSurface = mediaRecorder.getSurface();

            // The record template has no ImageReader target, so still capture is not available
            // while recording.
            previewRequestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            previewRequestBuilder.addTarget(newPreviewSurface());
            previewRequestBuilder.addTarget(recorderSurface);
            createSession(Arrays.asList(previewSurface, recorderSurface), session -> {
                previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                // No capture callback, so process() stays idle during recording.
                session.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
                // The recorder starts only after frames are flowing, and recording turns true only
                // after that, so stopRecordVideo ignores calls until then.
                mediaRecorder.start();
                recording = true;
                callback.onStartVideoRecord();
            });
        } catch (CameraAccessException e) {
            callback.onCameraAccessException();
        } catch (IOException | RuntimeException e) {
            callback.onException(e);
        }
    }

    public void stopRecordVideo() {
        if (!recording) {
            return;
        }
        // Cleared first so a second call returns at once.
        recording = false;
        // The session closes before the recorder stops, so no more frames are sent to its surface.
        closeSession();
        try {
            mediaRecorder.stop();
            callback.onVideoRecorded(videoFile, frontCamera);
        } catch (RuntimeException e) {
            // stop() throws when no frame was recorded.
            callback.onException(e);
        } finally {
            // Runs after success or failure, returning the recorder to its idle state.
            mediaRecorder.reset();
        }
        // Rebuilds the preview session with the ImageReader, so photos work again.
        startPreview();
    }

    /**
     * Reads the chosen camera's characteristics into fields, picks sizes, builds the ImageReader
     * and reports the camera, then takes the permit and opens; the open's result arrives in
     * stateCallback.
     */
    private void openCamera() {
        try {
            String cameraId = chooseCamera();
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            frontCamera = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            sensorOrientation = orientation == null ? 0 : orientation;
            Float minimumFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            // A minimum focus distance of 0, or none reported, is treated as fixed focus.
            fixedFocus = minimumFocusDistance == null || minimumFocusDistance == 0;
            // Auto flash needs both a flash unit and the ON_AUTO_FLASH exposure mode in the
            // camera's list.
            autoFlashSupported = Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))
                    && contains(characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES),
                    CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH);

            profile = cameraProfile(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // No pixel limit for photos: the largest JPEG size of the video's aspect ratio, else
            // the largest at all.
            Size photoSize = largest(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), Integer.MAX_VALUE);
            previewSize = largest(Arrays.asList(map.getOutputSizes(SurfaceTexture.class)), MAX_PREVIEW_PIXELS);
            if (textureView instanceof AutoFitTextureView) {
                // Sensors are mounted sideways on most phones: the preview is then upright as h x w.
                boolean sideways = sensorOrientation % 180 != 0;
                ((AutoFitTextureView) textureView).setAspectRatio(
                        sideways ? previewSize.getHeight() : previewSize.getWidth(),
                        sideways ? previewSize.getWidth() : previewSize.getHeight());
            }
            // Two images can be held at once before the listener closes them.
            imageReader = ImageReader.newInstance(photoSize.getWidth(), photoSize.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);

            callback.onInitCamera(facing, autoFlashSupported);

            // Waits up to 2.5 s for an earlier open to call back; on timeout the open is given up
            // with TIMEOUT.
            if (!openCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new OpenCameraException(OpenCameraException.Reason.TIMEOUT);
            }
            try {
                cameraManager.openCamera(cameraId, stateCallback, backgroundHandler);
            } catch (CameraAccessException | RuntimeException e) {
                // No state callback will release the lock.
                openCloseLock.release();
                throw e;
            }
        } catch (CameraAccessException e) {
            callback.onCameraAccessException();
        } catch (OpenCameraException e) {
            callback.onCameraOpenException(e.getReason());
        } catch (InterruptedException | RuntimeException e) {
            callback.onException(e);
        }
    }

    /**
     * Holds the permit for the whole teardown, so it neither runs during a pending open nor lets a
     * new one start meanwhile.
     */
    private void closeCamera() {
        try {
            openCloseLock.acquire();
            // The recorder is released below without stop(), and no onVideoRecorded is sent.
            recording = false;
            closeSession();
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (InterruptedException e) {
            callback.onException(e);
        } finally {
            openCloseLock.release();
        }
    }

    /** The camera with the wanted lens facing, else the first one. */
    private String chooseCamera() throws CameraAccessException, OpenCameraException {
        String[] ids = cameraManager.getCameraIdList();
        if (ids.length == 0) {
            throw new OpenCameraException(OpenCameraException.Reason.NO_CAMERA);
        }
        for (String id : ids) {
            // Each id costs a characteristics lookup; ids whose facing is not reported never
            // match.
            Integer facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == lensFacing) {
                return id;
            }
        }
        return ids[0];
    }

    /**
     * CamcorderProfile takes numeric camera ids; a non-numeric id is logged, and it or a missing
     * quality falls back to the default camera's profile for videoQuality.
     */
    private CamcorderProfile cameraProfile(String cameraId) {
        try {
            int id = Integer.parseInt(cameraId);
            if (CamcorderProfile.hasProfile(id, videoQuality)) {
                return CamcorderProfile.get(id, videoQuality);
            }
        } catch (NumberFormatException e) {
            LogUtils.LOGW(TAG, "No camcorder profile for camera " + cameraId);
        }
        return CamcorderProfile.get(videoQuality);
    }

    /** The largest size of the video's aspect ratio within maxPixels, else the largest within maxPixels. */
    private Size largest(List<Size> sizes, int maxPixels) {
        Size best = null;
        Size bestOfRatio = null;
        for (Size size : sizes) {
            int pixels = size.getWidth() * size.getHeight();
            if (pixels > maxPixels) {
                continue;
            }
            if (best == null || pixels > best.getWidth() * best.getHeight()) {
                best = size;
            }
            // Cross-multiplied in long to compare ratios without division: 1280x720 gives
            // 1280*1080 = 720*1920 = 1,382,400.
            boolean sameRatio = (long) size.getWidth() * profile.videoFrameHeight == (long) size.getHeight() * profile.videoFrameWidth;
            if (sameRatio && (bestOfRatio == null || pixels > bestOfRatio.getWidth() * bestOfRatio.getHeight())) {
                bestOfRatio = size;
            }
        }
        // When every size is over maxPixels the first listed size is returned, whatever its size;
        // an empty list throws.
        return bestOfRatio != null ? bestOfRatio : best != null ? best : sizes.get(0);
    }

    /**
     * Does nothing without an open device or a ready surface; onOpened or the surface listener
     * call it again later.
     */
    private void startPreview() {
        CameraDevice device = cameraDevice;
        if (device == null || !textureView.isAvailable()) {
            return;
        }
        try {
            closeSession();
            previewRequestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(newPreviewSurface());
            // The ImageReader surface is in the session from the start, so a still capture needs
            // no new session.
            createSession(Arrays.asList(previewSurface, imageReader.getSurface()), session -> {
                // Continuous focus for preview; takePhoto's AF trigger then locks it.
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                setFlash(previewRequestBuilder);
                // Idle state comes back only once the new session exists, so takePhoto waits for
                // it.
                state = STATE_PREVIEW;
                session.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            });
        } catch (CameraAccessException e) {
            callback.onCameraAccessException();
        } catch (RuntimeException e) {
            callback.onException(e);
        }
    }

    private Surface newPreviewSurface() {
        if (previewSurface != null) {
            previewSurface.release();
        }
        SurfaceTexture texture = textureView.getSurfaceTexture();
        // The texture's buffers take the chosen preview size, whatever the view's size.
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        previewSurface = new Surface(texture);
        return previewSurface;
    }

    /**
     * Configuration is asynchronous; ready runs on the background thread once the session is
     * configured, and the session is stored only then.
     */
    private void createSession(List<Surface> surfaces, SessionReady ready) throws CameraAccessException {
        cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
                // The camera closed while configuring, so the session is neither stored nor used.
                if (cameraDevice == null) {
                    return;
                }
                captureSession = session;
                try {
                    ready.configured(session);
                } catch (CameraAccessException e) {
                    callback.onCameraAccessException();
                } catch (RuntimeException e) {
                    callback.onException(e);
                }
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                // captureSession stays null, so takePhoto and enableAutoFlash do nothing until a
                // session succeeds.
                callback.onException(new IllegalStateException("Camera capture session configuration failed"));
            }
        }, backgroundHandler);
    }

    private void closeSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /**
     * E.g. AF FOCUSED_LOCKED with auto flash on and AE SEARCHING starts a precapture; AE
     * PRECAPTURE then moves to WAITING_NON_PRECAPTURE; AE CONVERGED then captures. In other states
     * results are ignored.
     */
    private void process(CaptureResult result) {
        switch (state) {
            case STATE_WAITING_LOCK: {
                Integer afState = result == null ? null : result.get(CaptureResult.CONTROL_AF_STATE);
                // A scan that ends unfocused still locks, and the photo is taken anyway.
                if (afState == null || afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                        || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                    Integer aeState = result == null ? null : result.get(CaptureResult.CONTROL_AE_STATE);
                    if (!autoFlash || !autoFlashSupported || aeState == null
                            || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        captureStillPicture();
                    } else {
                        runPrecapture();
                    }
                }
                break;
            }
            case STATE_WAITING_PRECAPTURE: {
                // result is never null here: process(null) comes only in STATE_WAITING_LOCK, where
                // a null AE state leads straight to captureStillPicture.
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE
                        || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                    state = STATE_WAITING_NON_PRECAPTURE;
                }
                break;
            }
            case STATE_WAITING_NON_PRECAPTURE: {
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                    captureStillPicture();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Starts the auto-exposure metering run for flash, with the same set, capture, reset pattern
     * as the AF trigger.
     */
    private void runPrecapture() {
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            state = STATE_WAITING_PRECAPTURE;
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
        } catch (CameraAccessException e) {
            callback.onCameraAccessException();
        }
    }

    private void captureStillPicture() {
        // Set first, so results still arriving from the repeating request are ignored by
        // process().
        state = STATE_PICTURE_TAKEN;
        callback.onFocusFinished();
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            setFlash(builder);
            // The JPEG carries the rotation that makes it upright for the current screen rotation.
            builder.set(CaptureRequest.JPEG_ORIENTATION, outputOrientation());

            callback.onStartCapturing();
            // The preview stops while the still is taken; unlockFocus restarts it when the capture
            // completes, and the image itself arrives through imageAvailableListener.
            captureSession.stopRepeating();
            captureSession.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    unlockFocus();
                }
            }, backgroundHandler);
        } catch (CameraAccessException e) {
            callback.onCameraAccessException();
        } catch (RuntimeException e) {
            callback.onException(e);
        }
    }

    private void unlockFocus() {
        try {
            // One capture with CANCEL releases the focus and exposure lock before the repeating
            // preview resumes.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            setFlash(previewRequestBuilder);
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            state = STATE_PREVIEW;
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            callback.onCameraAccessException();
        } catch (RuntimeException e) {
            callback.onException(e);
        }
    }

    private void setFlash(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_AE_MODE, autoFlash && autoFlashSupported
                ? CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH : CaptureRequest.CONTROL_AE_MODE_ON);
    }

    /** Rotation that makes photos and videos upright for the current screen rotation. */
    private int outputOrientation() {
        int deviceOrientation = orientationSupplier.getOrientation();
        if (frontCamera) {
            deviceOrientation = -deviceOrientation;
        }
        // The +360 keeps the front camera's result non-negative: sensor 0 at screen 270 gives
        // -270+360 = 90.
        return (sensorOrientation + deviceOrientation + 360) % 360;
    }

    /**
     * Codes not listed, ERROR_CAMERA_SERVICE among them, map to CAMERA_SERVICE.
     */
    private static OpenCameraException.Reason reasonOf(int error) {
        switch (error) {
            case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                return OpenCameraException.Reason.CAMERA_IN_USE;
            case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                return OpenCameraException.Reason.MAX_CAMERAS_IN_USE;
            case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                return OpenCameraException.Reason.CAMERA_DISABLED;
            case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                return OpenCameraException.Reason.CAMERA_DEVICE;
            default:
                return OpenCameraException.Reason.CAMERA_SERVICE;
        }
    }

    /**
     * A null array, a key the camera does not report, counts as not containing the value.
     */
    private static boolean contains(int[] values, int value) {
        if (values != null) {
            for (int v : values) {
                if (v == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing if the thread already runs; the handler is bound to that thread's looper.
     */
    private void startBackgroundThread() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("CameraController");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    private void stopBackgroundThread() {
        if (backgroundThread != null) {
            // quitSafely still runs messages already due, and join waits for the thread to end; an
            // interrupt is kept on the calling thread.
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            backgroundThread = null;
            backgroundHandler = null;
        }
    }
}
