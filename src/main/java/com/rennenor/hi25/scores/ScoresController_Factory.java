/*
 * Dagger factory that builds ScoresController from providers of the bus and the score model.
 */
package com.rennenor.hi25.scores;

import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ScoresController_Factory implements Factory<ScoresController> {
    private final Provider<AppBus> appBusProvider;
    private final Provider<ScoresModel> scoresModelProvider;

    public ScoresController_Factory(Provider<AppBus> appBusProvider, Provider<ScoresModel> scoresModelProvider) {
        this.appBusProvider = appBusProvider;
        this.scoresModelProvider = scoresModelProvider;
    }

    @Override
    public ScoresController get() {
        // Each call builds a new controller with instances taken from the providers at call time,
        // and that controller registers itself on the bus in its constructor.
        return new ScoresController(appBusProvider.get(), scoresModelProvider.get());
    }

    public static Factory<ScoresController> create(Provider<AppBus> appBusProvider, Provider<ScoresModel> scoresModelProvider) {
        return new ScoresController_Factory(appBusProvider, scoresModelProvider);
    }
}
