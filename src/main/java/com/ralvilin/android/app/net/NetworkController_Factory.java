/*
 * Supplies NetworkController instances through Dagger's Factory from the bus and config providers.
 * Each get() builds a new controller, which registers on the bus and starts its own sleep-manager
 * thread.
 */
package com.ralvilin.android.app.net;

import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NetworkController_Factory implements Factory<NetworkController> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<NetworkModuleConfig> configProvider;

  public NetworkController_Factory(
      Provider<AppBus> appBusProvider, Provider<NetworkModuleConfig> configProvider) {
    this.appBusProvider = appBusProvider;
    this.configProvider = configProvider;
  }

  @Override
  public NetworkController get() {
    return new NetworkController(appBusProvider.get(), configProvider.get());
  }

  public static Factory<NetworkController> create(
      Provider<AppBus> appBusProvider, Provider<NetworkModuleConfig> configProvider) {
    return new NetworkController_Factory(appBusProvider, configProvider);
  }
}
