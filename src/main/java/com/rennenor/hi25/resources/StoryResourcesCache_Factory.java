/*
 * Dagger factory for StoryResourcesCache that holds providers for Context, VideoChatConfig and
 * AppBus and resolves them only when get is called. Callers obtain it through create and then ask
 * it for cache instances.
 */
package com.rennenor.hi25.resources;

import android.content.Context;

import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class StoryResourcesCache_Factory implements Factory<StoryResourcesCache> {
  private final Provider<Context> contextProvider;

  private final Provider<VideoChatConfig> configProvider;

  private final Provider<AppBus> appBusProvider;

  public StoryResourcesCache_Factory(Provider<Context> contextProvider, Provider<VideoChatConfig> configProvider, Provider<AppBus> appBusProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.appBusProvider = appBusProvider;
  }

  @Override
  public StoryResourcesCache get() {
    // Each call reads all three providers and creates a new StoryResourcesCache; the factory
    // itself keeps no instance between calls.
    return new StoryResourcesCache(contextProvider.get(), configProvider.get(), appBusProvider.get());
  }

  /**
   * Only wraps the providers without calling them, so no dependency is resolved until get runs.
   */
  public static Factory<StoryResourcesCache> create(Provider<Context> contextProvider, Provider<VideoChatConfig> configProvider, Provider<AppBus> appBusProvider) {
    return new StoryResourcesCache_Factory(contextProvider, configProvider, appBusProvider);
  }
}
