/*
 * Turns a TextureView's SurfaceTexture callbacks into an Observable of event and texture pairs.
 * Subscribing installs a listener on the view that forwards the available and destroyed callbacks
 * while the subscription lives. Size changes are only logged and updates are ignored. The weak
 * flag becomes the return value of onSurfaceTextureDestroyed, which decides whether the view
 * releases the texture itself.
 */
package com.ralvilin.media.util;

import android.graphics.SurfaceTexture;
import android.util.Pair;
import android.view.TextureView;

import com.ralvilin.android.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class TextureViewRxWrapper {
    private static final String TAG = LogUtils.makeLogTag(TextureViewRxWrapper.class);

    /**
     * Cold: each subscription installs a new listener, and the stream never completes on its own.
     */
    public static Observable<Pair<TextureStateEvent, SurfaceTexture>> setListener(final TextureView textureView, final boolean weak) {
        return Observable.create((ObservableOnSubscribe<Pair<TextureStateEvent, SurfaceTexture>>) e -> {
            LogUtils.LOGD(TAG, "setListener");
            // Clears the view's listener on unsubscribe unless a newer subscription has replaced it.
            // Each subscription replaces the view's single listener, so only the latest subscriber receives events.
            final TextureView.SurfaceTextureListener[] current = new TextureView.SurfaceTextureListener[1];
            e.setCancellable(() -> {
                LogUtils.LOGD(TAG, "setListener - unsubscribed");
                if (textureView.getSurfaceTextureListener() == current[0]) {
                    textureView.setSurfaceTextureListener(null);
                }
            });

            current[0] = new TextureView.SurfaceTextureListener() {

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    LogUtils.LOGD(TAG, "setListener - onAvailable=" + width + "x" + height + ", st=" + surface);
                    // Callbacks can still arrive after disposal until the listener is cleared, so
                    // events are dropped then.
                    if (!e.isDisposed()) {
                        e.onNext(new Pair<TextureStateEvent, SurfaceTexture>(TextureStateEvent.ON_AVAILABLE, surface));
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    LogUtils.LOGD(TAG, "setListener - onSizeChanged=" + width + "x" + height + ", st=" + surface);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    LogUtils.LOGD(TAG, "setListener - onDestroyed");
                    if (!e.isDisposed()) {
                        e.onNext(new Pair<TextureStateEvent, SurfaceTexture>(TextureStateEvent.ON_DESTROY, surface));
                    }
                    // True lets the view release the SurfaceTexture; false keeps it alive for the
                    // subscriber to reuse or release.
                    return weak;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }

            };
            textureView.setSurfaceTextureListener(current[0]);
        });
    }


    public enum TextureStateEvent {
        ON_AVAILABLE,
        ON_UPDATED,
        ON_DESTROY
    }
}
