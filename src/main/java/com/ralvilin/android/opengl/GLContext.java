package com.ralvilin.android.opengl;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State shared by the nodes of a composition: named entries (shaders, buffers, textures, matrices,
 * models), the surface size and the time of the frame being drawn. Entries may be set from any
 * thread.
 */
public class GLContext {
    private final Context context;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    private volatile long renderTime;
    private volatile int surfaceWidth;
    private volatile int surfaceHeight;

    public GLContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Pixels per dp of the display. */
    public float getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /** A null value removes the entry. */
    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public Object removeAttribute(String name) {
        return attributes.remove(name);
    }

    /** {@link System#nanoTime()} at the start of the frame being drawn. */
    public long getRenderTime() {
        return renderTime;
    }

    public void setRenderTime(long renderTime) {
        this.renderTime = renderTime;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }
}
