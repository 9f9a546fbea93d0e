/*
 * Registers each listener's @BusSubscribe methods with an Otto bus by reflection, grouped by the
 * class of their single parameter. findAllSubscribers builds the handler map the bus uses,
 * creating a UiEventHandler for methods whose annotation sets handlerUI and a plain EventHandler
 * otherwise. Producers are never reported. A UiEventHandler runs at once when delivered on the
 * main looper and otherwise posts to UiUtils.UI_HANDLER, checking on arrival that it is still
 * valid.
 */
package com.squareup.otto;

import android.os.Looper;

import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.UiUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static com.ralvilin.android.util.LogUtils.LOGE;

/**
 * Finds the methods annotated with {@link BusSubscribe}, keyed by their parameter class.
 * Lives in Otto's package because HandlerFinder and EventHandler are package-private.
 */
public class BusSubscribeHandlerFinder implements HandlerFinder {

    @Override
    public Map<Class<?>, EventProducer> findAllProducers(Object listener) {
        // Always empty, so registering a listener never yields an initial event from a producer.
        return Collections.emptyMap();
    }

    @Override
    public Map<Class<?>, Set<EventHandler>> findAllSubscribers(Object listener) {
        Map<Class<?>, Set<EventHandler>> handlers = new HashMap<>();
        // Walks from the listener's own class up through its superclasses and stops before Object,
        // so annotated methods inherited from a base class are registered too; getDeclaredMethods
        // includes private ones.
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                BusSubscribe subscribe = method.getAnnotation(BusSubscribe.class);
                // Bridge methods are skipped so a generic override is registered once, under its
                // declared parameter type rather than the erased one.
                if (subscribe == null || method.isBridge()) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                // An annotated method with no parameter or with two or more fails the whole
                // registration.
                if (types.length != 1) {
                    throw new IllegalArgumentException("Method " + method + " has @BusSubscribe but requires "
                            + types.length + " arguments; it must require a single argument.");
                }
                // Lets private and package-private handler methods be invoked reflectively.
                method.setAccessible(true);
                // Grouped by the exact declared parameter class; the HashSet keeps one handler for
                // any that EventHandler.equals calls equal.
                Set<EventHandler> set = handlers.get(types[0]);
                if (set == null) {
                    handlers.put(types[0], set = new HashSet<>());
                }
                set.add(subscribe.handlerUI() ? new UiEventHandler(listener, method) : new EventHandler(listener, method));
            }
        }
        return handlers;
    }

    /**
     * Delivers on the main thread: inline when already there, otherwise posted to its looper.
     */
    static class UiEventHandler extends EventHandler {

        UiEventHandler(Object target, Method method) {
            super(target, method);
        }

        @Override
        public void handleEvent(final Object event) throws InvocationTargetException {
            // On the main thread delivery is synchronous, and an InvocationTargetException goes
            // back to the bus's dispatch as it would for a plain handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.handleEvent(event);
                return;
            }
            UiUtils.UI_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // Unregistered in the meantime: drop the event, as Otto does for queued ones.
                    if (!isValid()) {
                        return;
                    }
                    // Run later from the main looper's queue, there is no caller to rethrow to, so
                    // the handler's own exception, the cause, is logged and dropped.
                    try {
                        UiEventHandler.super.handleEvent(event);
                    } catch (InvocationTargetException e) {
                        LOGE("BusSubscribeHandlerFinder", "Could not dispatch event: " + event.getClass() + " to handler " + UiEventHandler.this, e.getCause());
                    }
                }
            });
        }
    }
}
