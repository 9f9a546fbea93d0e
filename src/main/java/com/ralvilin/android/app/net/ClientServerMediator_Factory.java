/*
 * Supplies ClientServerMediator instances through Dagger's Factory, taking the bus, network config
 * and server controller from their providers. It keeps no instance: each get() runs the
 * constructor again, which registers another mediator on the bus and starts another handler
 * thread.
 */
package com.ralvilin.android.app.net;

import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ClientServerMediator_Factory implements Factory<ClientServerMediator> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<NetworkModuleConfig> configProvider;

  private final Provider<ServerController> serverControllerProvider;

  public ClientServerMediator_Factory(
      Provider<AppBus> appBusProvider,
      Provider<NetworkModuleConfig> configProvider,
      Provider<ServerController> serverControllerProvider) {
    this.appBusProvider = appBusProvider;
    this.configProvider = configProvider;
    this.serverControllerProvider = serverControllerProvider;
  }

  @Override
  public ClientServerMediator get() {
    return new ClientServerMediator(
        appBusProvider.get(), configProvider.get(), serverControllerProvider.get());
  }

  /**
   * Static form of the constructor, taking the same three providers.
   */
  public static Factory<ClientServerMediator> create(
      Provider<AppBus> appBusProvider,
      Provider<NetworkModuleConfig> configProvider,
      Provider<ServerController> serverControllerProvider) {
    return new ClientServerMediator_Factory(
        appBusProvider, configProvider, serverControllerProvider);
  }
}
