package com.ralvilin.android.opengl.impl;

import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.GLOnDrawNode;

import org.webrtc.GlShader;

/**
 * Makes the shader named by "name" the current program.
 */
public class GLUseProgram extends GLNodeImpl implements GLOnDrawNode {
    @Override
    public void onDrawFrame(GLContext context) {
        ((GlShader) context.getAttribute(getStringAttribute(context, "name"))).useProgram();
    }
}
