/*
 * Dagger factory that builds an AuthKeyController: each get() call pulls the bus, model, config
 * and listener from their providers and passes them to the controller's constructor.
 */
package com.ralvilin.android.authkey;

import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AuthKeyController_Factory implements Factory<AuthKeyController> {
    private final Provider<AppBus> appBusProvider;
    private final Provider<AuthKeyModel> authKeyModelProvider;
    private final Provider<AuthKeyConfig> configProvider;
    private final Provider<AuthKeyControllerListener> listenerProvider;

    public AuthKeyController_Factory(Provider<AppBus> appBusProvider, Provider<AuthKeyModel> authKeyModelProvider, Provider<AuthKeyConfig> configProvider, Provider<AuthKeyControllerListener> listenerProvider) {
        this.appBusProvider = appBusProvider;
        this.authKeyModelProvider = authKeyModelProvider;
        this.configProvider = configProvider;
        this.listenerProvider = listenerProvider;
    }

    @Override
    public AuthKeyController get() {
        // A new controller is constructed on every call, and its constructor registers it with the
        // bus; keeping a single instance is left to the scope that wraps this factory.
        return new AuthKeyController(appBusProvider.get(), authKeyModelProvider.get(), configProvider.get(), listenerProvider.get());
    }

    /**
     * Only wraps the four providers; nothing is resolved until get() is called.
     */
    public static Factory<AuthKeyController> create(
            Provider<AppBus> appBusProvider,
            Provider<AuthKeyModel> authKeyModelProvider,
            Provider<AuthKeyConfig> configProvider, Provider<AuthKeyControllerListener> listenerProvider
    ) {
        return new AuthKeyController_Factory(appBusProvider, authKeyModelProvider, configProvider, listenerProvider);
    }
}
