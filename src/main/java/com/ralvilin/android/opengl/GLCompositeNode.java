package com.ralvilin.android.opengl;

/**
 * Root of a composition: a node holding children, initialised once and disposed on the GL thread.
 */
public interface GLCompositeNode extends GLOnDrawNode {
    void init(GLContext context);

    void dispose(GLContext context);
}
