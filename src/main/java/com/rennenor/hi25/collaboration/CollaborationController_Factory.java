/*
 * Dagger factory for CollaborationController: it keeps three providers, for the context, the app
 * bus and the stats registrar, and resolves them only when a controller is requested.
 */
package com.rennenor.hi25.collaboration;

import android.content.Context;

import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CollaborationController_Factory implements Factory<CollaborationController> {
  private final Provider<Context> contextProvider;

  private final Provider<AppBus> appBusProvider;

  private final Provider<StatsRegistrar> statsRegistrarProvider;

  public CollaborationController_Factory(
      Provider<Context> contextProvider,
      Provider<AppBus> appBusProvider,
      Provider<StatsRegistrar> statsRegistrarProvider) {
    this.contextProvider = contextProvider;
    this.appBusProvider = appBusProvider;
    this.statsRegistrarProvider = statsRegistrarProvider;
  }

  @Override
  public CollaborationController get() {
    // Each call resolves all three providers in constructor order and returns a new controller, so
    // an instance is shared only if a provider itself hands back the same object.
    return new CollaborationController(contextProvider.get(), appBusProvider.get(), statsRegistrarProvider.get());
  }

  /**
   * Same as calling the constructor.
   */
  public static Factory<CollaborationController> create(
      Provider<Context> contextProvider,
      Provider<AppBus> appBusProvider,
      Provider<StatsRegistrar> statsRegistrarProvider) {
    return new CollaborationController_Factory(contextProvider, appBusProvider, statsRegistrarProvider);
  }
}
