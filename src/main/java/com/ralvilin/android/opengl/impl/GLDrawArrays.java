/*
 * Issues one glDrawArrays call per frame from three number attributes, each of which must be set;
 * for example operation GL_TRIANGLE_STRIP, position 0 and count 4 draw a quad.
 */
package com.ralvilin.android.opengl.impl;

import android.opengl.GLES20;

import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.GLOnDrawNode;

/**
 * Draws "count" vertices from "position" with the primitive "operation" (e.g. GL_TRIANGLE_STRIP).
 */
public class GLDrawArrays extends GLNodeImpl implements GLOnDrawNode {
    @Override
    public void onDrawFrame(GLContext context) {
        GLES20.glDrawArrays(getNumberAttribute(context, "operation").intValue(),
                getNumberAttribute(context, "position").intValue(),
                getNumberAttribute(context, "count").intValue());
    }
}
