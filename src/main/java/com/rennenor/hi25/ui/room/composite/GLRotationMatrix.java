/*
 * Computes a rotation matrix that turns in fixed steps over render time and stores it in the GL
 * context under a configured name. During init it builds a fixed orthographic projection with a
 * camera at z = 5 looking at the origin; each frame it multiplies that projection by a rotation
 * about the z axis.
 */
package com.rennenor.hi25.ui.room.composite;

import android.opengl.Matrix;

import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.GLOnDrawNode;
import com.ralvilin.android.opengl.impl.GLNodeImpl;

public class GLRotationMatrix extends GLNodeImpl implements GLOnDrawNode {
    private String matrix;
    private long timeout;
    private int angle;

    /**
     * Scratch arrays are reused every frame; the same rotationMatrix array is stored in the
     * context each time.
     */
    private final float[] modelMatrix = new float[16];
    private final float[] locationMatrix = new float[16];
    private final float[] rotationMatrix = new float[16];

    @Override
    public void init(GLContext glContext) {
        matrix = getStringAttribute(glContext, "matrix");
        angle = getNumberAttribute(glContext, "angle").intValue();
        timeout = getNumberAttribute(glContext, "timeout").longValue();

        final float[] ortho = new float[16];
        // Near 3 and far 7 bracket the origin, which is 5 units in front of the camera.
        Matrix.orthoM(ortho, 0,
                -1, 1,
                -1, 1,
                3, 7);

        final float[] lookAt = new float[16];
        Matrix.setLookAtM(lookAt, 0,
                0, 0, 5.0f,
                0f, 0f, 0f,
                0f, 1f, 0f);

        Matrix.multiplyMM(locationMatrix, 0, ortho, 0, lookAt, 0);
    }

    @Override
    public void onDrawFrame(GLContext glContext) {
        // Render time is divided by a million and then by timeout to get a step count; a timeout
        // of 0 would throw an ArithmeticException.
        long frame = (glContext.getRenderTime() / (1000 * 1000)) / timeout;

        // Example: render time 1,234,000,000 with timeout 10 gives step 123; 360 / 5 = 72, 123 %
        // 72 = 51, so the angle is 255 degrees. The angle must be non-zero, and one that does not
        // divide 360 leaves a shorter last lap.
        float degree = (float) (frame % (360 / angle)) * angle;

        Matrix.setIdentityM(modelMatrix, 0);
        // Rotating about -z turns the quad clockwise as seen from the camera on +z.
        Matrix.setRotateM(modelMatrix, 0, degree, 0f, 0f, -1.0f);
        Matrix.multiplyMM(rotationMatrix, 0, locationMatrix, 0, modelMatrix, 0);


        glContext.setAttribute(matrix, rotationMatrix);
    }

    @Override
    public void dispose(GLContext glContext) {

    }
}
