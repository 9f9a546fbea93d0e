/*
 * Derives the app state from three platform signals and fans each change out to its listeners. The
 * activity callbacks, the memory callbacks and the screen-off receiver all feed change(), which
 * updates the one shared state field and notifies only when the value actually differs. Callers
 * add listeners, call start() to register the three hooks with the Application, and call stop() to
 * remove them; getAppState() can be read at any time.
 */
package com.lordeto.appstate.internal;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lordeto.appstate.AppState;
import com.lordeto.appstate.AppStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Foreground when an activity starts; background when the UI is hidden (trim memory) or the
 * screen goes off. Listeners may remove themselves, or stop the recognizer, while being told.
 */
public final class DefaultAppStateRecognizer implements AppStateRecognizer {

    private final Application app;
    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Until an activity starts after start(), the app counts as background, even if an activity is
     * already visible.
     */
    private volatile AppState appState = AppState.BACKGROUND;

    private final Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        public void onActivityStarted(Activity activity) {
            // When two activities start in turn, the second call finds FOREGROUND already set and
            // notifies nobody.
            change(AppState.FOREGROUND);
        }
        public void onActivityResumed(Activity activity) {}
        public void onActivityPaused(Activity activity) {}
        public void onActivityStopped(Activity activity) {}
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        public void onActivityDestroyed(Activity activity) {}
    };

    private final ComponentCallbacks2 memoryCallbacks = new ComponentCallbacks2() {
        public void onTrimMemory(int level) {
            // Running levels such as TRIM_MEMORY_RUNNING_LOW sit below TRIM_MEMORY_UI_HIDDEN and
            // are ignored; UI_HIDDEN and the background levels above it count as background.
            if (level >= TRIM_MEMORY_UI_HIDDEN) {
                change(AppState.BACKGROUND);
            }
        }
        public void onConfigurationChanged(Configuration newConfig) {}
        public void onLowMemory() {}
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A screen-off broadcast sets background even while an activity is still started; only
            // a later activity start sets foreground again.
            change(AppState.BACKGROUND);
        }
    };

    public DefaultAppStateRecognizer(Application app) {
        this.app = app;
    }

    @Override
    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void start() {
        app.registerActivityLifecycleCallbacks(activityCallbacks);
        app.registerComponentCallbacks(memoryCallbacks);
        // The receiver is registered without a handler, so Android delivers it on the main thread,
        // as it does the lifecycle and memory callbacks.
        app.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void stop() {
        app.unregisterActivityLifecycleCallbacks(activityCallbacks);
        app.unregisterComponentCallbacks(memoryCallbacks);
        app.unregisterReceiver(screenOffReceiver);
    }

    @Override
    public AppState getAppState() {
        return appState;
    }

    private void change(AppState state) {
        if (appState == state) {
            return;
        }
        appState = state;
        // The copy-on-write list lets the loop walk a snapshot, so a listener removed during the
        // loop still gets this call if it had not been reached yet.
        for (AppStateListener listener : listeners) {
            if (state == AppState.FOREGROUND) {
                listener.onAppDidEnterForeground();
            } else {
                listener.onAppDidEnterBackground();
            }
        }
    }
}
