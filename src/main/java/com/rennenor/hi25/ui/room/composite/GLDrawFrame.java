/*
 * Draws the latest uploaded video frame texture into the parent node's viewport, rotating and
 * scaling it to fit. During init it resolves attribute suppliers and the shared orientation
 * manager from the GL context. On every frame it looks up the texture state by label and skips
 * drawing until a frame has been uploaded. It then builds a texture matrix from the device
 * orientation, the frame's own rotation, mirroring and aspect ratios, and draws a full-screen quad
 * with the RGB shader.
 */
package com.rennenor.hi25.ui.room.composite;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.GLOnDrawNode;
import com.ralvilin.android.opengl.ValueSupplier;
import com.ralvilin.android.opengl.impl.GLDrawViewPort;
import com.ralvilin.android.opengl.impl.GLNodeImpl;
import com.rennenor.hi25.ui.main.orientation.DeviceOrientationManager;
import com.rennenor.hi25.ui.room.composite.shader.FrameShader;
import com.rennenor.hi25.ui.room.composite.shader.RgbFrameShader;

import org.webrtc.RendererCommon;

public class GLDrawFrame extends GLNodeImpl implements GLOnDrawNode {
    private ValueSupplier<String> programFrame;
    private ValueSupplier<String> textureFrame;
    private ValueSupplier<Boolean> mirror;
    private DeviceOrientationManager orientationManager;

    @Override
    public void init(GLContext glContext) {
        programFrame = getAttrValueSupplier("programFrame");
        textureFrame = getAttrValueSupplier("textureFrame");
        mirror = getAttrValueSupplier("mirror");

        // May be null when the context has no such attribute; prepareTexMatrix then treats the
        // screen orientation as 0 degrees.
        orientationManager = (DeviceOrientationManager) glContext.getAttribute("orientation_manager");
    }

    @Override
    public void onDrawFrame(GLContext glContext) {
        // Assumes the context holds a TextureState under the label given by the textureFrame
        // attribute; GLIfNotFrame checks the same state before choosing this branch.
        TextureState textureState = (TextureState) glContext.getAttribute(textureFrame.getValue(glContext));

        // A last-uploaded value of 0 means no frame has reached the texture yet, so nothing is
        // drawn and the previous contents stay.
        if (textureState.getLastUploaded() == 0) {
            return;
        }

        float[] texMatrix = prepareTexMatrix(glContext, textureState);

        RgbFrameShader rgbFrameShader = (RgbFrameShader) glContext.getAttribute(programFrame.getValue(glContext));
        drawRgb(rgbFrameShader, textureState, texMatrix);
    }

    private float[] prepareTexMatrix(GLContext glContext, TextureState textureState) {
        Boolean mirrorValue = mirror.getValue(glContext);
        // A missing mirror attribute counts as not mirrored.
        boolean mirror = mirrorValue == null ? false : mirrorValue.booleanValue();

        int orientation = 0;
        if (orientationManager != null) {
            orientation = orientationManager.getCurrentScreenOrientationDegree();
        }

        if (!mirror) {
            // For unmirrored frames the orientation is reversed: a device at 90 degrees yields
            // 270, and at 0 it yields 360, which acts like 0 as a rotation.
            orientation = 360 - orientation;
        }

        float[] textureMatrix = textureState.getRotatedSamplingMatrix();
        if (textureMatrix == null) {
            textureMatrix = RendererCommon.identityMatrix();
        }

        // rotateBy combines the frame's rotation with the screen orientation, but only to choose
        // the aspect ratio; the matrix itself is rotated by the orientation alone.
        int rotateBy = textureState.getRotationDegree() + orientation;
        textureMatrix = RendererCommon.rotateTextureMatrix(textureMatrix, orientation);

        // A quarter turn swaps width and height. Example: rotationDegree 90 plus orientation 270
        // gives 360, so a 640x480 frame keeps ratio 640/480 = 1.33; a total of 90 would give
        // 480/640 = 0.75.
        boolean resizeByWidth = rotateBy % 180 == 0;

        Rect viewPort = GLDrawViewPort.getPort(glContext, getParent());

        float textureAspectRatio = resizeByWidth ? (float)textureState.getWidth() / textureState.getHeight() : (float)textureState.getHeight()/textureState.getWidth();
        float viewportAspectRatio = (float) viewPort.width() / viewPort.height();

        // The layout matrix from WebRTC's RendererCommon applies mirroring and scales the frame's
        // aspect ratio to the viewport's, and is multiplied after the rotation matrix.
        return RendererCommon.multiplyMatrices(textureMatrix,
                RendererCommon.getLayoutMatrix(mirror, textureAspectRatio, viewportAspectRatio));
    }

    /**
     * Binds the RGB program, attaches the shared full-rectangle position and texture-coordinate
     * buffers, uploads the matrix, and draws the texture as a four-vertex triangle strip.
     */
    private void drawRgb(RgbFrameShader rgbFrameShader, TextureState textureState, float[] texMatrix) {
        rgbFrameShader.useProgram();
        // Bind the texture
        GLES20.glUniform1i(rgbFrameShader.rgbTexMatrixLocation, 0);
        rgbFrameShader.setVertexAttribArray("in_pos",
                2, FrameShader.FULL_RECTANGLE_BUF);
        rgbFrameShader.setVertexAttribArray("in_tc",
                2, FrameShader.FULL_RECTANGLE_TEX_BUF);
        // Draw the texture.
        GLES20.glUniformMatrix4fv(rgbFrameShader.texMatrixLocation, 1, false,
                texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureState.getTextureId());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Unbinding the texture afterwards keeps later nodes from drawing with this frame by
        // accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Nothing to release: the texture and shader are looked up from the context each frame and are
     * owned elsewhere.
     */
    @Override
    public void dispose(GLContext glContext) {

    }

    /**
     * State of one uploaded video frame, shared through the GL context under a label; a
     * getLastUploaded value of 0 means nothing has been uploaded.
     */
    public interface TextureState {
        int getTextureId();
        int getWidth();
        int getHeight();
        float[] getRotatedSamplingMatrix();
        int getRotationDegree();
        long getLastUploaded();
        void resetLastUploaded();
    }
}
