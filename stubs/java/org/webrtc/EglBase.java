// Stand-in for WebRTC's org.webrtc.EglBase (libjingle Android SDK): only the types the app passes around.
package org.webrtc;

import android.opengl.EGLContext;

public abstract class EglBase {
    /** An EGL14 context shared with the video codecs. */
    public static class Context {
        final EGLContext eglContext;

        Context(EGLContext eglContext) {
            this.eglContext = eglContext;
        }
    }

    public abstract void release();
}
