/*
 * Dagger factory for StoryResourcesLoader that holds providers for its four constructor
 * dependencies: context, bus, story cache and resources controller. Callers obtain it through
 * create and call get to receive a loader.
 */
package com.rennenor.hi25.resources;

import android.content.Context;

import com.ralvilin.android.app.net.ResourcesController;
import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class StoryResourcesLoader_Factory implements Factory<StoryResourcesLoader> {
  private final Provider<Context> contextProvider;

  private final Provider<AppBus> appBusProvider;

  private final Provider<StoryResourcesCache> cacheProvider;

  private final Provider<ResourcesController> resourcesControllerProvider;

  public StoryResourcesLoader_Factory(Provider<Context> contextProvider, Provider<AppBus> appBusProvider, Provider<StoryResourcesCache> cacheProvider, Provider<ResourcesController> resourcesControllerProvider) {
    this.contextProvider = contextProvider;
    this.appBusProvider = appBusProvider;
    this.cacheProvider = cacheProvider;
    this.resourcesControllerProvider = resourcesControllerProvider;
  }

  @Override
  public StoryResourcesLoader get() {
    // Reads all four providers in constructor order and builds a new loader on each call. Any
    // scoping comes from the component, not from this factory.
    return new StoryResourcesLoader(contextProvider.get(), appBusProvider.get(), cacheProvider.get(), resourcesControllerProvider.get());
  }

  public static Factory<StoryResourcesLoader> create(Provider<Context> contextProvider, Provider<AppBus> appBusProvider, Provider<StoryResourcesCache> cacheProvider, Provider<ResourcesController> resourcesControllerProvider) {
    // Only stores the providers; none of them is called until get runs.
    return new StoryResourcesLoader_Factory(contextProvider, appBusProvider, cacheProvider, resourcesControllerProvider);
  }
}
