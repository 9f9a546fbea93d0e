package com.ralvilin.android.opengl.impl;

import android.opengl.GLES20;

import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.GLOnDrawNode;

import org.webrtc.GlShader;

import java.nio.FloatBuffer;

/**
 * Feeds the vertex attribute "attribute" of the shader "program" from the GLFloatBuffer "buffer":
 * "positionCount" floats per vertex starting at float "position", vertices "stride" bytes apart.
 */
public class GLBindVertexAttribute extends GLNodeImpl implements GLOnDrawNode {
    @Override
    public void onDrawFrame(GLContext context) {
        GlShader shader = (GlShader) context.getAttribute(getStringAttribute(context, "program"));
        int location = shader.getAttribLocation(getStringAttribute(context, "attribute"));
        FloatBuffer buffer = ((GLFloatBuffer) context.getAttribute(getStringAttribute(context, "buffer"))).getBuffer();

        buffer.position(getNumberAttribute(context, "position").intValue());
        GLES20.glVertexAttribPointer(location, getNumberAttribute(context, "positionCount").intValue(),
                GLES20.GL_FLOAT, false, getNumberAttribute(context, "stride").intValue(), buffer);
        GLES20.glEnableVertexAttribArray(location);
    }
}
