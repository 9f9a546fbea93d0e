/*
 * Wraps a provider built from a component factory and runtime so the value is produced once and
 * then cached; later get calls return the stored object and never touch the delegate again.
 */
package com.google.firebase.components;

final class n<T> implements x.inject.Provider<T> {
    /**
     * Sentinel that no real value can equal, so a delegate that returns null still counts as
     * initialized.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Object instance = UNINITIALIZED;
    private volatile x.inject.Provider<T> delegate;

    n(ComponentFactory<T> componentFactory, b componentRuntime) {
        this.delegate = o.b(componentFactory, componentRuntime);
    }

    // Double-checked lazy initialization; the delegate is released once the value exists.
    public final T get() {
        Object result = this.instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    T result2 = this.delegate.get();
                    this.instance = result2;
                    this.delegate = null;
                    result = result2;
                }
            }
        }
        return (T) result;
    }
}
