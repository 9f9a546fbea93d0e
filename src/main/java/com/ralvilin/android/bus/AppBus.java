package com.ralvilin.android.bus;

/**
 * Application event bus. Handlers are the methods annotated with {@link BusSubscribe}.
 */
public interface AppBus {

    void register(Object listener);

    void unRegister(Object listener);

    void post(Object event);

    void postOverBackground(Object event);
}
