/*
 * Dagger Factory that builds a DeviceOrientationManager from a Context and an AppBus provider.
 * Each get() call pulls fresh values from both providers and constructs a new manager. Any
 * single-instance scoping is applied outside this class. create() is a static shorthand for the
 * constructor.
 */
package com.rennenor.hi25.ui.main.orientation;

import android.content.Context;

import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DeviceOrientationManager_Factory implements Factory<DeviceOrientationManager> {
    private final Provider<Context> contextProvider;
    private final Provider<AppBus> appBusProvider;

    public DeviceOrientationManager_Factory(Provider<Context> contextProvider, Provider<AppBus> appBusProvider) {
        this.contextProvider = contextProvider;
        this.appBusProvider = appBusProvider;
    }

    @Override
    public DeviceOrientationManager get() {
        return new DeviceOrientationManager(contextProvider.get(), appBusProvider.get());
    }

    public static Factory<DeviceOrientationManager> create(Provider<Context> contextProvider, Provider<AppBus> appBusProvider) {
        return new DeviceOrientationManager_Factory(contextProvider, appBusProvider);
    }
}
