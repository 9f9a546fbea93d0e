/*
 * Turns each pending WebRTC video frame into an ordinary RGB texture that other scene nodes can
 * draw. On every draw, the node fetches or lazily creates a TextureState stored in the GLContext
 * under its "name" attribute. It then takes the pending frame from the VideoTrackModel stored
 * under its "model" attribute. The frame is drawn into an RGB framebuffer copy with the rotation
 * already applied: YUV frames go through three luminance textures and the YUV shader, and OES
 * frames through the OES shader. The frame is then released. init must run before onDrawFrame, and
 * dispose removes the state and frees its GL objects.
 */
package com.rennenor.hi25.ui.room.composite;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.GLOnDrawNode;
import com.ralvilin.android.opengl.impl.GLNodeImpl;
import com.rennenor.hi25.ui.room.composite.shader.FrameShader;
import com.rennenor.hi25.ui.room.composite.shader.OesFrameShader;
import com.rennenor.hi25.ui.room.composite.shader.YuvFrameShader;

import java.nio.ByteBuffer;

import org.webrtc.GlTextureFrameBuffer;
import org.webrtc.GlUtil;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;

public class GLTextureFrame extends GLNodeImpl implements GLOnDrawNode {
    private String name;
    private String model;

    @Override
    public void init(GLContext context) {
        // The name key picks the shared TextureState slot in the context and the model key picks
        // the VideoTrackModel; both must be read here before onDrawFrame can use them.
        name = getStringAttribute(context, "name");
        model = getStringAttribute(context, "model");
    }

    @Override
    public void dispose(GLContext context) {
        // Removing before releasing means a later draw under the same name builds a fresh
        // TextureState instead of reusing deleted GL objects.
        TextureState state = (TextureState) context.removeAttribute(name);
        if (state != null) {
            state.release();
        }
    }

    @Override
    public void onDrawFrame(GLContext context) {
        TextureState state = (TextureState) context.getAttribute(name);
        // State is created lazily during drawing, where GLES calls are already being made, so its
        // textures, framebuffer and shaders get created against the current context.
        if (state == null) {
            state = new TextureState();
            context.setAttribute(name, state);
        }

        VideoTrackModel track = (VideoTrackModel) context.getAttribute(model);
        if (track == null) {
            // A zero upload time marks the slot as having no current content while the model is
            // absent.
            state.lastUploaded = 0;
            return;
        }
        VideoRenderer.I420Frame frame = track.getPendingFrame();
        // With no new frame the previous copy stays in textureCopy; the frame is released only
        // after it has been drawn into the copy, which frees the model's slot for the next frame.
        if (frame != null) {
            uploadFrame(context, state, frame);
            track.releasePendingFrame();
        }
    }

    private void uploadFrame(GLContext context, TextureState state, VideoRenderer.I420Frame frame) {
        // yuvFrame chooses between CPU-side I420 planes and a GPU OES texture.
        if (frame.yuvFrame) {
            uploadYuvFrame(context, state, frame);
        } else {
            uploadTextureFrame(context, state, frame);
        }
    }

    private void uploadYuvFrame(GLContext context, TextureState state, VideoRenderer.I420Frame frame) {
        // Frames without planes, or with any stride narrower than its plane width, are skipped
        // without touching state, so the last good copy and lastUploaded remain; e.g. width 640
        // needs strides of at least 640, 320 and 320.
        if (frame.yuvStrides == null || frame.yuvPlanes == null) {
            return;
        }
        // Make sure the buffer for each plane has correct size.
        if (frame.yuvStrides[0] < frame.width || frame.yuvStrides[1] < frame.width / 2 || frame.yuvStrides[2] < frame.width / 2) {
            return;
        }

        // Planes land on texture units 0, 1 and 2, matching the sampler uniforms set in
        // uploadYuvTextures.
        state.yuvUploader.uploadYuvData(state.yuvTextures, frame.width, frame.height, frame.yuvStrides, frame.yuvPlanes);
        state.yuv = true;
        state.frameWidth = frame.width;
        state.frameHeight = frame.height;
        state.frameRotationDegree = frame.rotationDegree;
        // The rotation is folded into the sampling matrix so the draw into the copy bakes it in.
        state.rotatedSamplingMatrix = RendererCommon.rotateTextureMatrix(frame.samplingMatrix, frame.rotationDegree);
        state.lastUploaded = context.getRenderTime();

        uploadYuvTextures(state, frame);
    }

    private void uploadYuvTextures(TextureState state, VideoRenderer.I420Frame frame) {
        // The copy is sized to the rotated dimensions, e.g. a 640x480 frame at 90 degrees gives a
        // 480x640 target.
        state.textureCopy.setSize(frame.rotatedWidth(), frame.rotatedHeight());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, state.textureCopy.getFrameBufferId());
        GlUtil.checkNoGLES2Error("glBindFramebuffer");

        YuvFrameShader yuvFrameShader = state.yuvShader;
        yuvFrameShader.useProgram();
        // Samplers for Y, U and V point at units 0, 1 and 2, where the loop below binds
        // yuvTextures in the same order.
        GLES20.glUniform1i(yuvFrameShader.yTexMatrixLocation, 0);
        GLES20.glUniform1i(yuvFrameShader.uTexMatrixLocation, 1);
        GLES20.glUniform1i(yuvFrameShader.vTexMatrixLocation, 2);

        yuvFrameShader.setVertexAttribArray("in_pos", 2, FrameShader.FULL_RECTANGLE_BUF);
        yuvFrameShader.setVertexAttribArray("in_tc", 2, FrameShader.FULL_RECTANGLE_TEX_BUF);
        GLES20.glUniformMatrix4fv(yuvFrameShader.texMatrixLocation, 1, false, state.rotatedSamplingMatrix, 0);

        for (int i = 0; i < 3; ++i) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, state.yuvTextures[i]);
        }
        // The viewport matches the copy so the full-rectangle strip covers it exactly.
        GLES20.glViewport(0, 0, state.textureCopy.getWidth(), state.textureCopy.getHeight());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Units 0 to 2 are unbound afterwards so later draws don't pick up these plane textures.
        for (int i = 0; i < 3; ++i) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        // Unbind the framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // glFinish blocks until the copy is complete, so its texture is ready for sampling and the
        // frame can be handed back right after this returns.
        GLES20.glFinish();

        // Since the rotation is already in the copy, yuv is reset and the matrix cleared;
        // consumers read textureCopy as a plain texture and getRotatedSamplingMatrix returns null.
        state.yuv = false;
        state.rotatedSamplingMatrix = null;
    }

    /**
     * Same copy path as the YUV case, but it samples the frame's external OES texture through a
     * single unit.
     */
    private void uploadTextureFrame(GLContext context, TextureState state, VideoRenderer.I420Frame frame) {
        state.rotatedSamplingMatrix = RendererCommon.rotateTextureMatrix(frame.samplingMatrix, frame.rotationDegree);
        state.textureCopy.setSize(frame.rotatedWidth(), frame.rotatedHeight());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, state.textureCopy.getFrameBufferId());
        GlUtil.checkNoGLES2Error("glBindFramebuffer");
        state.oesShader.useProgram();

        // Bind the texture.
        GLES20.glUniform1i(state.oesShader.getUniformLocation("oes_tex"), 0);
        state.oesShader.setVertexAttribArray("in_pos", 2, FrameShader.FULL_RECTANGLE_BUF);
        state.oesShader.setVertexAttribArray("in_tc", 2, FrameShader.FULL_RECTANGLE_TEX_BUF);
        GLES20.glUniformMatrix4fv(state.oesShader.texMatrixLocation, 1, false, state.rotatedSamplingMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // External OES textures must be bound to GL_TEXTURE_EXTERNAL_OES, not GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, frame.textureId);
        GLES20.glViewport(0, 0, state.textureCopy.getWidth(), state.textureCopy.getHeight());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Restore normal state.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // As in the YUV path, the copy is finished before the frame and its texture are handed
        // back.
        GLES20.glFinish();

        state.yuv = false;
        state.frameWidth = frame.width;
        state.frameHeight = frame.height;
        state.frameRotationDegree = frame.rotationDegree;
        state.rotatedSamplingMatrix = null;
        state.lastUploaded = context.getRenderTime();
    }

    /**
     * Holds per-node GL resources and the last frame's metadata, kept in the GLContext under the
     * node's name and read through GLDrawFrame.TextureState.
     */
    static class TextureState implements GLDrawFrame.TextureState {
        private final YuvUploader yuvUploader = new YuvUploader();
        private final OesFrameShader oesShader;
        private final YuvFrameShader yuvShader;
        // Intermediate copy of input OES texture.
        final GlTextureFrameBuffer textureCopy;
        /**
         * One texture each for the Y, U and V planes, reused for every frame.
         */
        final int[] yuvTextures = new int[3];
        boolean yuv;

        int frameWidth;
        int frameHeight;
        int frameRotationDegree;
        /**
         * Render time of the last successful upload; 0 means there is no current content.
         */
        long lastUploaded;

        float[] rotatedSamplingMatrix;

        TextureState() {
            for (int i = 0; i < 3; i++) {
                yuvTextures[i] = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            }
            // RGB render target whose size is set per frame by setSize.
            textureCopy = new GlTextureFrameBuffer(GLES20.GL_RGB);
            yuvShader = new YuvFrameShader();
            oesShader = new OesFrameShader();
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
            return rotatedSamplingMatrix;
        }

        @Override
        public int getTextureId() {
            // Consumers always get the RGB copy, never the plane or OES textures.
            return this.textureCopy.getTextureId();
        }

        @Override
        public String toString() {
            return "TextureState{" +
                    "yuv=" + yuv +
                    ", frameWidth=" + frameWidth +
                    ", frameHeight=" + frameHeight +
                    ", frameRotationDegree=" + frameRotationDegree +
                    '}';
        }

        public void release() {
            // Frees the three plane textures, the copy framebuffer and both shader programs; the
            // state must not be used afterwards.
            GLES20.glDeleteTextures(3, yuvTextures, 0);
            textureCopy.release();
            yuvShader.release();
            oesShader.release();
        }
    }

    /**
     * Uploads the three I420 planes into luminance textures, first repacking any plane whose rows
     * carry stride padding.
     */
    public static class YuvUploader {
        // Intermediate copy buffer for uploading yuv frames that are not packed, i.e.
        // stride > width.
        private ByteBuffer copyBuffer;

        public void uploadYuvData(
                int[] textures, int width, int height, int[] strides, ByteBuffer[] planes) {
            // Chroma planes are half size in both directions, and odd sizes round down, e.g. width
            // 641 gives 320.
            final int[] strideWidth = new int[] {width, width / 2, width / 2};
            final int[] strideHeight = new int[] {height, height / 2, height / 2};
            // Make a first pass to see if we need a temporary copy buffer.
            int copyCapacityNeeded = 0;
            for (int i = 0; i < 3; ++i) {
                if (strides[i] > strideWidth[i]) {
                    // E.g. 640x480 with strides 704, 352 and 352 needs 640*480 = 307200 bytes for
                    // Y and 320*240 = 76800 for U and V, so the maximum is 307200.
                    copyCapacityNeeded = Math.max(copyCapacityNeeded, strideWidth[i] * strideHeight[i]);
                }
            }
            // The buffer only grows and is reused across frames while its capacity is enough.
            if (copyCapacityNeeded > 0
                    && (copyBuffer == null || copyBuffer.capacity() < copyCapacityNeeded)) {
                copyBuffer = ByteBuffer.allocateDirect(copyCapacityNeeded);
            }
            // Upload each plane.
            for (int i = 0; i < 3; ++i) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                // GLES only supports packed data, i.e. stride == width, so do the copy to a
                // temporary buffer if needed.
                final ByteBuffer uploadBuffer;
                // A plane whose stride equals its width is uploaded straight from the frame with
                // no copy.
                if (strides[i] == strideWidth[i]) {
                    uploadBuffer = planes[i];
                } else {
                    // nativeCopyPlane packs the rows into copyBuffer and drops the stride padding.
                    VideoRenderer.nativeCopyPlane(planes[i], strideWidth[i], strideHeight[i], strides[i], copyBuffer, strideWidth[i]);
                    uploadBuffer = copyBuffer;
                }
                // One byte per texel as GL_LUMINANCE stores each plane as a single-channel texture
                // of the plane's own size.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, strideWidth[i], strideHeight[i], 0,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, uploadBuffer);
            }
        }
    }
}
