package com.ralvilin.android.opengl.impl;

import android.opengl.GLES20;

import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.GLOnDrawNode;

import org.webrtc.GlShader;

/**
 * Sets the mat4 "uniform" of the shader "program" to the float[16] the context holds under "matrix".
 */
public class GLBindMatrix extends GLNodeImpl implements GLOnDrawNode {
    @Override
    public void onDrawFrame(GLContext context) {
        GlShader shader = (GlShader) context.getAttribute(getStringAttribute(context, "program"));
        float[] matrix = (float[]) context.getAttribute(getStringAttribute(context, "matrix"));
        GLES20.glUniformMatrix4fv(shader.getUniformLocation(getStringAttribute(context, "uniform")), 1, false, matrix, 0);
    }
}
