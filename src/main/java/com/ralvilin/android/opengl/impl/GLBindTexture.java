package com.ralvilin.android.opengl.impl;

import android.opengl.GLES20;

import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.GLOnDrawNode;

import org.webrtc.GlShader;

/**
 * Binds the 2D texture whose id the context holds under "texture" to texture unit "unit" and
 * points the sampler "uniform" of the shader "program" at that unit.
 */
public class GLBindTexture extends GLNodeImpl implements GLOnDrawNode {
    @Override
    public void onDrawFrame(GLContext context) {
        GlShader shader = (GlShader) context.getAttribute(getStringAttribute(context, "program"));
        int unit = getNumberAttribute(context, "unit").intValue();
        Integer texture = (Integer) context.getAttribute(getStringAttribute(context, "texture"));

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(shader.getUniformLocation(getStringAttribute(context, "uniform")), unit);
    }
}
