/*
 * Implements the app bus on an Otto bus that accepts posts from any thread, plus one background
 * handler thread. Events posted from the main thread, and all postOverBackground events, are
 * queued to that thread and delivered there in order. Posts from other threads are delivered at
 * once on the caller's thread. Exceptions thrown while posting or unregistering are logged, not
 * passed to the caller.
 */
package com.ralvilin.android.bus.otto;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ralvilin.android.bus.AppBus;

import com.squareup.otto.AppOttoBus;
import com.squareup.otto.Bus;
import com.squareup.otto.BusSubscribeHandlerFinder;
import com.squareup.otto.ThreadEnforcer;

import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.LOGI;
import static com.ralvilin.android.util.LogUtils.LOGV;

public class AppBusOttoImpl implements AppBus {

    private final Bus bus = new AppOttoBus(ThreadEnforcer.ANY, "AppBus", new BusSubscribeHandlerFinder());

    private final Handler handler;

    public AppBusOttoImpl() {
        // background thread whose handler delivers events posted over background
        HandlerThread handlerCondition = new HandlerThread("AppBusHandler");
        handlerCondition.start();
        // Blocks until the background thread has a looper, so the handler exists before any post.
        handler = new Handler(handlerCondition.getLooper());
        LOGI("AppBusOttoImpl", "AppBus's background thread started");
    }

    @Override
    public void register(Object listener) {
        LOGV("AppBusOttoImpl", "register : " + listener);
        bus.register(listener);
    }

    @Override
    public void unRegister(Object listener) {
        LOGV("AppBusOttoImpl", "unregister : " + listener);
        try {
            bus.unregister(listener);
        } catch (Throwable e) {
            LOGE("AppBusOttoImpl", "Exception when trying to unregister appBus", e);
        }
    }

    @Override
    public void post(Object event) {
        // The main thread is detected by comparing loopers, and its events are handed to the
        // background thread so that subscribers never run on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            postOverBackground(event);
        } else {
            try {
                bus.post(event);
            } catch (Throwable e) {
                LOGE("AppBusOttoImpl", "error while posting event", e);
            }
        }
    }

    @Override
    public void postOverBackground(final Object event) {
        // Each event is wrapped in its own runnable, and the single handler thread runs the
        // runnables one at a time in the order they were posted.
        handler.post(new Runnable() {
            public void run() {
                try {
                    bus.post(event);
                } catch (Throwable e) {
                    LOGE("AppBusOttoImpl", "error while posting event over background", e);
                }
            }
        });
    }

}
