/*
 * Builds ResourcesLoader instances for dependency injection, pulling the bus, config and resources
 * controller from their providers each time get is called.
 */
package com.ralvilin.android.app.resource;

import com.ralvilin.android.app.net.ResourcesController;
import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ResourcesLoader_Factory implements Factory<ResourcesLoader> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<ResourceModuleConfig> configProvider;

  private final Provider<ResourcesController> resourcesControllerProvider;

  public ResourcesLoader_Factory(
      Provider<AppBus> appBusProvider,
      Provider<ResourceModuleConfig> configProvider,
      Provider<ResourcesController> resourcesControllerProvider) {
    this.appBusProvider = appBusProvider;
    this.configProvider = configProvider;
    this.resourcesControllerProvider = resourcesControllerProvider;
  }

  /**
   * Each call constructs a fresh loader, which registers on the bus and starts its own handler
   * thread, so callers wanting one shared loader must not call get more than once.
   */
  @Override
  public ResourcesLoader get() {
    return new ResourcesLoader(
        appBusProvider.get(), configProvider.get(), resourcesControllerProvider.get());
  }

  /**
   * Static entry point taking the same three providers as the constructor.
   */
  public static Factory<ResourcesLoader> create(
      Provider<AppBus> appBusProvider,
      Provider<ResourceModuleConfig> configProvider,
      Provider<ResourcesController> resourcesControllerProvider) {
    return new ResourcesLoader_Factory(
        appBusProvider, configProvider, resourcesControllerProvider);
  }
}
