package com.ralvilin.android.opengl;

/**
 * Scene node drawn on every frame, on the GL thread.
 */
public interface GLOnDrawNode {
    void onDrawFrame(GLContext context);
}
