// Stand-in for WebRTC's org.webrtc.VideoRenderer (libjingle Android SDK, before VideoSink): hands frames of a
// VideoTrack to a Callbacks object. The frame source (camera device) of this stand-in delivers no frames.
package org.webrtc;

import java.nio.ByteBuffer;

public class VideoRenderer {

    /** A frame: either I420 planes ({@code yuvFrame}) or an OES texture with its sampling matrix. */
    public static class I420Frame {
        public int width;
        public int height;
        public int[] yuvStrides;
        public ByteBuffer[] yuvPlanes;
        public boolean yuvFrame;
        public float[] samplingMatrix;
        public int textureId;
        public int rotationDegree;

        public int rotatedWidth() {
            return rotationDegree % 180 == 0 ? width : height;
        }

        public int rotatedHeight() {
            return rotationDegree % 180 == 0 ? height : width;
        }
    }

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Returns the frame to its source. The frames of this stand-in own no native memory. */
    public static void renderFrameDone(I420Frame frame) {
    }

    /** Copies a plane of {@code width}x{@code height} bytes between buffers of different row strides. */
    public static void nativeCopyPlane(ByteBuffer src, int width, int height, int srcStride, ByteBuffer dst, int dstStride) {
        ByteBuffer in = src.duplicate();
        ByteBuffer out = dst.duplicate();
        for (int row = 0; row < height; row++) {
            in.limit(row * srcStride + width).position(row * srcStride);
            out.position(row * dstStride);
            out.put(in);
        }
    }
}
