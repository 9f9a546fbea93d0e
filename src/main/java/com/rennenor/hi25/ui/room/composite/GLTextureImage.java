/*
 * Uploads a Bitmap from an ImageModel, found under the "model" attribute, into a GL 2D texture.
 * The texture is held in a TextureState stored in the GLContext under "name". A new upload happens
 * only when the bitmap object changes or the upload time has been reset to zero. The texture is
 * exposed through the same GLDrawFrame.TextureState interface as the video node, with rotation 0
 * and a fixed sampling matrix.
 */
package com.rennenor.hi25.ui.room.composite;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.GLOnDrawNode;
import com.ralvilin.android.opengl.impl.GLNodeImpl;

import org.webrtc.GlUtil;

public class GLTextureImage extends GLNodeImpl implements GLOnDrawNode {
    private String name;
    private String model;

    @Override
    public void init(GLContext context) {
        name = getStringAttribute(context, "name");
        model = getStringAttribute(context, "model");
    }

    @Override
    public void dispose(GLContext context) {
        TextureState state = (TextureState) context.removeAttribute(name);
        if (state != null) {
            state.release();
        }
    }

    @Override
    public void onDrawFrame(GLContext context) {
        TextureState state = (TextureState) context.getAttribute(name);
        if (state == null) {
            state = new TextureState();
            context.setAttribute(name, state);
        }

        ImageModel model = (ImageModel) context.getAttribute(this.model);
        // Clearing the upload time makes the bitmap upload again once a model is back, even if it
        // is the same object.
        if (model == null) {
            state.lastUploaded = 0;
            return;
        }

        Bitmap bitmap = model.getBitmap();
        // A null or recycled bitmap is skipped without changing state, so the previous texture
        // stays.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Bitmaps are compared by reference: pixels redrawn into the same object are not
        // re-uploaded unless resetLastUploaded sets the time back to 0.
        if (state.lastUploaded == 0 || state.bitmap != bitmap) {
            state.bitmap = bitmap;
            state.frameWidth = bitmap.getWidth();
            state.frameHeight = bitmap.getHeight();
            state.frameRotationDegree = 0;
            uploadBitmap(state, bitmap);
            state.lastUploaded = context.getRenderTime();
        }
    }

    private void uploadBitmap(TextureState state, Bitmap bitmap) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, state.texture);
        // No mipmaps are generated, so the min filter must not use a mipmap mode or the texture
        // would be incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Size and format come from the bitmap itself.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    static class TextureState implements GLDrawFrame.TextureState {
        /**
         * Read in OpenGL's column-major order, this maps texture coordinate (s, t) to (s, 1 - t),
         * e.g. t = 0 samples at t = 1.
         */
        private static final float ROTATION_ON_180[] = new float[] {
                 1f,  0f, 0f, 0f,
                 0f, -1f, 0f, 0f,
                 0f,  0f, 1f, 0f,
                 0f,  1f, 0f, 1f
        };
        /**
         * Kept only to detect a new bitmap by identity; the state never recycles it.
         */
        public Bitmap bitmap;
        int texture;

        int frameWidth;
        int frameHeight;
        int frameRotationDegree;
        long lastUploaded;

        TextureState() {
            texture = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
        }

        @Override
        public void resetLastUploaded() {
            lastUploaded = 0;
        }

        @Override
        public long getLastUploaded() {
            return lastUploaded;
        }

        @Override
        public int getRotationDegree() {
            return frameRotationDegree;
        }

        @Override
        public int getWidth() {
            return frameWidth;
        }

        @Override
        public int getHeight() {
            return frameHeight;
        }

        @Override
        public float[] getRotatedSamplingMatrix() {
            return ROTATION_ON_180;
        }

        @Override
        public int getTextureId() {
            return this.texture;
        }

        @Override
        public String toString() {
            return "TextureState{" +
                    ", frameWidth=" + frameWidth +
                    ", frameHeight=" + frameHeight +
                    ", frameRotationDegree=" + frameRotationDegree +
                    '}';
        }

        public void release() {
            // Only the texture is deleted; the bitmap is left to its ImageModel.
            GLES20.glDeleteTextures(1, new int[]{ texture }, 0);
        }
    }

    public interface ImageModel {
        Bitmap getBitmap();

        void dispose();
    }
}
