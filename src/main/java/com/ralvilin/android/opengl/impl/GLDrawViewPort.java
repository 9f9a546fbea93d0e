package com.ralvilin.android.opengl.impl;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.ralvilin.android.opengl.GLContext;

/**
 * Draws its children inside the viewport named by "name" (a GLViewPortNew), then restores the
 * enclosing viewport.
 */
public class GLDrawViewPort extends GLCompositeNodeImpl {
    private volatile Rect port;

    @Override
    public void onDrawFrame(GLContext context) {
        Rect parentPort = getPort(context, getParent());
        GLViewPortNew definition = (GLViewPortNew) context.getAttribute(getStringAttribute(context, "name"));
        Rect rect = definition.resolve(context, parentPort);
        port = rect;

        GLES20.glViewport(rect.left, rect.top, rect.width(), rect.height());
        super.onDrawFrame(context);
        GLES20.glViewport(parentPort.left, parentPort.top, parentPort.width(), parentPort.height());
    }

    /**
     * The viewport of the nearest GLDrawViewPort from {@code node} up (in GL window coordinates,
     * {@code top} being the lower edge), or the whole surface.
     */
    public static Rect getPort(GLContext context, GLNodeImpl node) {
        for (GLNodeImpl n = node; n != null; n = n.getParent()) {
            if (n instanceof GLDrawViewPort && ((GLDrawViewPort) n).port != null) {
                return ((GLDrawViewPort) n).port;
            }
        }
        return new Rect(0, 0, context.getSurfaceWidth(), context.getSurfaceHeight());
    }
}
