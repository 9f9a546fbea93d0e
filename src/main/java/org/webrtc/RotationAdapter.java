package org.webrtc;

/**
 * Lets the app choose the rotation given to camera frames.
 */
public interface RotationAdapter {
    /**
     * @param deviceOrientation screen rotation in degrees
     * @param cameraOrientation sensor orientation of the camera in degrees
     * @param frameOrientation the rotation WebRTC computed from the two
     * @return the rotation to give to the frames
     */
    int getFrameOrientation(int deviceOrientation, int cameraOrientation, int frameOrientation);
}
