package com.rennenor.hi25.camera;

/**
 * The camera could not be opened.
 */
public class OpenCameraException extends Exception {

    public enum Reason {
        /** No camera is present. */
        NO_CAMERA,
        /** The camera did not open or close in time. */
        TIMEOUT,
        CAMERA_IN_USE,
        MAX_CAMERAS_IN_USE,
        CAMERA_DISABLED,
        CAMERA_DEVICE,
        CAMERA_SERVICE
    }

    private final Reason reason;

    public OpenCameraException(Reason reason) {
        super(reason.name());
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
