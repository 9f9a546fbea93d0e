package com.lordeto.appstate;

/**
 * Tells its listeners when the application goes to the foreground or the background, between
 * start and stop.
 */
public interface AppStateMonitor {

    void addListener(AppStateListener listener);

    void removeListener(AppStateListener listener);

    void start();

    void stop();

    boolean isAppInForeground();

    boolean isAppInBackground();
}
