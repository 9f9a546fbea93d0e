/*
 * Bridges recognizer callbacks into an Rx emitter. Each subscription gets its own listener that
 * emits FOREGROUND or BACKGROUND on the matching callback, and cancelling the subscription removes
 * that same listener from the recognizer.
 */
package com.lordeto.appstate.internal;

import com.lordeto.appstate.AppState;
import com.lordeto.appstate.AppStateListener;

import rx.Emitter;
import rx.functions.Action1;
import rx.functions.Cancellable;

public final class AppStateEmitter implements Action1<Emitter<AppState>> {
    private final AppStateRecognizer recognizer;

    public AppStateEmitter(AppStateRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    public void call(final Emitter<AppState> appStateEmitter) {
        AppStateListener appStateListener = new AppStateListener() {
            public void onAppDidEnterForeground() {
                appStateEmitter.onNext(AppState.FOREGROUND);
            }

            public void onAppDidEnterBackground() {
                appStateEmitter.onNext(AppState.BACKGROUND);
            }
        };
        final AppStateListener appStateListener2 = appStateListener;
        // Cancellation is set before the listener is added, so the subscription can detach its
        // listener once it is registered.
        appStateEmitter.setCancellation(new Cancellable() {
            public void cancel() {
                AppStateEmitter.this.recognizer.removeListener(appStateListener2);
            }
        });
        this.recognizer.addListener(appStateListener2);
    }
}
