/*
 * Registers itself as a renderer on a WebRTC VideoTrack and holds at most one incoming frame for a
 * drawing node to take. Frames that arrive while one is pending are handed back at once, and the
 * listener is told only when the empty slot fills. dispose detaches the renderer, returns any held
 * frame and disposes the image.
 */
package com.rennenor.hi25.ui.room.composite;

import java.util.concurrent.atomic.AtomicReference;

import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;

public class VideoTrackModel implements VideoRenderer.Callbacks {
    public interface Listener {
        void newPendingFrame();
    }

    private final long trackId;
    private Listener listener;
    private final AtomicReference<VideoRenderer.I420Frame> pendingFrame = new AtomicReference<>();
    private VideoTrack videoTrack;
    private VideoRenderer renderer;
    private GLTextureImage.ImageModel image;

    public VideoTrackModel(Listener listener, long trackId, VideoTrack videoTrack) {
        this.trackId = trackId;
        this.listener = listener;
        this.videoTrack = videoTrack;
        this.videoTrack.setEnabled(true);
        this.renderer = new VideoRenderer(this);
        this.videoTrack.addRenderer(renderer);
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        // compareAndSet from null keeps a single pending frame; a dropped frame is returned
        // through renderFrameDone so WebRTC gets its buffer back.
        if (pendingFrame.compareAndSet(null, frame)) {
            listener.newPendingFrame();
        } else {
            VideoRenderer.renderFrameDone(frame);
        }
    }

    public VideoRenderer.I420Frame getPendingFrame() {
        return pendingFrame.get();
    }

    /**
     * renderFrame cannot refill the slot between get and set, because the slot is still non-null
     * until the set.
     */
    public void releasePendingFrame() {
        VideoRenderer.I420Frame oldFrame = pendingFrame.get();
        if (oldFrame != null) {
            VideoRenderer.renderFrameDone(oldFrame);
        }
        pendingFrame.set(null);
    }

    public void disposeImage() {
        if (image != null) {
            image.dispose();
            image = null;
        }
    }

    /**
     * Detaching first stops new frames from arriving before the held one is returned.
     */
    public void dispose() {
        if (videoTrack != null && renderer != null) {
            videoTrack.removeRenderer(renderer);
        }
        releasePendingFrame();
        videoTrack = null;
        renderer = null;
        disposeImage();
    }
}
