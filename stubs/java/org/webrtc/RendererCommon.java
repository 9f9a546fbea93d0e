// Stand-in for WebRTC's org.webrtc.RendererCommon (libjingle Android SDK): 4x4 texture matrix helpers.
package org.webrtc;

import android.opengl.Matrix;

public class RendererCommon {
    private RendererCommon() {
    }

    public static float[] identityMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /** Returns a * b, so b is applied to texture coordinates first. */
    public static float[] multiplyMatrices(float[] a, float[] b) {
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, a, 0, b, 0);
        return result;
    }

    /** Rotates the sampled texture by {@code rotationDegree} around its centre (0.5, 0.5). */
    public static float[] rotateTextureMatrix(float[] textureMatrix, float rotationDegree) {
        float[] rotation = new float[16];
        Matrix.setRotateM(rotation, 0, rotationDegree, 0, 0, 1);
        return multiplyMatrices(textureMatrix, aroundCentre(rotation));
    }

    /**
     * Texture matrix that crops the texture of {@code videoAspectRatio} so it fills a display of
     * {@code displayAspectRatio}, keeping the centre, and mirrors it horizontally if asked.
     */
    public static float[] getLayoutMatrix(boolean mirror, float videoAspectRatio, float displayAspectRatio) {
        float scaleX = 1;
        float scaleY = 1;
        if (displayAspectRatio > videoAspectRatio) {
            scaleY = videoAspectRatio / displayAspectRatio;
        } else {
            scaleX = displayAspectRatio / videoAspectRatio;
        }
        if (mirror) {
            scaleX = -scaleX;
        }
        float[] scale = identityMatrix();
        Matrix.scaleM(scale, 0, scaleX, scaleY, 1);
        return aroundCentre(scale);
    }

    /** translate(0.5, 0.5) * m * translate(-0.5, -0.5) */
    private static float[] aroundCentre(float[] m) {
        float[] toCentre = identityMatrix();
        Matrix.translateM(toCentre, 0, 0.5f, 0.5f, 0);
        float[] back = identityMatrix();
        Matrix.translateM(back, 0, -0.5f, -0.5f, 0);
        return multiplyMatrices(multiplyMatrices(toCentre, m), back);
    }
}
