/*
 * Receives lifecycle events from activities and fragments; V is the type of the reporting
 * component.
 */
package com.rennenor.hi25.ui;

public interface LifecycleListener<V> {

    enum Event {
        Attach, Create, CreateView, Start, Resume, HiddenChanged, Pause, Stop, DestroyView, Destroy, Detach, Restart
    }

    void onLifecycleEvent(V v, Event event);
}
