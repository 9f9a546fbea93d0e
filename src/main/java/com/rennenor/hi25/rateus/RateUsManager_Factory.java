/*
 * Dagger factory for RateUsManager that holds a provider for each of the four constructor
 * arguments and builds a new manager from fresh provider values on every get. Each such manager
 * registers itself on the bus, opens its own preferences wrapper and parses the rate-us
 * configuration again. Reuse of a single instance therefore depends on scoping applied outside
 * this class.
 */
package com.rennenor.hi25.rateus;

import android.content.Context;

import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RateUsManager_Factory implements Factory<RateUsManager> {
    private final Provider<AppBus> appBusProvider;
    private final Provider<VideoChatConfig> videoChatConfigProvider;
    private final Provider<Context> contextProvider;
    private final Provider<StatsRegistrar> statsRegistrarProvider;

    public RateUsManager_Factory(Provider<AppBus> appBusProvider, Provider<VideoChatConfig> videoChatConfigProvider, Provider<Context> contextProvider, Provider<StatsRegistrar> statsRegistrarProvider) {
        this.appBusProvider = appBusProvider;
        this.videoChatConfigProvider = videoChatConfigProvider;
        this.contextProvider = contextProvider;
        this.statsRegistrarProvider = statsRegistrarProvider;
    }

    @Override
    public RateUsManager get() {
        return new RateUsManager(appBusProvider.get(), videoChatConfigProvider.get(), contextProvider.get(), statsRegistrarProvider.get());
    }

    /**
     * Only stores the providers; nothing is built until get is called.
     */
    public static Factory<RateUsManager> create(Provider<AppBus> appBusProvider, Provider<VideoChatConfig> videoChatConfigProvider, Provider<Context> contextProvider, Provider<StatsRegistrar> statsRegistrarProvider) {
        return new RateUsManager_Factory(appBusProvider, videoChatConfigProvider, contextProvider, statsRegistrarProvider);
    }
}
