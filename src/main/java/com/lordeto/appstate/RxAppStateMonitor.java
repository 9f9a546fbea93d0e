/*
 * Public face of the app-state monitor. create() pairs it with a DefaultAppStateRecognizer for the
 * given Application, and every call is passed straight on to that recognizer.
 */
package com.lordeto.appstate;

import android.app.Application;

import com.lordeto.appstate.internal.AppStateRecognizer;
import com.lordeto.appstate.internal.DefaultAppStateRecognizer;

public final class RxAppStateMonitor implements AppStateMonitor {

    private final AppStateRecognizer recognizer;

    private RxAppStateMonitor(AppStateRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    /**
     * Listeners may be added before start(); they are kept and hear changes once start() has
     * hooked into the platform.
     */
    public static AppStateMonitor create(Application application) {
        return new RxAppStateMonitor(new DefaultAppStateRecognizer(application));
    }

    @Override
    public void addListener(AppStateListener listener) {
        recognizer.addListener(listener);
    }

    @Override
    public void removeListener(AppStateListener listener) {
        recognizer.removeListener(listener);
    }

    @Override
    public void start() {
        recognizer.start();
    }

    @Override
    public void stop() {
        recognizer.stop();
    }

    @Override
    public boolean isAppInForeground() {
        // The recognizer holds exactly one of the two states, so exactly one query is true, and
        // before start() it is background.
        return recognizer.getAppState() == AppState.FOREGROUND;
    }

    @Override
    public boolean isAppInBackground() {
        return recognizer.getAppState() == AppState.BACKGROUND;
    }
}
