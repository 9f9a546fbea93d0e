/*
 * Supplies ServerController to Dagger through Factory. The five providers are stored at
 * construction and read only in get(), in the order the ServerController constructor expects, so
 * each dependency is resolved on every call.
 */
package com.ralvilin.android.app.net;

import com.ralvilin.android.authkey.AuthKeyModel;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.net.client.IConnectorListener;
import com.ralvilin.net.cloud.ext.ClientExternalizatorNumerableFactory;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ServerController_Factory implements Factory<ServerController> {
  /**
   * Held unresolved; nothing is fetched from any provider until get().
   */
  private final Provider<AppBus> appBusProvider;

  private final Provider<NetworkModuleConfig> configProvider;

  private final Provider<IConnectorListener> connectorListenerProvider;

  private final Provider<ClientExternalizatorNumerableFactory> externalizatorFactoryProvider;

  private final Provider<AuthKeyModel> authKeyModelProvider;

  public ServerController_Factory(
      Provider<AppBus> appBusProvider,
      Provider<NetworkModuleConfig> configProvider,
      Provider<IConnectorListener> connectorListenerProvider,
      Provider<ClientExternalizatorNumerableFactory> externalizatorFactoryProvider,
      Provider<AuthKeyModel> authKeyModelProvider) {
    this.appBusProvider = appBusProvider;
    this.configProvider = configProvider;
    this.connectorListenerProvider = connectorListenerProvider;
    this.externalizatorFactoryProvider = externalizatorFactoryProvider;
    this.authKeyModelProvider = authKeyModelProvider;
  }

  @Override
  public ServerController get() {
    // Each get() builds a new ServerController, which registers itself on the bus. This factory
    // keeps no instance, so having one per app needs a caching wrapper around it.
    return new ServerController(
        appBusProvider.get(),
        configProvider.get(),
        connectorListenerProvider.get(),
        externalizatorFactoryProvider.get(),
        authKeyModelProvider.get());
  }

  /**
   * Static form of the constructor; it only stores the providers.
   */
  public static Factory<ServerController> create(
      Provider<AppBus> appBusProvider,
      Provider<NetworkModuleConfig> configProvider,
      Provider<IConnectorListener> connectorListenerProvider,
      Provider<ClientExternalizatorNumerableFactory> externalizatorFactoryProvider,
      Provider<AuthKeyModel> authKeyModelProvider) {
    return new ServerController_Factory(
        appBusProvider, configProvider, connectorListenerProvider, externalizatorFactoryProvider, authKeyModelProvider);
  }
}
