/*
 * Dagger factory that builds a DeepLinkController from an AppBus provider and a StatsRegistrar
 * provider. Each get() call creates a new controller, and because the constructor registers
 * itself, that new instance is also registered on the bus. The static create method is just
 * another way to call the constructor.
 */
package com.rennenor.hi25.deeplink;

import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DeepLinkController_Factory implements Factory<DeepLinkController> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<StatsRegistrar> statsRegistrarProvider;

  public DeepLinkController_Factory(
      Provider<AppBus> appBusProvider, Provider<StatsRegistrar> statsRegistrarProvider) {
    this.appBusProvider = appBusProvider;
    this.statsRegistrarProvider = statsRegistrarProvider;
  }

  @Override
  public DeepLinkController get() {
    return new DeepLinkController(appBusProvider.get(), statsRegistrarProvider.get());
  }

  public static Factory<DeepLinkController> create(
      Provider<AppBus> appBusProvider, Provider<StatsRegistrar> statsRegistrarProvider) {
    return new DeepLinkController_Factory(appBusProvider, statsRegistrarProvider);
  }
}
