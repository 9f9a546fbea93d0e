/*
 * The two states an app-state recognizer reports; DefaultAppStateRecognizer starts out in
 * BACKGROUND.
 */
package com.lordeto.appstate;

public enum AppState {
    FOREGROUND, BACKGROUND
}
