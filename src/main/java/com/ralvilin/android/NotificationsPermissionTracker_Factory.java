/*
 * Dagger factory that builds a new NotificationsPermissionTracker from three injected providers on
 * every get call. get never caches, so each call registers another instance on the bus and runs
 * the tracker's constructor check again.
 */
package com.ralvilin.android;

import android.content.Context;

import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NotificationsPermissionTracker_Factory implements Factory<NotificationsPermissionTracker> {
    private final Provider<Context> contextProvider;
    private final Provider<AppBus> busProvider;
    private final Provider<StatsRegistrar> statsRegistrarProvider;

    public NotificationsPermissionTracker_Factory(Provider<Context> contextProvider, Provider<AppBus> busProvider,
            Provider<StatsRegistrar> statsRegistrarProvider) {
        this.contextProvider = contextProvider;
        this.busProvider = busProvider;
        this.statsRegistrarProvider = statsRegistrarProvider;
    }

    @Override
    public NotificationsPermissionTracker get() {
        // Providers are read on each call in constructor order: context, bus, then stats
        // registrar.
        return new NotificationsPermissionTracker(contextProvider.get(), busProvider.get(), statsRegistrarProvider.get());
    }

    /**
     * Static entry point equivalent to the constructor, returning the factory typed as its
     * interface.
     */
    public static Factory<NotificationsPermissionTracker> create(
            Provider<Context> contextProvider,
            Provider<AppBus> busProvider,
            Provider<StatsRegistrar> statsRegistrarProvider) {
        return new NotificationsPermissionTracker_Factory(contextProvider, busProvider, statsRegistrarProvider);
    }
}
