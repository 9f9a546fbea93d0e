/*
 * Supplies ResourcesController instances through Dagger's Factory from five providers. They are
 * passed to the constructor in the order bus, context, config, sign model, server controller. It
 * keeps no instance, so each get() runs the constructor again. That re-checks or makes both
 * directories (which can throw IllegalStateException) and registers the new controller on the bus.
 */
package com.ralvilin.android.app.net;

import android.content.Context;

import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ResourcesController_Factory implements Factory<ResourcesController> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<Context> contextProvider;

  private final Provider<NetworkModuleConfig> configProvider;

  private final Provider<SignModel> signModelProvider;

  private final Provider<ServerController> serverControllerProvider;

  /**
   * Only stores the providers; nothing is fetched until get().
   */
  public ResourcesController_Factory(
      Provider<AppBus> appBusProvider,
      Provider<Context> contextProvider,
      Provider<NetworkModuleConfig> configProvider,
      Provider<SignModel> signModelProvider,
      Provider<ServerController> serverControllerProvider) {
    this.appBusProvider = appBusProvider;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.signModelProvider = signModelProvider;
    this.serverControllerProvider = serverControllerProvider;
  }

  @Override
  public ResourcesController get() {
    return new ResourcesController(
        appBusProvider.get(),
        contextProvider.get(),
        configProvider.get(),
        signModelProvider.get(),
        serverControllerProvider.get());
  }

  /**
   * Static form of the constructor, taking the same five providers in the same order.
   */
  public static Factory<ResourcesController> create(
      Provider<AppBus> appBusProvider,
      Provider<Context> contextProvider,
      Provider<NetworkModuleConfig> configProvider,
      Provider<SignModel> signModelProvider,
      Provider<ServerController> serverControllerProvider) {
    return new ResourcesController_Factory(
        appBusProvider,
        contextProvider,
        configProvider,
        signModelProvider,
        serverControllerProvider);
  }
}
