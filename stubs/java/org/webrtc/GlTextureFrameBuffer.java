// Stand-in for WebRTC's org.webrtc.GlTextureFrameBuffer (libjingle Android SDK): a framebuffer that renders
// into one 2D texture.
package org.webrtc;

import android.opengl.GLES20;

public class GlTextureFrameBuffer {
    private final int pixelFormat;
    private final int frameBufferId;
    private final int textureId;
    private int width;
    private int height;

    /** @param pixelFormat GL_RGB or GL_RGBA */
    public GlTextureFrameBuffer(int pixelFormat) {
        // Any pixelFormat is accepted here, whereas WebRTC's GlTextureFrameBuffer throws
        // IllegalArgumentException for formats other than GL_LUMINANCE, GL_RGB and GL_RGBA.
        this.pixelFormat = pixelFormat;
        textureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
        int[] frameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        frameBufferId = frameBuffers[0];
    }

    /** Reallocates the texture storage when the size changes; the contents are then undefined. */
    public void setSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid size: " + width + "x" + height);
        }
        if (width == this.width && height == this.height) {
            return;
        }
        this.width = width;
        this.height = height;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, pixelFormat, width, height, 0, pixelFormat,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException("Framebuffer not complete, status: " + status);
        }
        GlUtil.checkNoGLES2Error("GlTextureFrameBuffer.setSize");
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameBufferId() {
        return frameBufferId;
    }

    public int getTextureId() {
        return textureId;
    }

    public void release() {
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
        GLES20.glDeleteFramebuffers(1, new int[] {frameBufferId}, 0);
        width = 0;
        height = 0;
    }
}
