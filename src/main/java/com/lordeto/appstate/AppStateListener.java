/*
 * DefaultAppStateRecognizer calls these once for each real change between foreground and
 * background.
 */
package com.lordeto.appstate;

public interface AppStateListener {

    void onAppDidEnterForeground();

    void onAppDidEnterBackground();
}
