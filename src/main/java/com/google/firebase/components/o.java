/*
 * Adapts a component factory into a provider: each get call passes the stored runtime to the
 * factory's a method and returns that result, with no caching.
 */
package com.google.firebase.components;

final class o implements x.inject.Provider {
    private final ComponentFactory factory;
    private final b runtime;

    private o(ComponentFactory componentFactory, b runtime) {
        this.factory = componentFactory;
        this.runtime = runtime;
    }

    public static x.inject.Provider b(ComponentFactory componentFactory, b runtime) {
        return new o(componentFactory, runtime);
    }

    public final Object get() {
        return this.factory.a(this.runtime);
    }
}
