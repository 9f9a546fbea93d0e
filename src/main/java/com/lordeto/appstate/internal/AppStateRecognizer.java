/*
 * Keeps the listeners and the current state for RxAppStateMonitor, and watches the platform
 * between start() and stop().
 */
package com.lordeto.appstate.internal;

import com.lordeto.appstate.AppState;
import com.lordeto.appstate.AppStateListener;

public interface AppStateRecognizer {

    void addListener(AppStateListener listener);

    void removeListener(AppStateListener listener);

    void start();

    void stop();

    AppState getAppState();
}
