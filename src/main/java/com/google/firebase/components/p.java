/*
 * Restricts a runtime to the types a component declared. The constructor sorts the component's
 * dependency types into one set for direct lookup and one for provider lookup. ad and af forward
 * to the runtime only for types in the matching set and throw IllegalArgumentException for
 * anything else.
 */
package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class p extends f {
    private final Set<Class<?>> allowedTypes;
    private final Set<Class<?>> providerAllowedTypes;
    private final Set<Class<?>> publishers;
    private final b runtime;

    /**
     * Pairs the component's publisher set with the runtime's publisher; ad hands this out in place
     * of the raw publisher.
     */
    static final class a implements x.events.Publisher {
        private final Set<Class<?>> allowedTypes;
        private final x.events.Publisher publisher;

        public a(Set<Class<?>> allowedTypes, x.events.Publisher publisher) {
            this.allowedTypes = allowedTypes;
            this.publisher = publisher;
        }
    }

    p(Component<?> component, b runtime) {
        Set hashSet = new HashSet();
        Set hashSet2 = new HashSet();
        for (Dependency dependency : component.Ix()) {
            // Dependencies whose sj() is true become requestable through ad, all others through
            // af; a type listed twice with different flags lands in both sets.
            if (dependency.sj()) {
                hashSet.add(dependency.IE());
            } else {
                hashSet2.add(dependency.IE());
            }
        }
        // A non-empty Iz() set makes the publisher type requestable through ad even when no
        // dependency names it.
        if (!component.Iz().isEmpty()) {
            hashSet.add(x.events.Publisher.class);
        }
        this.allowedTypes = Collections.unmodifiableSet(hashSet);
        this.providerAllowedTypes = Collections.unmodifiableSet(hashSet2);
        this.publishers = component.Iz();
        this.runtime = runtime;
    }

    public final <T> T ad(Class<T> cls) {
        if (this.allowedTypes.contains(cls)) {
            Object ad = this.runtime.ad(cls);
            if (!cls.equals(x.events.Publisher.class)) {
                return (T) ad;
            }
            return (T) new a(this.publishers, (x.events.Publisher) ad);
        }
        throw new IllegalArgumentException(String.format("Requesting %s is not allowed.", new Object[]{cls}));
    }

    public final <T> x.inject.Provider<T> af(Class<T> cls) {
        if (this.providerAllowedTypes.contains(cls)) {
            return this.runtime.af(cls);
        }
        throw new IllegalArgumentException(String.format("Requesting Provider<%s> is not allowed.", new Object[]{cls}));
    }
}
