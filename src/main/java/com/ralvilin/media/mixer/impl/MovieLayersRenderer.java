/*
 * Composites movie layers into an encoder surface, doing every OpenGL step on one HandlerThread
 * that owns the EGL context. init posts performInit, which makes a recordable context current on
 * the encoder surface, asks the drawer for one texture supplier per layer, and returns input
 * surfaces and bitmap suppliers through InitCallback. drawComposition posts a draw that renders
 * all layers, stamps the presentation time and swaps the frame to the encoder. release queues its
 * callback and posts performRelease, which tears everything down, quits the looper and nulls
 * handler. Public methods are synchronized with that nulling, so each either posts to a live
 * looper or sees the released state.
 */
package com.ralvilin.media.mixer.impl;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import com.ralvilin.android.util.LogUtils;

import com.android.grafika.gles.EglCore;
import com.android.grafika.gles.WindowSurface;

/**
 * Renders movie layers onto the encoder surface on a dedicated handler thread.
 */
public class MovieLayersRenderer {

    private static final String TAG = LogUtils.makeLogTag(MovieLayersRenderer.class);

    private MovieLayersVideoDrawer eglDrawer;
    private RendererListener rendererListener;
    private EglCore eglCore;
    private WindowSurface encoderSurface;
    private Handler handler;
    /**
     * Callbacks from release calls made while the thread is alive; guarded by this, and
     * snapshotted and cleared by performRelease once teardown is done.
     */
    private final List<ReleaseCallback> releaseCallbacks = new ArrayList<>();

    /**
     * Input surfaces corresponding to all layers in composition
     */
	private Surface[] inputSurfaces;

    /**
     * The thread starts at construction, and its looper runs until performRelease quits it.
     */
    MovieLayersRenderer() {
        HandlerThread handlerThread = new HandlerThread("MovieLayersRenderer");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     *
     * @param surface encoder surface
     * @param eglDrawer drawer
     * @param initCallback callback
     */
    public synchronized void init(final Surface surface, final MovieLayersVideoDrawer eglDrawer, final InitCallback initCallback, final RendererListener rendererListener) {
        // handler is null only after performRelease, so a released renderer reports the error at
        // once on the caller's thread.
        if (handler == null) {
            initCallback.error(new IllegalStateException("transformer already released"));
        } else {
            handler.post(() -> performInit(surface, eglDrawer, rendererListener, initCallback));
        }
    }

    /**
     * Returns false once released, so the caller knows the runnable will never run.
     */
    public synchronized boolean post(final Runnable runnable) {
        if (handler == null) {
            return false;
        }
        handler.post(runnable);
        return true;
    }

    /**
     * After release the draw is dropped, and releaseCallback is never run.
     */
    public synchronized void drawComposition(final long timestampNs, final Runnable releaseCallback) {
        if (handler != null) {
            handler.post(() -> performDrawComposition(timestampNs, releaseCallback));
        }
    }

    /**
     * If already released, the callback runs synchronously on the caller's thread; otherwise it
     * runs on the renderer thread after teardown.
     */
    public synchronized void release(final ReleaseCallback releaseCallback) {
        if (handler == null) {
            releaseCallback.released();
        } else {
            releaseCallbacks.add(releaseCallback);
            handler.post(this::performRelease);
        }
    }

    private void performInit(final Surface surface, final MovieLayersVideoDrawer eglDrawer, final RendererListener rendererListener, final InitCallback initCallback) {
        try {
            this.eglDrawer = eglDrawer;
            this.rendererListener = rendererListener;

            // New context with no shared context, created recordable so it can render into a video
            // encoder's input surface.
            eglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
            encoderSurface = new WindowSurface(eglCore, surface, true);
            // Must be current before initDrawer, since every GL call there needs this context.
            encoderSurface.makeCurrent();

            MovieLayersVideoDrawer.TextureSupplierWrapper<?>[] suppliers = eglDrawer.initDrawer();

            inputSurfaces = new Surface[suppliers.length];
            MovieLayersVideoDrawer.BitmapSupplier[] bitmapSuppliers = new MovieLayersVideoDrawer.BitmapSupplier[suppliers.length];

            // Both arrays are indexed by layer; each index gets either an input surface or a
            // bitmap supplier, and the other entry stays null.
            for (int i = 0; i < suppliers.length; i++) {
                MovieLayersVideoDrawer.TextureSupplierWrapper<?> supplierWrapper = suppliers[i];
                if (supplierWrapper.supplier instanceof SurfaceTexture) {
                    final SurfaceTexture texture = (SurfaceTexture) supplierWrapper.supplier;
                    final int idx = i;
                    // The listener may fire on another thread, so updateTexImage is re-posted to
                    // the renderer thread where the context is current; idx holds a copy of i for
                    // the lambda.
                    texture.setOnFrameAvailableListener((st) -> post(() -> {
                        st.updateTexImage();
                        this.rendererListener.frameAvailable(idx);
                    }));
                    inputSurfaces[i] = new Surface(texture);
                } else {
                    final MovieLayersVideoDrawer.BitmapSupplier supplier = (MovieLayersVideoDrawer.BitmapSupplier) supplierWrapper.supplier;
                    // Bitmap uploads are also re-posted; once released, post returns false and the
                    // bitmap is dropped.
                    bitmapSuppliers[i] = (bitmap) -> post(() -> supplier.update(bitmap));
                }
            }
            initCallback.initialized(inputSurfaces, bitmapSuppliers);

            LogUtils.LOGD(TAG, "initialized");
        } catch (Throwable e) {
            LogUtils.LOGE(TAG, "Error while initialize renderer", e);
            performRelease();
            initCallback.error(e);
        }
    }

    /**
     * Assumes init succeeded; timestampNs is in nanoseconds and releaseCallback runs only after
     * the frame is swapped.
     */
    private void performDrawComposition(final long timestampNs, final Runnable releaseCallback) {
        encoderSurface.makeCurrent();
        eglDrawer.drawEncoderSurface();
        // The time must be set before swapBuffers so that it applies to this frame.
        encoderSurface.setPresentationTime(timestampNs);
        encoderSurface.swapBuffers();
        releaseCallback.run();
    }

    /**
     * Each resource is null-checked, so this also works after a partial init; the EGL core is
     * released last, after the surfaces and GL objects that depend on it.
     */
    private void performRelease() {
        if (encoderSurface != null) {
            encoderSurface.release();
            encoderSurface = null;
        }

        if (inputSurfaces != null) {
            for (Surface s : inputSurfaces) {
                if (s != null) {
                    s.release();
                }
            }
            inputSurfaces = null;
        }

        if (eglDrawer != null) {
            eglDrawer.release();
            eglDrawer = null;
        }

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }

        final List<ReleaseCallback> callbacks;
        // Holding the lock while nulling handler stops public methods from posting to a quit
        // looper; the callbacks run outside the lock.
        synchronized (this) {
            handler.getLooper().quit();
            handler = null;
            callbacks = new ArrayList<>(releaseCallbacks);
            releaseCallbacks.clear();
        }

        LogUtils.LOGD(TAG, "released");
        for (ReleaseCallback callback : callbacks) {
            callback.released();
        }
    }

    /**
     * In both arrays the index is the layer's position in the composition.
     */
    interface InitCallback {
        void error(Throwable error);
        void initialized(Surface[] inputSurface, MovieLayersVideoDrawer.BitmapSupplier[] bitmapSuppliers);
    }

    interface ReleaseCallback {
        void released();
    }

    /**
     * Called on the renderer thread after the layer's texture has been updated with its new frame.
     */
    public interface RendererListener {
        void frameAvailable(int layerNumber);
    }
}
