package com.ralvilin.android.opengl.impl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.ralvilin.android.opengl.GLCompositeNode;
import com.ralvilin.android.opengl.GLContext;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView renderer drawing a composition of nodes. Subclasses fill the context and build the
 * composition when the surface is created.
 */
public abstract class CompositeRenderer implements GLSurfaceView.Renderer {
    private final Context context;
    private volatile GLContext glContext;
    private volatile GLCompositeNode root;

    public CompositeRenderer(Context context) {
        this.context = context;
    }

    /** Registers shaders, buffers and other shared entries. */
    protected abstract void prepareContext(GLContext glContext);

    /** Adds the nodes to {@code base} (or replaces it) and returns the root. */
    protected abstract GLCompositeNode prepareComposition(GLContext glContext, GLCompositeNode base);

    public GLContext getGLContext() {
        return glContext;
    }

    public boolean isGLContext() {
        return glContext != null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLContext newContext = new GLContext(context);
        glContext = newContext;
        prepareContext(newContext);
        GLCompositeNode newRoot = prepareComposition(newContext, new GLCompositeNodeImpl());
        newRoot.init(newContext);
        root = newRoot;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLContext current = glContext;
        if (current != null) {
            current.setSurfaceSize(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLContext current = glContext;
        GLCompositeNode currentRoot = root;
        if (current != null && currentRoot != null) {
            current.setRenderTime(System.nanoTime());
            currentRoot.onDrawFrame(current);
        }
    }

    /** Disposes the composition; later frames draw nothing. */
    public void dispose() {
        GLContext current = glContext;
        GLCompositeNode currentRoot = root;
        root = null;
        if (current != null && currentRoot != null) {
            currentRoot.dispose(current);
        }
    }
}
